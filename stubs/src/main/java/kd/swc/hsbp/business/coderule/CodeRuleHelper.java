// Stand-in for the host platform's class: gives running numbers per entity (code rule).
package kd.swc.hsbp.business.coderule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;

public class CodeRuleHelper {

    private static final Map<String, AtomicLong> COUNTERS = new ConcurrentHashMap<>();

    public static String getNumber(DynamicObject obj, Object orgId) {
        String entity = obj.getDataEntityType().getName();
        return String.format("%s-%06d", entity.toUpperCase(), COUNTERS.computeIfAbsent(entity, key -> new AtomicLong()).incrementAndGet());
    }
}
