/*
 * Validates business-data values against their business items. getBizItemProp loads the items
 * named by the params' bizitemid in one query and keys them by id. validateDataValue then checks
 * each param's value against its item and builds one status row per param, in input order. Call
 * getBizItemProp first with the same params and pass its map in.
 */
package kd.swc.hsas.business.bizdata.service;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCDateTimeUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 业务数据服务：业务项目属性与数据值校验
 */
public class BizDataServiceHelper {

    /**
     * 数据值不符合业务项目的数据类型、长度、范围或精度
     */
    private static final String FAIL_CODE_INVALID_VALUE = "3040";

    /**
     * 加载参数中的业务项目，key 为业务项目id
     */
    public Map<Long, DynamicObject> getBizItemProp(List<Map<String, Object>> params) {
        // A set, so repeated item ids are queried only once.
        Set<Long> ids = new HashSet<>(params.size());
        for (Map<String, Object> param : params) {
            ids.add((Long) param.get("bizitemid"));
        }
        DynamicObject[] items = new SWCDataServiceHelper("hsbs_bizitem").query("id,name,datatype,minvalue,maxvalue,"
                + "isminvalnull,ismaxvalnull,scalelimit,datalength,earliestdate,lastdate", new QFilter[]{new QFilter("id", "in", ids)});
        Map<Long, DynamicObject> result = new HashMap<>(items.length);
        for (DynamicObject item : items) {
            result.put(item.getLong("id"), item);
        }
        return result;
    }

    /**
     * 按业务项目的数据类型校验每个值，返回 {"result": [{bizdatacode, status(1通过/0不通过), errorcode}]}
     */
    public Map<String, Object> validateDataValue(List<Map<String, Object>> params, Map<Long, DynamicObject> bizItemProp) {
        List<Map<String, Object>> rows = new ArrayList<>(params.size());
        for (Map<String, Object> param : params) {
            // A value fails when it is empty or when its item id is missing from the map.
            boolean valid = isValid((String) param.get("value"), bizItemProp.get((Long) param.get("bizitemid")));
            Map<String, Object> row = new HashMap<>(3);
            row.put("bizdatacode", param.get("bizdatacode"));
            row.put("status", valid ? 1 : 0);
            // Passing rows still hold the errorcode key, with a null value.
            row.put("errorcode", valid ? null : FAIL_CODE_INVALID_VALUE);
            rows.add(row);
        }
        Map<String, Object> result = new HashMap<>(1);
        result.put("result", rows);
        return result;
    }

    /**
     * Dispatch on the data type id; any type other than the four checked here passes once the
     * value is non-empty.
     */
    private boolean isValid(String value, DynamicObject bizItem) {
        if (bizItem == null || SWCStringUtils.isEmpty(value)) {
            return false;
        }
        long dataTypeId = bizItem.getLong("datatype.id");
        // For 1030 only the character count is checked: with a datalength of 5, "abcde" passes,
        // and with 4 it fails.
        if (dataTypeId == 1030L) {
            return value.length() <= bizItem.getInt("datalength");
        }
        if (dataTypeId == 1010L || dataTypeId == 1020L) {
            BigDecimal number;
            try {
                number = new BigDecimal(value);
            } catch (NumberFormatException e) {
                return false;
            }
            // Scale is taken after dropping trailing zeros, so "12.50" has scale 1 and passes a
            // scalelimit of 1, while "12.345" fails it. Each bound is inclusive and is skipped
            // when its null flag is set.
            return number.stripTrailingZeros().scale() <= bizItem.getInt("scalelimit")
                    && (bizItem.getBoolean("isminvalnull") || bizItem.getBigDecimal("minvalue").compareTo(number) <= 0)
                    && (bizItem.getBoolean("ismaxvalnull") || bizItem.getBigDecimal("maxvalue").compareTo(number) >= 0);
        }
        if (dataTypeId == 1050L) {
            Date date;
            try {
                date = SWCDateTimeUtils.parseDate(value);
            } catch (ParseException e) {
                return false;
            }
            Date earliest = bizItem.getDate("earliestdate");
            Date last = bizItem.getDate("lastdate");
            // Both dates are inclusive and either may be absent: a value equal to earliestdate or
            // lastdate passes.
            return (earliest == null || !earliest.after(date)) && (last == null || !last.before(date));
        }
        return true;
    }
}
