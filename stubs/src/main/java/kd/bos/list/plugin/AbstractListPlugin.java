// Stand-in for the host platform's class: base of list plug-ins; holds its view, the host (example) fires the events.
package kd.bos.list.plugin;

import java.util.EventObject;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.events.ListRowClickEvent;

public class AbstractListPlugin implements ClickListener {

    private IFormView view;

    public void setView(IFormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }

    /** Registers this plug-in as click listener of the controls with these keys (keys not on the form are skipped). */
    public void addClickListeners(String... keys) {
        for (String key : keys) {
            Control control = view.getControl(key);
            if (control != null) {
                control.addClickListener(this);
            }
        }
    }

    public void registerListener(EventObject e) {
    }

    @Override
    public void click(EventObject e) {
    }

    public void beforeClosed(BeforeClosedEvent e) {
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
    }

    public void listRowDoubleClick(ListRowClickEvent e) {
    }

    public void afterBindData(EventObject e) {
    }
}
