// Stand-in for the host platform's class: the type of a data object, named after its entity (metadata lives in StandInDb).
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicObjectType {

    private final String name;

    protected DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
