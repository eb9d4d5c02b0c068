/*
 * List plugin for the longitudinal tab of attendance business data. It rebuilds its query from the
 * serialized "allFilterList" entry in the page cache. After binding, it stores its own page id
 * under "longitudinalListPageId". setFilter always records "showType" and deserializes the cached
 * list when one is present. It then rewrites entry field names in the string values of expression
 * filters to list field names, and hands every condition over as custom QFilters.
 */
package kd.swc.hsas.formplugin.web.attbizdata;

import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IPageCache;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.formplugin.web.SWCDataBaseList;

/**
 * @Description: 薪酬考勤业务数据-列表插件
 *
 */
public class AttBizDataListPlugin extends SWCDataBaseList {

    private static final String OP_LONGITUDINALTAB= "donothing_longitudinaltab";
    private static final String OP_HORIZONTALTAB = "donothing_horizontaltab";

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        IPageCache pageCache = getView ().getPageCache ();
        pageCache.put ("longitudinalListPageId", getView().getPageId());
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {


    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {

    }
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {


    }

    @Override
    public void setFilter(SetFilterEvent e) {
        List<QFilter> qFilters = e.getQFilters ();
        IPageCache pageCache = getView ().getPageCache ();
        // This is written on every call, before the early return below.
        pageCache.put ("showType", "longitudinaltab");

        // 获取过滤值
        String allFilterListStr = pageCache.get ("allFilterList");
        // When nothing is cached, the event's filters stay as they are and setCustomQFilters is
        // not called.
        if (StringUtils.isBlank (allFilterListStr)) {
            return;
        }

        List<QFilter> filterList = SerializationUtils.deSerializeFromBase64 (allFilterListStr);
        for (QFilter filter : filterList) {
            String propertyName = filter.getProperty ();
            // 表达式过滤中的分录字段名替换为列表字段名
            if (propertyName.contains ("1")) {
                Object value = filter.getValue ();
                if (value instanceof String) {
                    String strValue = (String) value;
                    strValue = strValue.replace("entryentity.identifynumber", "identifynumber");
                    strValue = strValue.replace("depemp.person.name", "person.name");
                    // The deserialized filter is changed in place before it is added.
                    filter.__setValue(strValue);
                }
            }
            qFilters.add (filter); // 正常的过滤添加
        }

        // The event's own filters plus every cached condition are passed on as custom filters.
        e.setCustomQFilters(qFilters);
    }

    private void openCalTaskAndCalPeriodRel(Long primaryKeyValue){

    }
}
