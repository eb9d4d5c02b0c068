// Stand-in for the host platform's class: reads and writes one entity's rows in the stand-in database (filters evaluated in memory).
package kd.swc.hsbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.StandInDb;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithDistinctable;

/**
 * Every read loads the entity's rows from StandInDb and keeps those that pass every non-null
 * filter, and a null filter array keeps all rows. The fields argument is ignored except by
 * queryDataSet. That method sorts by an orderBy such as "name desc, id", with nulls first in
 * ascending order. It copies the named fields into lowercase keys, where a referenced object
 * becomes its id. It also drops duplicate rows when distinct is not null.
 */
public class SWCDataServiceHelper {

    private String entityName;

    public SWCDataServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    /** The table's rows (all columns) that meet every filter; the field list only names what callers read. */
    private List<DynamicObject> find(QFilter[] filters) {
        return StandInDb.load(entityName, null).stream()
            .filter(o -> filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(o)))
            .collect(Collectors.toList());
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return find(filters).toArray(new DynamicObject[0]);
    }

    public DynamicObject queryOne(String fields, QFilter[] filters) {
        List<DynamicObject> found = find(filters);
        return found.isEmpty() ? null : found.get(0);
    }

    public DynamicObject queryOne(QFilter[] filters) {
        return queryOne("", filters);
    }

    public DynamicObject queryOriginalOne(String fields, QFilter[] filters) {
        return queryOne(fields, filters);
    }

    public DynamicObjectCollection queryOriginalCollection(String fields, QFilter[] filters) {
        DynamicObjectCollection result = new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(entityName), null);
        result.addAll(find(filters));
        return result;
    }

    public DataSet queryDataSet(String fields, QFilter[] filters, String orderBy, WithDistinctable distinct) {
        List<DynamicObject> found = find(filters);
        if (orderBy != null && !orderBy.isBlank()) {
            Comparator<DynamicObject> order = null;
            for (String part : orderBy.trim().split("\\s*,\\s*")) {
                String[] words = part.split("\\s+");
                Comparator<DynamicObject> c = Comparator.comparing(o -> (Comparable) o.get(words[0]),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
                c = words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? c.reversed() : c;
                order = order == null ? c : order.thenComparing(c);
            }
            found.sort(order);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (DynamicObject o : found) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String field : fields.split(",")) {
                row.put(field.trim().toLowerCase(), o.get(field.trim()) instanceof DynamicObject ? o.get(field.trim() + ".id")
                    : o.get(field.trim()));
            }
            rows.add(row);
        }
        return StandInDb.dataSet(distinct == null ? rows : new ArrayList<>(new LinkedHashSet<>(rows)));
    }

    public int count(QFilter[] filters) {
        return find(filters).size();
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    public void save(DynamicObject[] objs) {
        for (DynamicObject obj : objs) {
            StandInDb.save(obj);
        }
    }

    public void save(DynamicObjectCollection objs) {
        save(objs.toArray(new DynamicObject[0]));
    }

    public Object saveOne(DynamicObject obj) {
        StandInDb.save(obj);
        return obj;
    }

    public Object updateOne(DynamicObject obj) {
        return saveOne(obj);
    }

    public void update(DynamicObject[] objs) {
        save(objs);
    }

    public void delete(Object[] ids) {
        StandInDb.delete(entityName, Arrays.asList(ids));
    }

    public void deleteOne(Object id) {
        delete(new Object[] {id});
    }

    public void deleteByFilter(QFilter[] filters) {
        StandInDb.delete(entityName, find(filters).stream().map(o -> o.get("id")).collect(Collectors.toList()));
    }
}
