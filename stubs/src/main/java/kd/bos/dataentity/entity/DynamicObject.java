// Stand-in for the host platform's class: a data object of an entity; references load lazily and dotted paths follow them.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.StandInDb;
import kd.bos.entity.EntityMetadataCache;

/**
 * Unlike the host platform's DynamicObject, which only holds data already loaded, this stub reads
 * a reference or an entry from StandInDb the first time a path reaches it and caches the result.
 * Names are trimmed and lower-cased, and a dotted path follows references, taking the first row of
 * an entry.
 */
public class DynamicObject {

    private final DynamicObjectType type;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public Object get(String path) {
        String p = path.trim().toLowerCase();
        int dot = p.indexOf('.');
        if (dot < 0) {
            return value(p);
        }
        String head = p.substring(0, dot);
        String rest = p.substring(dot + 1);
        Object raw = values.get(head);
        if ("id".equals(rest) && raw != null && !(raw instanceof DynamicObject) && !(raw instanceof DynamicObjectCollection)) {
            return raw;
        }
        Object v = value(head);
        if (v instanceof DynamicObjectCollection) {
            v = ((DynamicObjectCollection) v).isEmpty() ? null : ((DynamicObjectCollection) v).get(0);
        }
        return v instanceof DynamicObject ? ((DynamicObject) v).get(rest) : null;
    }

    private Object value(String prop) {
        Object v = values.get(prop);
        String name = type == null ? "" : type.getName();
        if (!(v instanceof DynamicObjectCollection) && StandInDb.isEntry(name, prop)) {
            DynamicObjectCollection rows = new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(name + "_" + prop), this);
            Object id = values.get("id");
            if (id != null && !"0".equals(id.toString()) && !"".equals(id)) {
                rows.addAll(StandInDb.load(name + "_" + prop, id));
            }
            values.put(prop, rows);
            return rows;
        }
        String target = v == null || v instanceof DynamicObject ? null : StandInDb.refTarget(name, prop);
        if (target != null) {
            if ("0".equals(v.toString()) || "".equals(v)) {
                return null;
            }
            DynamicObject ref = StandInDb.loadOne(target, v);
            if (ref != null) {
                values.put(prop, ref);
            }
            return ref;
        }
        return v;
    }

    /**
     * Any name is accepted here, whereas the host platform rejects a property that its type does
     * not declare.
     */
    public void set(String prop, Object value) {
        values.put(prop.trim().toLowerCase(), value);
    }

    public String getString(String path) {
        Object v = get(path);
        return v == null ? null : v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : String.valueOf(v);
    }

    public long getLong(String path) {
        Object v = get(path);
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getLong("id");
        }
        BigDecimal d = decimal(v);
        return d == null ? 0L : d.longValue();
    }

    public int getInt(String path) {
        return (int) getLong(path);
    }

    public boolean getBoolean(String path) {
        Object v = get(path);
        return v instanceof Boolean ? (Boolean) v : v instanceof Number ? ((Number) v).intValue() != 0
            : v != null && ("1".equals(v.toString().trim()) || "true".equalsIgnoreCase(v.toString().trim()));
    }

    public BigDecimal getBigDecimal(String path) {
        BigDecimal d = decimal(get(path));
        return d == null ? BigDecimal.ZERO : d;
    }

    public Date getDate(String path) {
        Object v = get(path);
        if (v instanceof Date) {
            return new Date(((Date) v).getTime());
        } else if (v instanceof Number) {
            return new Date(((Number) v).longValue());
        } else if (v instanceof String && !((String) v).isBlank()) {
            String s = ((String) v).trim();
            return s.length() <= 10 ? java.sql.Date.valueOf(s) : Timestamp.valueOf(s);
        } else if (v instanceof java.time.LocalDate) {
            return java.sql.Date.valueOf((java.time.LocalDate) v);
        } else if (v instanceof java.time.LocalDateTime) {
            return Timestamp.valueOf((java.time.LocalDateTime) v);
        }
        return null;
    }

    public DynamicObject getDynamicObject(String path) {
        return (DynamicObject) get(path);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String path) {
        Object v = get(path);
        if (v == null) {
            String name = type == null ? "" : type.getName();
            v = new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(name + "_" + path.toLowerCase()), this);
            set(path, v);
        }
        return (DynamicObjectCollection) v;
    }

    private static BigDecimal decimal(Object v) {
        if (v == null || v instanceof String && ((String) v).isBlank()) {
            return null;
        } else if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        } else if (v instanceof Boolean) {
            return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        } else if (v instanceof Date) {
            return BigDecimal.valueOf(((Date) v).getTime());
        }
        return new BigDecimal(v.toString().trim());
    }

    @Override
    public String toString() {
        return (type == null ? "" : type.getName()) + values;
    }
}
