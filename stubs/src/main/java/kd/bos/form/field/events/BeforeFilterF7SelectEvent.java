// Stand-in for the host platform's class: the event before a filter field's F7 selection opens.
package kd.bos.form.field.events;

public class BeforeFilterF7SelectEvent {
}
