// Stand-in for the host platform's class: a control of a form layout, keyed; delivers clicks to its listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.ClickListener;

public class Control {

    private final String key;
    private final List<ClickListener> clickListeners = new ArrayList<>();

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    /** What the host does when the user clicks this control. */
    public void fireClick() {
        EventObject e = new EventObject(this);
        clickListeners.forEach(l -> l.click(e));
    }

    @Override
    public String toString() {
        return key;
    }
}
