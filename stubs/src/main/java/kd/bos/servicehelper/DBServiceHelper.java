// Stand-in for the host platform's class: id generation for service code.
package kd.bos.servicehelper;

import kd.bos.db.DB;

public class DBServiceHelper {

    public static long[] genLongIds(String table, int n) {
        return DB.genLongIds(table, n);
    }
}
