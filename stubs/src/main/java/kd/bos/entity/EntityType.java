// Stand-in for the host platform's class: an entity's type; its properties come from the table t_<name>.
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntityType extends DynamicObjectType {

    EntityType(String name) {
        super(name);
    }
}
