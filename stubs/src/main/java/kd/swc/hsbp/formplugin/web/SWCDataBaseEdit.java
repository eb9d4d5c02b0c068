// Stand-in for the host platform's class: base of the salary app's edit plug-ins.
package kd.swc.hsbp.formplugin.web;

import kd.bos.bill.AbstractBillPlugIn;

public class SWCDataBaseEdit extends AbstractBillPlugIn {
}
