// Stand-in for the host platform's class: a list of data objects of one type (an entry collection or query result).
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private static final long serialVersionUID = 1L;

    private final transient DynamicObjectType type;

    public DynamicObjectCollection(DynamicObjectType type, Object parent) {
        this.type = type;
    }

    public DynamicObject addNew() {
        DynamicObject obj = new DynamicObject(type);
        add(obj);
        return obj;
    }
}
