package kd.swc.hsas.formplugin.web.attbizdata;

import kd.swc.hsbp.formplugin.web.SWCDataBaseList;

/**
 * @Description: 薪酬考勤业务数据 -》分录中的每条数据
 *
 */
public class AttBizDataRecordListPlugin extends SWCDataBaseList {

}
