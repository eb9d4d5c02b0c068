/*
 * Builds query conditions for attendance business data lists. It turns usage-count option codes
 * into an OR of usagecount conditions, and copies each part of a given filter onto both the
 * attendance start and end date fields. It also loads employment records (id and person name) from
 * hrpi_depemp. The three methods share no state and can be called in any order.
 */
package kd.swc.hsas.business.attbizdata;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCObjectUtils;

/**
 * description: 考勤业务数据统一获取帮助类
 *
 */
public class AttBizDataListHelper {

    private static final Log LOGGER = LogFactory.getLog(AttBizDataListHelper.class);

    // 考勤业务数据页面参数标识 显示模式
    public static final String KEY_SHOWTYPE = "showType";
    // 考勤业务数据页面参数： 横向、纵向页签标识
    public static final String KEY_HORIZONTALTAB = "horizontaltab";
    public static final String KEY_LONGITUDINALTAB = "longitudinaltab";
    public static final String OP_VIEWHISATT = "donothing_viewhisatt";
    public static final String OP_CLOSE = "close";
    
    public static final String FILTERPANELAP = "filterpanelap";
    public static final String LISTPANELAP = "listpanelap";

    // **********************************查询构造器**************************************//

    /**
     * 使用次数选项构造器
     * 
     * @param value 输入值
     * @return 过滤条件
     */
    public QFilter buildUsageCountOptionFilter(Object value) {
        // A non-empty String becomes a single option and a list is taken as the option strings;
        // null or an empty string leaves no option.
        List<String> valueList = new ArrayList<>(4);
        if (!SWCObjectUtils.isEmpty(value) && value instanceof String) {
            valueList.add(value.toString());
        } else if (value instanceof List) {
            valueList = (List<String>) value;
        }
        // Option codes map as follows: "0" gives usagecount = 0, "1" gives usagecount = 1, "2"
        // gives usagecount >= 1, and "3" gives usagecount > 1. Unknown codes are ignored, and a
        // repeated code simply rebuilds the same condition, so duplicates add nothing.
        QFilter filter0 = null;
        QFilter filter1 = null;
        QFilter filter2 = null;
        QFilter filter3 = null;
        for (String valueStr : valueList) {
            switch (valueStr) {
                case "0":
                    filter0 = new QFilter("usagecount", "=", 0);
                    break;
                case "1":
                    filter1 = new QFilter("usagecount", "=", 1);
                    break;
                case "2":
                    filter2 = new QFilter("usagecount", ">=", 1);
                    break;
                case "3":
                    filter3 = new QFilter("usagecount", ">", 1);
                    break;
                default:
                    break;
            }
        }
        // The non-null conditions are joined with OR in the fixed order 0, 1, 2, 3, and the first
        // one found becomes the base. For example, ["1","3"] gives usagecount = 1 OR usagecount >
        // 1. An input with no known code returns null, so callers must handle a missing filter.
        QFilter newFilter = null;
        if (filter0 != null) {
            if (newFilter != null) {
                newFilter.or(filter0);
            } else {
                newFilter = filter0;
            }
        }
        if (filter1 != null) {
            if (newFilter != null) {
                newFilter.or(filter1);
            } else {
                newFilter = filter1;
            }
        }
        if (filter2 != null) {
            if (newFilter != null) {
                newFilter.or(filter2);
            } else {
                newFilter = filter2;
            }
        }
        if (filter3 != null) {
            if (newFilter != null) {
                newFilter.or(filter3);
            } else {
                newFilter = filter3;
            }
        }
        return newFilter;
    }

    /**
     * Moves a condition onto the attendance period. The field name of each part is dropped, and
     * only its comparison operator and value are reused.
     */
    public QFilter getMonthAndYearFilter(QFilter filter) {
        // Each part produced by recombine is copied once onto attstartdate and once onto
        // attenddate. The parts on each date field are AND-ed together.
        QFilter[] filters = filter.recombine();
        QFilter startDateFilter = null;
        QFilter endDateFilter = null;
        for (QFilter oldFilter : filters) {
            if (startDateFilter == null) {
                startDateFilter = new QFilter("attstartdate", oldFilter.getCP(), oldFilter.getValue());
            } else {
                startDateFilter.and(new QFilter("attstartdate", oldFilter.getCP(), oldFilter.getValue()));
            }
            if (endDateFilter == null) {
                endDateFilter = new QFilter("attenddate", oldFilter.getCP(), oldFilter.getValue());
            } else {
                endDateFilter.and(new QFilter("attenddate", oldFilter.getCP(), oldFilter.getValue()));
            }
        }
        // The two date chains are AND-ed at the end. A part such as "x >= A" yields attstartdate
        // >= A AND attenddate >= A. If recombine returns no parts, both stay null and the method
        // returns null.
        if (startDateFilter != null && endDateFilter != null) {
            startDateFilter.and(endDateFilter);
        }
        return startDateFilter;
    }

    /**
     * Returns only id and person.name for the employment records matched by the given filters.
     */
    public DynamicObjectCollection getDepEmp(QFilter[] filters) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hrpi_depemp");
        return helper.queryOriginalCollection("id,person.name", filters);
    }

}
