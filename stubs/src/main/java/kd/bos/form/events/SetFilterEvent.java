// Stand-in for the host platform's class: the list's set-filter event (live filter list plus custom filters).
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class SetFilterEvent {
    private final List<QFilter> qFilters;
    private List<QFilter> customQFilters = new ArrayList<>();

    public SetFilterEvent(List<QFilter> qFilters) {
        this.qFilters = qFilters;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public void setCustomQFilters(List<QFilter> customQFilters) {
        this.customQFilters = customQFilters;
    }

    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }
}
