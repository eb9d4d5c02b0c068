/*
 * Tests the attendance business data list's filter plugin and list plugin against the seeded
 * database. Each test binds both plugins to one view and passes a SetFilterEvent through the
 * filter plugin and then the list plugin. It then checks the filters they leave on the event by
 * running them as a real query. The plugins share state through that view's page cache and
 * show-parameter custom params, so values written in one call affect later calls.
 */
package kd.swc.hsas.formplugin.web.attbizdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.StandInDb;
import kd.bos.form.FormShowParameter;
import kd.bos.form.StandInView;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.business.attbizdata.AttBizDataListHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

class AttBizDataListPluginsTest {

    /**
     * One view is shared by both plugins, so page-cache entries and custom params written by
     * either plugin are visible to the other and to the assertions.
     */
    private final StandInView view = new StandInView("list", new FormShowParameter());
    private final AttBizDataListFilterPlugin filterPlugin = new AttBizDataListFilterPlugin();
    private final AttBizDataListPlugin listPlugin = new AttBizDataListPlugin();

    @BeforeEach
    void seed() {
        // Resetting before running the script gives every test the same rows, even when an earlier
        // test changed data or cache.
        StandInDb.reset();
        StandInDb.runScript("example/seed.sql");
        filterPlugin.setView(view);
        listPlugin.setView(view);
    }

    /**
     * The filter plugin runs first on the same event, so the list plugin sees its changes. The
     * panel array is copied into an ArrayList because Arrays.asList is fixed-size and the plugins
     * may add or remove filters.
     */
    private SetFilterEvent setFilter(QFilter... panel) {
        SetFilterEvent e = new SetFilterEvent(new ArrayList<>(Arrays.asList(panel)));
        filterPlugin.setFilter(e);
        listPlugin.setFilter(e);
        return e;
    }

    /**
     * Runs the filters against hsas_attbizdata and keeps only ids from 6000 to 6999, so other seed
     * rows cannot change the expected lists.
     */
    private static List<Long> ids(List<QFilter> filters) {
        return Arrays.stream(new SWCDataServiceHelper("hsas_attbizdata").query("id", filters.toArray(new QFilter[0])))
            .map(o -> o.getLong("id")).filter(id -> id >= 6000 && id < 7000).collect(Collectors.toList());
    }

    /**
     * Builds one entry in the shape the search-click arguments use: a single field name paired
     * with a single value.
     */
    private static Map<String, Object> filterValue(String field, Object value) {
        return Map.of("FieldName", List.of(field), "Value", List.of(value));
    }

    @Test
    void usageAndMonthOptionsBecomeTheListsCustomFilters() {
        // afterBindData must run before setFilter; it stores the list's page id in the cache under
        // longitudinalListPageId, which is checked below.
        listPlugin.afterBindData(new EventObject(view));
        QFilter month = new QFilter("monthandyearoption", ">=", Date.valueOf("2024-02-01")).and("monthandyearoption", "<=", Date.valueOf("2024-02-29"));
        // Usage codes "1" and "3" together with the February 2024 range leave 6102 and 6103 in the
        // custom filters.
        SetFilterEvent e = setFilter(new QFilter("usagecountoption", "in", List.of("1", "3")), month);
        assertEquals(List.of(6102L, 6103L), ids(e.getCustomQFilters()));
        assertEquals("list", view.getPageCache().get("longitudinalListPageId"));
    }

    @Test
    void passedFilterReplacesAllFiltersOnce() {
        // A Base64-serialized filter in the attBizDataFilter param replaces all panel filters. The
        // param is then removed, so the second setFilter call falls back to the usage filter and
        // yields 6102.
        view.getFormShowParameter().setCustomParam("attBizDataFilter", SerializationUtils.serializeToBase64(new QFilter("identifynumber", "=", "BD-6104")));
        SetFilterEvent e = setFilter(new QFilter("usagecountoption", "in", "1"));
        assertEquals(List.of(6104L), ids(e.getQFilters()));
        assertNull(view.getFormShowParameter().getCustomParam("attBizDataFilter"));
        assertEquals(List.of(6102L), ids(setFilter(new QFilter("usagecountoption", "in", "1")).getCustomQFilters()));
    }

    @Test
    void itemTypeSearchWithItemDropsEarlierItemFilters() {
        // A mutable list is needed because the plugin removes entries from the custom filter
        // values.
        List<Object> custom = new ArrayList<>(List.of(filterValue("attbizitem.id", 6201L), filterValue("usagecountoption", "0")));
        // Searching on attbizitem.attitemtype with an item id in the common filter drops the
        // earlier attbizitem.id entry. Only the usage entry is then cached under filterValues.
        filterPlugin.filterContainerSearchClick(new FilterContainerSearchClickArgs(Map.of("FieldName", List.of("attbizitem.attitemtype")),
            Map.of("commonfilter", List.of(filterValue("attbizitem.id", 6202L)), "customfilter", custom)));
        assertEquals(List.of(filterValue("usagecountoption", "0")), SerializationUtils.deSerializeFromBase64(view.getPageCache().get("filterValues")));
    }

    @Test
    void expressionFiltersUseListFieldNames() {
        // The cached expression filter carries the entryentity. and depemp. prefixes; the list
        // plugin must rewrite them to the list's own field names.
        view.getPageCache().put("allFilterList", SerializationUtils.serializeToBase64(
            new ArrayList<>(List.of(new QFilter("1", "=", "entryentity.identifynumber = 'X' and depemp.person.name = 'Y'")))));
        SetFilterEvent e = new SetFilterEvent(new ArrayList<>());
        listPlugin.setFilter(e);
        assertEquals("identifynumber = 'X' and person.name = 'Y'", e.getCustomQFilters().get(0).getValue());
    }

    @Test
    void usageCodesAreOredFromTheLowestCode() {
        // For codes "3", "0" and "9", the filter value is 0, the lowest valid code, and "9" is
        // ignored. A lone invalid code, an empty string or null gives no filter.
        QFilter filter = new AttBizDataListHelper().buildUsageCountOptionFilter(List.of("3", "0", "9"));
        assertEquals(0, filter.getValue());
        assertEquals(List.of(6101L, 6103L, 6104L, 6105L), ids(List.of(filter)));
        assertNull(new AttBizDataListHelper().buildUsageCountOptionFilter("9"));
        assertNull(new AttBizDataListHelper().buildUsageCountOptionFilter(""));
        assertNull(new AttBizDataListHelper().buildUsageCountOptionFilter(null));
    }
}
