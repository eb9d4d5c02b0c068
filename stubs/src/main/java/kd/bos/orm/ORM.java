// Stand-in for the host platform's class: the ORM entry point, here only for id generation.
package kd.bos.orm;

import kd.bos.db.StandInDb;
import kd.bos.entity.EntityType;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public long genLongId(EntityType type) {
        return StandInDb.nextId();
    }
}
