package kd.swc.hsas.formplugin.web.attbizdata;

import kd.hr.expt.common.plugin.HRExportPlugin;

/**
 * <p>
 * 员工薪酬考勤业务项数据 - 导出服务
 * </p>
 */
public class AttBizDataExportPlugin implements HRExportPlugin {

}
