// Stand-in for the host platform's class: base of the salary app's core bill plug-ins.
package kd.swc.hsbp.formplugin.web;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;

public class SWCCoreBaseBillEdit extends AbstractBillPlugIn {

    public void afterDoOperation(AfterDoOperationEventArgs e) {
    }

    public <T extends Control> T getControl(String key) {
        return getView().getControl(key);
    }
}
