// Stand-in for the host platform's class: event before an operation runs.
package kd.bos.form.events;

import java.util.EventObject;

public class BeforeDoOperationEventArgs extends EventObject {

    public BeforeDoOperationEventArgs(Object source) {
        super(source);
    }
}
