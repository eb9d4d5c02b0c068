/*
 * List plugin that adds nothing to the behaviour inherited from SWCDataBaseList.
 */
package kd.swc.hsas.formplugin.web.attbizdata;

import kd.swc.hsbp.formplugin.web.SWCDataBaseList;

public class AttBizCalTaskCalPeriodRel extends SWCDataBaseList {

}
