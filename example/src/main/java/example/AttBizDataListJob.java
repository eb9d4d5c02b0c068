/*
 * Replays the attendance business data list as the host form would. It builds show parameters,
 * with a Base64-serialized filter when passed= is given, and binds a filter plug-in and a list
 * plug-in to one StandInView. It then plays a filter-panel search and a set-filter event through
 * both plug-ins, always filter plug-in first, and queries hsas_attbizdata with the filters the
 * event ends with. The view's page cache and custom parameters are the state both plug-ins share,
 * and the job prints what they leave there after each step.
 */
package example;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.StandInView;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.formplugin.web.attbizdata.AttBizDataListFilterPlugin;
import kd.swc.hsas.formplugin.web.attbizdata.AttBizDataListPlugin;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * J4 {@code attbizdata-list usage=<codes,...> month=<yyyy-MM[..yyyy-MM]> [passed=<prop><op><value>]}: opens the list of
 * hsas_attbizdata with both plug-ins, searches the filter panel (or opens with a passed filter) and lists the rows.
 */
final class AttBizDataListJob {

    private AttBizDataListJob() {
    }

    static void run(String command, Map<String, String> args) throws Exception {
        FormShowParameter showParameter = new FormShowParameter();
        String passed = args.get("passed");
        if (passed != null) {
            // The parsed filter is stored before the view is built, so the plug-ins can see it at
            // bind time; with passed= present the search click is skipped because searched is
            // false.
            showParameter.setCustomParam("attBizDataFilter", SerializationUtils.serializeToBase64(parse(passed)));
        }
        StandInView view = new StandInView("attbizdatalist", showParameter);
        AttBizDataListFilterPlugin filterPlugin = new AttBizDataListFilterPlugin();
        AttBizDataListPlugin listPlugin = new AttBizDataListPlugin();
        // Both plug-ins get the same view, so a page cache entry written by one is visible to the
        // other.
        filterPlugin.setView(view);
        listPlugin.setView(view);
        // Binding runs in the same order as the later events: filter plug-in, then list plug-in.
        filterPlugin.afterBindData(new EventObject(view));
        listPlugin.afterBindData(new EventObject(view));
        SetFilterEvent event = list(view, filterPlugin, listPlugin, args.get("usage"), args.get("month"), passed == null);
        // Printed after all events, so it shows the custom parameter as the plug-ins left it.
        System.out.println("attBizDataFilter after: " + showParameter.getCustomParam("attBizDataFilter"));
        System.out.println("page cache longitudinalListPageId=" + view.getPageCache().get("longitudinalListPageId")
            + " showType=" + view.getPageCache().get("showType"));
        for (DynamicObject row : rows(event)) {
            System.out.println("row " + row.getLong("id") + " " + row.getString("identifynumber") + " "
                + row.getString("depemp.person.name") + " usagecount=" + row.getInt("usagecount") + " "
                + "%tF..%tF".formatted(row.getDate("attstartdate"), row.getDate("attenddate")));
        }
    }

