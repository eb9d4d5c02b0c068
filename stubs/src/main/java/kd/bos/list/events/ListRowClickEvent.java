// Stand-in for the host platform's class: a click on a list row.
package kd.bos.list.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRow;

public class ListRowClickEvent extends EventObject {

    private final ListSelectedRow row;
    private boolean cancel;

    public ListRowClickEvent(Object source, ListSelectedRow row) {
        super(source);
        this.row = row;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public ListSelectedRow getCurrentListSelectedRow() {
        return row;
    }

    @Override
    public String toString() {
        return "cancel=" + cancel;
    }
}
