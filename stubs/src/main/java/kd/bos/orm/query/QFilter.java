// Stand-in for the host platform's class: a query condition, chained with and/or, evaluated in memory against data objects.
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.StandInDb;

public class QFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String property;

    private final String cp;

    private Object value;

    /** Conditions chained after this one, each as {"and"|"or", QFilter}, applied left to right. */
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[] {"and", filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[] {"or", filter});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    public String getCP() {
        return cp;
    }

    public void __setValue(Object value) {
        this.value = value;
    }

    /** Splits a chain of "and" conditions into its single conditions; a chain holding "or" stays whole. */
    public QFilter[] recombine() {
        List<QFilter> parts = new ArrayList<>();
        if (!split(parts)) {
            return new QFilter[] {this};
        }
        return parts.toArray(new QFilter[0]);
    }

    private boolean split(List<QFilter> parts) {
        parts.add(new QFilter(property, cp, value));
        for (Object[] nest : nests) {
            if (!"and".equals(nest[0]) || !((QFilter) nest[1]).split(parts)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the object meets this condition and its chained ones (stand-in internal). */
    public boolean test(DynamicObject obj) {
        boolean result = testOne(obj);
        for (Object[] nest : nests) {
            result = "and".equals(nest[0]) ? result && ((QFilter) nest[1]).test(obj) : result || ((QFilter) nest[1]).test(obj);
        }
        return result;
    }

    private boolean testOne(DynamicObject obj) {
        List<Object> found = new ArrayList<>();
        String name = obj.getDataEntityType() == null ? "" : obj.getDataEntityType().getName();
        if (property.trim().matches("-?\\d+(\\.\\d+)?") && !StandInDb.hasProperty(name, property.trim())) {
            found.add(new BigDecimal(property.trim()));
        } else {
            collect(obj, property.trim().toLowerCase(), found);
        }
        String op = cp.trim().toLowerCase().replaceAll("\\s+", " ");
        for (Object v : found) {
            if (matches(v, op)) {
                return true;
            }
        }
        return false;
    }

    /** Walks a dotted path; entry collections fan out, a reference at the end gives its id. */
    private static void collect(DynamicObject obj, String path, List<Object> found) {
        int dot = path.indexOf('.');
        String head = dot < 0 ? path : path.substring(0, dot);
        String name = obj.getDataEntityType() == null ? "" : obj.getDataEntityType().getName();
        if (dot < 0 && StandInDb.refTarget(name, head) != null) {
            found.add(obj.get(head + ".id"));
            return;
        }
        Object v = obj.get(head);
        if (dot < 0) {
            found.add(v instanceof DynamicObject ? ((DynamicObject) v).get("id") : v);
        } else if (v instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) v) {
                collect(row, path.substring(dot + 1), found);
            }
        } else if (v instanceof DynamicObject) {
            collect((DynamicObject) v, path.substring(dot + 1), found);
        } else {
            found.add(null);
        }
    }

    private boolean matches(Object v, String op) {
        if ("in".equals(op) || "not in".equals(op)) {
            Collection<?> list = value instanceof Collection ? (Collection<?>) value
                : value instanceof Object[] ? Arrays.asList((Object[]) value) : value instanceof long[]
                ? Arrays.stream((long[]) value).boxed().toList() : List.of(value == null ? "" : value);
            boolean in = list.stream().anyMatch(x -> Integer.valueOf(0).equals(compare(v, x)));
            return "in".equals(op) == in;
        }
        Integer c = compare(v, value);
        switch (op) {
            case "=":
            case "==":
                return c != null && c == 0;
            case "!=":
            case "<>":
                return c == null || c != 0;
            case ">":
                return c != null && c > 0;
            case ">=":
                return c != null && c >= 0;
            case "<":
                return c != null && c < 0;
            case "<=":
                return c != null && c <= 0;
            default:
                throw new UnsupportedOperationException("QFilter operator " + cp);
        }
    }

    /**
     * Compares with coercion: booleans, numbers (as BigDecimal), dates (by time), otherwise strings. An unset number
     * or flag counts as 0 or false (the host's columns default so); null otherwise compares as unequal (null).
     */
    private static Integer compare(Object a, Object b) {
        a = a instanceof DynamicObject ? ((DynamicObject) a).get("id") : a;
        b = b instanceof DynamicObject ? ((DynamicObject) b).get("id") : b;
        if (a == null && (b instanceof Number || b instanceof Boolean)) {
            a = b instanceof Boolean ? Boolean.FALSE : BigDecimal.ZERO;
        }
        if (a == null || b == null) {
            return a == b ? 0 : null;
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(bool(a), bool(b));
        }
        if (a instanceof Date || b instanceof Date) {
            Long ta = time(a);
            Long tb = time(b);
            return ta == null || tb == null ? null : Long.compare(ta, tb);
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return new BigDecimal(a.toString().trim()).compareTo(new BigDecimal(b.toString().trim()));
            } catch (NumberFormatException e) {
                return a.toString().compareTo(b.toString());
            }
        }
        return a.toString().compareTo(b.toString());
    }

    private static boolean bool(Object v) {
        return v instanceof Boolean ? (Boolean) v : "1".equals(v.toString().trim()) || "true".equalsIgnoreCase(v.toString().trim());
    }

    private static Long time(Object v) {
        if (v instanceof Date) {
            return ((Date) v).getTime();
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        String s = v.toString().trim();
        try {
            return (s.length() <= 10 ? java.sql.Date.valueOf(s) : java.sql.Timestamp.valueOf(s)).getTime();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(property + " " + cp + " " + value);
        nests.forEach(n -> sb.append(' ').append(n[0]).append(" (").append(n[1]).append(')'));
        return sb.toString();
    }
}