    /**
     * Plays the filter panel: a search click with the usage and month filter values (when searched), then the
     * set-filter event through both plug-ins with the filters the panel gives; prints what each step leaves.
     */
    private static SetFilterEvent list(StandInView view, AttBizDataListFilterPlugin filterPlugin, AttBizDataListPlugin listPlugin,
                                       String usage, String month, boolean searched) {
        List<Object> customFilter = new ArrayList<>();
        List<QFilter> panelFilters = new ArrayList<>();
        if (usage != null) {
            // Example: usage "A,B" gives codes [A, B] and the panel QFilter gets that list, while
            // usage "A" passes the bare string "A"; the custom filter value is a list in both
            // cases.
            List<String> codes = new ArrayList<>(Arrays.asList(usage.split(",")));
            Object value = codes.size() == 1 ? codes.get(0) : codes;
            customFilter.add(filterValue("usagecountoption", "in", codes));
            panelFilters.add(new QFilter("usagecountoption", "in", value));
        }
        if (month != null) {
            // The text is split on "..": with "yyyy-MM..yyyy-MM" the start is the first day of the
            // first month and the end is the last day of the second; a single month uses its one
            // part for both ends.
            String[] range = month.split("\\.\\.");
            java.sql.Date start = java.sql.Date.valueOf(YearMonth.parse(range[0]).atDay(1));
            java.sql.Date end = java.sql.Date.valueOf(YearMonth.parse(range[range.length - 1]).atEndOfMonth());
            // The custom filter holds the range as two date strings with between, while the panel
            // filter holds the same range as >= and <= on java.sql.Date values.
            customFilter.add(filterValue("monthandyearoption", "between", List.of(start.toString(), end.toString())));
            panelFilters.add(new QFilter("monthandyearoption", ">=", start).and("monthandyearoption", "<=", end));
        }
        if (searched) {
            Map<String, Object> filterValues = new LinkedHashMap<>();
            // The common filter has an attitemtype entry with an empty value list.
            filterValues.put("commonfilter", new ArrayList<>(List.of(filterValue("attbizitem.attitemtype", "=", List.of()))));
            filterValues.put("customfilter", customFilter);
            // The first argument names attbizitem.attitemtype as the click's field, and the second
            // carries both filter groups.
            FilterContainerSearchClickArgs click = new FilterContainerSearchClickArgs(
                Map.of("FieldName", List.of("attbizitem.attitemtype")), filterValues);
            // The list plug-in handles the click after the filter plug-in, so it sees whatever the
            // filter plug-in cached. The printout reads filterValues back from the page cache,
            // where it is held Base64-serialized.
            filterPlugin.filterContainerSearchClick(click);
            listPlugin.filterContainerSearchClick(click);
            System.out.println("cached filterValues: " + SerializationUtils.deSerializeFromBase64(view.getPageCache().get("filterValues")));
        }
        System.out.println("panel filters: " + panelFilters);
        // One event object passes through both plug-ins, so the list plug-in receives the filters
        // as the filter plug-in left them.
        SetFilterEvent event = new SetFilterEvent(panelFilters);
        filterPlugin.setFilter(event);
        // allFilterList is deserialized only when the filter plug-in cached it; otherwise null is
        // printed.
        String all = view.getPageCache().get("allFilterList");
        System.out.println("after filter plug-in: filters " + event.getQFilters() + ", cached allFilterList "
            + (all == null ? null : SerializationUtils.deSerializeFromBase64(all)));
        listPlugin.setFilter(event);
        System.out.println("after list plug-in: filters " + event.getQFilters() + ", custom filters " + event.getCustomQFilters());
        return event;
    }

    /** The rows the list shows: those meeting the event's filters and custom filters. */
    private static List<DynamicObject> rows(SetFilterEvent event) {
        // The set is identity-based, so a QFilter object that appears in both lists is sent only
        // once, while separate but equal filters are all kept.
        Set<QFilter> filters = Collections.newSetFromMap(new IdentityHashMap<>());
        filters.addAll(event.getQFilters());
        filters.addAll(event.getCustomQFilters());
        // Only the columns the row printout in run reads are selected.
        return Arrays.asList(new SWCDataServiceHelper("hsas_attbizdata").query(
            "id,identifynumber,depemp.person.name,usagecount,attstartdate,attenddate", filters.toArray(new QFilter[0])));
    }

    /**
     * Builds one entry in the panel's shape: FieldName, Compare and Value, each as a mutable list.
     * The value list is copied, so later changes to the entry leave the caller's list untouched.
     */
    private static Map<String, Object> filterValue(String field, String compare, List<?> value) {
        Map<String, Object> filter = new LinkedHashMap<>();
        filter.put("FieldName", new ArrayList<>(List.of(field)));
        filter.put("Compare", new ArrayList<>(List.of(compare)));
        filter.put("Value", new ArrayList<>(value));
        return filter;
    }

    /** {@code prop<op>value}, e.g. {@code usagecount>1}; whole numbers become Integer. */
    private static QFilter parse(String text) {
        // The operator alternation lists >= and <= before > and <. With ">" first, "a>=1" would
        // match as operator ">" and value "=1". Spaces around the operator are dropped, and the
        // property may contain dots. For example, "usagecount>1" gives property usagecount,
        // operator > and Integer 1, while "name=abc" keeps "abc" as a String.
        Matcher m = Pattern.compile("([\\w.]+)\\s*(>=|<=|!=|=|>|<)\\s*(.*)").matcher(text);
        // Text that does not match as a whole throws, and the exception message quotes that text.
        if (!m.matches()) {
            throw new IllegalArgumentException("passed=" + text);
        }
        String v = m.group(3);
        return new QFilter(m.group(1), m.group(2), v.matches("-?\\d+") ? (Object) Integer.valueOf(v) : v);
    }
}
