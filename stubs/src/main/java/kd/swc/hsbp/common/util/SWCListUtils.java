// Stand-in for the host platform's class: list helpers.
package kd.swc.hsbp.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SWCListUtils {

    public static boolean isEmpty(Collection<?> coll) {
        return coll == null || coll.isEmpty();
    }

    /** Cuts the list into consecutive pieces of at most size elements. */
    public static <T> List<List<T>> split(List<T> list, int size) {
        List<List<T>> parts = new ArrayList<>();
        for (int i = 0; list != null && i < list.size(); i += size) {
            parts.add(new ArrayList<>(list.subList(i, Math.min(list.size(), i + size))));
        }
        return parts;
    }
}
