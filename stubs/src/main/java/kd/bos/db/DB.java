// Stand-in for the host platform's class: database id generation.
package kd.bos.db;

/**
 * Ignores table; all ids share one counter.
 */
public class DB {

    public static long[] genLongIds(String table, int n) {
        long[] ids = new long[n];
        for (int i = 0; i < n; i++) {
            ids[i] = StandInDb.nextId();
        }
        return ids;
    }

    public static String[] genStringIds(String table, int n) {
        String[] ids = new String[n];
        for (int i = 0; i < n; i++) {
            ids[i] = Long.toString(StandInDb.nextId(), 36).toUpperCase();
        }
        return ids;
    }
}
