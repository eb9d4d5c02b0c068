/*
 * Calls CalListViewUpdateService's post-upgrade hook runs= times, once by default, and prints each
 * return value. It then lists every t_hsas_callistviewentry row with its localized names, so
 * repeated runs show what the hook adds or changes.
 */
package example;

import java.util.Map;

import kd.bos.db.StandInDb;
import kd.swc.hsas.mservice.update.CalListViewUpdateService;

/** J13: the host's call after its SQL upgrade ({@code runs=n} repeats it), then the view columns with their names. */
final class CalListViewJob {

    private CalListViewJob() {
    }

    static void run(String command, Map<String, String> args) throws Exception {
        int runs = Integer.parseInt(args.getOrDefault("runs", "1"));
        for (int i = 0; i < runs; i++) {
            System.out.println("run " + (i + 1) + " returned " + new CalListViewUpdateService()
                .afterExecuteSqlWithResult("1.0", "1", "swc", "callistview.sql"));
        }
        // LISTAGG joins an entry's localized rows as locale:name/source, highest locale id first.
        // The left join keeps entries that have no names, and grouping on every entry column gives
        // one line per entry.
        String sql = "SELECT e.fid, e.fseq, e.fentryid, e.fentryboid, e.fsourcekey, e.ffield, e.fisfreezecolumn,"
            + " LISTAGG(l.flocaleid || ':' || l.ffieldname || '/' || l.fsource, ', ') WITHIN GROUP (ORDER BY l.flocaleid DESC) names"
            + " FROM t_hsas_callistviewentry e LEFT JOIN t_hsas_callistviewentry_l l ON l.fentryid = e.fentryid"
            + " GROUP BY e.fid, e.fseq, e.fentryid, e.fentryboid, e.fsourcekey, e.ffield, e.fisfreezecolumn ORDER BY e.fid, e.fseq";
        StandInDb.rows(sql, new Object[0]).forEach(System.out::println);
    }
}
