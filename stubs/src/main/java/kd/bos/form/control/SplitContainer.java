// Stand-in for the host platform's class: a split container whose side panels can be hidden.
package kd.bos.form.control;

import java.util.EnumMap;
import java.util.Map;

public class SplitContainer extends Control {

    private final Map<SplitDirection, Boolean> hidden = new EnumMap<>(SplitDirection.class);

    public SplitContainer(String key) {
        super(key);
    }

    public void hidePanel(SplitDirection direction, boolean hide) {
        hidden.put(direction, hide);
    }

    @Override
    public String toString() {
        return getKey() + (hidden.isEmpty() ? "" : "(hidden " + hidden + ")");
    }
}
