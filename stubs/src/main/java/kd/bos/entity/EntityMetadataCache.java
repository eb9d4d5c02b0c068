// Stand-in for the host platform's class: hands out entity types by name, cached.
package kd.bos.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EntityMetadataCache {

    private static final Map<String, EntityType> TYPES = new ConcurrentHashMap<>();

    public static EntityType getDataEntityType(String name) {
        return TYPES.computeIfAbsent(name, EntityType::new);
    }
}
