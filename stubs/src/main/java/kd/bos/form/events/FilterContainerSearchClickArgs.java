// Stand-in for the host platform's class: the filter panel's search click (common filter searched, all filter values).
package kd.bos.form.events;

import java.util.List;
import java.util.Map;

public class FilterContainerSearchClickArgs {
    private final Map<String, List<Object>> currentCommonFilter;
    private final Map<String, Object> filterValues;

    /** filterValues holds "commonfilter" and "customfilter": lists of maps with "FieldName" and "Value" lists. */
    public FilterContainerSearchClickArgs(Map<String, List<Object>> currentCommonFilter, Map<String, Object> filterValues) {
        this.currentCommonFilter = currentCommonFilter;
        this.filterValues = filterValues;
    }

    public Map<String, List<Object>> getCurrentCommonFilter() {
        return currentCommonFilter;
    }

    /** The chosen value(s) of a common filter field, or null when none is chosen. */
    public Object getFilterValue(String fieldName) {
        List<?> common = (List<?>) filterValues.get("commonfilter");
        for (Object o : common == null ? List.of() : common) {
            Map<?, ?> filter = (Map<?, ?>) o;
            List<?> names = (List<?>) filter.get("FieldName");
            List<?> values = (List<?>) filter.get("Value");
            if (names != null && names.contains(fieldName)) {
                return values == null || values.isEmpty() || "".equals(values.get(0)) ? null : values;
            }
        }
        return null;
    }

    public Map<String, Object> getFilterValues() {
        return filterValues;
    }
}
