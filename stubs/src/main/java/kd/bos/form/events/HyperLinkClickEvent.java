// Stand-in for the host platform's class: the hyperlink click itself; its source is the list control.
package kd.bos.form.events;

import java.util.EventObject;

public class HyperLinkClickEvent extends EventObject {

    public HyperLinkClickEvent(Object source) {
        super(source);
    }
}
