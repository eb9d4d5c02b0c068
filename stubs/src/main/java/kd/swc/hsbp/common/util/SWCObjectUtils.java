// Stand-in for the host platform's class: object helpers.
package kd.swc.hsbp.common.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class SWCObjectUtils {

    /** True for null, an empty string, collection, map or array. */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence cs) {
            return cs.length() == 0;
        }
        if (obj instanceof Collection<?> c) {
            return c.isEmpty();
        }
        if (obj instanceof Map<?, ?> m) {
            return m.isEmpty();
        }
        return obj.getClass().isArray() && Array.getLength(obj) == 0;
    }
}
