// Stand-in for the host platform's class: listener of control clicks.
package kd.bos.form.control.events;

import java.util.EventObject;

public interface ClickListener {

    default void click(EventObject e) {
    }
}
