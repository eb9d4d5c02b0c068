// Stand-in for the host platform's class: transactions on the thread's connection to the stand-in database.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.db.StandInDb;

public class TX {

    /** Per thread: [0] nesting depth, [1] 1 when marked for rollback. */
    private static final ThreadLocal<int[]> STATE = ThreadLocal.withInitial(() -> new int[2]);

    public static TXHandle required() {
        int[] state = STATE.get();
        if (state[0]++ == 0) {
            state[1] = 0;
            try {
                StandInDb.connection().setAutoCommit(false);
            } catch (SQLException e) {
                state[0] = 0;
                throw new RuntimeException(e);
            }
        }
        return new TXHandle();
    }

    static void markRollback() {
        STATE.get()[1] = 1;
    }

    static void end() {
        int[] state = STATE.get();
        if (--state[0] > 0) {
            return;
        }
        Connection conn = StandInDb.connection();
        try {
            if (state[1] == 1) {
                conn.rollback();
            } else {
                conn.commit();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                conn.setAutoCommit(true);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
