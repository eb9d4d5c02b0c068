package kd.swc.hsas.formplugin.web.attbizdata;

import kd.swc.hsbp.formplugin.web.SWCDataBaseList;

/**
 * @Description: 生成/重算 列表中的每条数据
 *
 *
 */
public class AttBizDataRecordGenerateListPlugin extends SWCDataBaseList {

}
