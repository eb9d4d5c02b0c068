// Stand-in for the host platform's class: raw SQL with parameters on the thread's connection (joins its transaction).
package kd.swc.hsbp.common.util;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.db.DBRoute;
import kd.bos.db.StandInDb;

public class SWCDbUtil {

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        return StandInDb.dataSet(StandInDb.rows(sql, params));
    }

    public static boolean execute(DBRoute route, String sql, Object[] params) {
        StandInDb.execute(sql, params);
        return true;
    }

    public static int update(DBRoute route, String sql, Object[] params) {
        return StandInDb.execute(sql, params);
    }

    public static void executeBatch(DBRoute route, String sql, List<Object[]> params) {
        StandInDb.executeBatch(sql, params);
    }
}
