// Stand-in for the host platform's class: arguments of a list hyperlink click.
package kd.bos.form.events;

public class HyperLinkClickArgs {

    private final HyperLinkClickEvent event;
    private boolean cancel;

    public HyperLinkClickArgs(HyperLinkClickEvent event) {
        this.event = event;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public HyperLinkClickEvent getHyperLinkClickEvent() {
        return event;
    }

    @Override
    public String toString() {
        return "cancel=" + cancel;
    }
}
