package kd.swc.hsas.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Values shared by the steps of one run on the current thread (e.g. a permission filter queried once per validation).
 */
public class GlobalParam {

    private static final ThreadLocal<Map<String, Object>> PARAMS = ThreadLocal.withInitial(HashMap::new);

    public static Object get(String key) {
        return PARAMS.get().get(key);
    }

    public static void set(String key, Object value) {
        PARAMS.get().put(key, value);
    }
}
