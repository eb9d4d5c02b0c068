// Stand-in for the host platform's class: the list grid control, with the focused row.
package kd.bos.list;

import kd.bos.form.control.Control;

public class BillList extends Control {

    private Object focusRowPkId;

    public BillList(String key) {
        super(key);
    }

    public Object getFocusRowPkId() {
        return focusRowPkId;
    }

    public void setFocusRowPkId(Object focusRowPkId) {
        this.focusRowPkId = focusRowPkId;
    }
}
