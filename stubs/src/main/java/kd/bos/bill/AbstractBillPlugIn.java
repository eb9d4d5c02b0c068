// Stand-in for the host platform's class: base of bill form plug-ins; holds its view, the host (example) fires the events.
package kd.bos.bill;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;

public class AbstractBillPlugIn {

    private IFormView view;

    public void setView(IFormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }

    public IDataModel getModel() {
        return view.getModel();
    }

    public void afterBindData(EventObject e) {
    }

    public void pageRelease(EventObject e) {
    }
}
