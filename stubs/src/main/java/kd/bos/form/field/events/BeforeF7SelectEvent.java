// Stand-in for the host platform's class: event before an F7 selection form opens.
package kd.bos.form.field.events;

import java.util.EventObject;

public class BeforeF7SelectEvent extends EventObject {

    public BeforeF7SelectEvent(Object source) {
        super(source);
    }
}
