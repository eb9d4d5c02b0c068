/*
 * Rewrites the filter conditions of the attendance business data list and keeps them in the page
 * cache rather than in the query event. On a search click, it drops the custom "attbizitem.id"
 * filter when the first common filter is the item type and an item value is set. It then caches
 * the custom filters as base64 under "filterValues". setFilter either swaps in a single filter
 * passed once through "attBizDataFilter", or converts the usage-count and month/year conditions,
 * caches the whole list under "allFilterList", and empties it.
 */
package kd.swc.hsas.formplugin.web.attbizdata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IPageCache;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.swc.hsas.business.attbizdata.AttBizDataListHelper;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hsbp.formplugin.web.SWCDataBaseList;

/**
 * <p>
 * 薪酬考勤业务数据 - 过滤插件
 * </p>
 *
 */
public class AttBizDataListFilterPlugin extends SWCDataBaseList {

    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        Map<String, List<Object>> currentCommonFilter = args.getCurrentCommonFilter();
        if (currentCommonFilter == null) {
            // Returning here also skips super.filterContainerSearchClick, so the default search
            // handling does not run.
            return;
        }
        // This assumes the "FieldName" entry exists and is non-empty, because element 0 is read
        // directly.
        List<Object> fieldNames = currentCommonFilter.get("FieldName");
        // 获取选中项的值
        if ("attbizitem.attitemtype".equals(fieldNames.get(0))) {
            Object attbizitem = args.getFilterValue("attbizitem.id");
            if (attbizitem != null) {
                // 清空原先自定义过滤框的过滤数据
                List<Map> customFilterList = (List) args.getFilterValues().get("customfilter");
                // The custom filter list is changed in place; every entry whose first field name
                // is "attbizitem.id" is removed.
                customFilterList.removeIf(filter -> ((List) filter.get("FieldName")).get(0).equals("attbizitem.id"));
            }

        }

        IPageCache pageCache = this.getView().getPageCache();
        List<Map<String, List<Object>>> customFilter = (List) args.getFilterValues().get("customfilter");
        pageCache.put("filterValues", SerializationUtils.serializeToBase64(customFilter));

        super.filterContainerSearchClick (args);
    }


    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {}

    @Override
    public void setFilter(SetFilterEvent e) {
        List<QFilter> qFilters = e.getQFilters();
        if (CollectionUtils.isEmpty (qFilters)) {
            return;
        }

        // 取出传入的过滤条件后清空该参数
        String filterStr = (String) this.getView ().getFormShowParameter ().getCustomParam ("attBizDataFilter");
        if (SWCStringUtils.isNotEmpty (filterStr)) {
            e.getQFilters ().clear ();
            this.getView ().getFormShowParameter ().setCustomParam ("attBizDataFilter", null);
            QFilter filter = SerializationUtils.deSerializeFromBase64 (filterStr);
            e.getQFilters ().add (filter);
            return;
        }


        IPageCache pageCache = this.getView ().getPageCache ();
        QFilter newFilter = null;

        AttBizDataListHelper helper = new AttBizDataListHelper ();
        List<QFilter> newQFilterList = new ArrayList<QFilter> (2);

        // An explicit iterator lets matched conditions be removed while the list is being
        // traversed.
        Iterator<QFilter> iterator = qFilters.iterator ();
        while (iterator.hasNext ()) {
            QFilter filter = iterator.next ();
            if (filter == null) {
                continue;
            }
            String propertyName = filter.getProperty ();
            if (SWCStringUtils.equals ("usagecountoption", propertyName)) {
                // The usage-count option value is turned by the helper into a real condition, and
                // the option entry itself is removed.
                newFilter = helper.buildUsageCountOptionFilter (filter.getValue ());
                iterator.remove ();
            } else if (SWCStringUtils.equals ("monthandyearoption", propertyName)) {
                newFilter = helper.getMonthAndYearFilter (filter);
                iterator.remove ();
            }
            if (newFilter != null) {
                newQFilterList.add (newFilter);
            }
        }
        if (!CollectionUtils.isEmpty (newQFilterList)) {
            // Replacement conditions are appended after the ones that were kept.
            qFilters.addAll (newQFilterList);
        }

        // 缓存全部过滤条件
        pageCache.put ("allFilterList", SerializationUtils.serializeToBase64 (qFilters));
        //设置为空，让filterservice查询时使用上面的过滤条件
        qFilters.clear ();
    }

}
