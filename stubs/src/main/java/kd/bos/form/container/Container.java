// Stand-in for the host platform's class: a collapsible panel.
package kd.bos.form.container;

import kd.bos.form.control.Control;

public class Container extends Control {

    private Boolean collapsed;

    public Container(String key) {
        super(key);
    }

    public void setCollapse(boolean collapse) {
        this.collapsed = collapse;
    }

    @Override
    public String toString() {
        return getKey() + (collapsed == null ? "" : collapsed ? "(collapsed)" : "(expanded)");
    }
}
