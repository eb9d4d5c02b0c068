/*
 * Import plugin that implements HRImportPlugin without adding methods of its own.
 */
package kd.swc.hsas.formplugin.web.attbizdata;

import kd.hr.impt.common.plugin.HRImportPlugin;

public class AttBizDataRecordImportPlugin implements HRImportPlugin {

}
