/*
 * Tests the update service that adds ten calculation-person columns to calculation list views. It
 * runs afterExecuteSqlWithResult on seeded views and reads back each view's column order, freeze
 * flags, links to the base view and localized names. It also covers a view that already has the
 * columns and an upgrade that fails partway.
 */
package kd.swc.hsas.mservice.update;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.db.StandInDb;

class CalListViewUpdateServiceTest {

    private static List<Map<String, Object>> rows(String sql) {
        return StandInDb.rows(sql, null);
    }

    @Test
    void addsTenColumnsToViewsNotYetUpgradedOnce() {
        StandInDb.reset();
        StandInDb.runScript("example/seed.sql");
        // Calling the service twice proves the second call adds nothing more.
        new CalListViewUpdateService().afterExecuteSqlWithResult("1", "1", "swc", "x.sql");
        new CalListViewUpdateService().afterExecuteSqlWithResult("1", "1", "swc", "x.sql");
        // LISTAGG joins each entry's seq and freeze flag, ordered by seq, into one string for a
        // view.
        String seqs = "SELECT LISTAGG(fseq || ':' || fisfreezecolumn, ',') WITHIN GROUP (ORDER BY fseq) s"
            + " FROM t_hsas_callistviewentry WHERE fid = ";
        // Seqs 4 to 13 are the ten new columns and the old fourth column moves to 14. %1$s is the
        // new columns' freeze flag and %2$s the moved column's. Both are 1 for view 10001 and 0
        // for 10002, while 10003 keeps its six columns.
        String upgraded = "1:0,2:0,3:0,4:%1$s,5:%1$s,6:%1$s,7:%1$s,8:%1$s,9:%1$s,10:%1$s,11:%1$s,12:%1$s,13:%1$s,14:%2$s,15:0";
        assertEquals(upgraded.formatted("1", "1"), rows(seqs + 10001).get(0).get("s"));
        assertEquals(upgraded.formatted("0", "0"), rows(seqs + 10002).get(0).get("s"));
        assertEquals("1:0,2:0,3:0,4:0,5:0,6:0", rows(seqs + 10003).get(0).get("s"));
        // The version's new columns point at the base view's new columns, position by position.
        assertEquals(10L, rows("SELECT COUNT(*) n FROM t_hsas_callistviewentry v JOIN t_hsas_callistviewentry b"
            + " ON b.fentryid = v.fentryboid AND b.fid = 10001 AND b.fseq = v.fseq AND b.ffield = v.ffield"
            + " WHERE v.fid = 10002 AND v.fsourcekey = 'hsas_calperson'").get(0).get("n"));
        // Forty localized rows are expected across the entries of views 10001 and 10002.
        assertEquals(40L, rows("SELECT COUNT(*) n FROM t_hsas_callistviewentry_l l JOIN t_hsas_callistviewentry e"
            + " ON e.fentryid = l.fentryid AND e.fid IN (10001, 10002)").get(0).get("n"));
        // The en_US name of view 10002's first new column is checked to confirm names were written
        // per locale.
        assertEquals("Result Details", rows("SELECT l.ffieldname FROM t_hsas_callistviewentry_l l JOIN t_hsas_callistviewentry e"
            + " ON e.fentryid = l.fentryid WHERE e.fid = 10002 AND e.fseq = 4 AND l.flocaleid = 'en_US'").get(0).get("ffieldname"));
    }

    @Test
    void upgradedVersionIsLeftOutAndFailedUpgradeWritesNothing() {
        StandInDb.reset();
        StandInDb.runScript("example/seed.sql");
        // Marking entry 10115 as hsas_calperson makes view 10002 look already upgraded. View 10001
        // then gets all ten columns while 10002 keeps its one.
        StandInDb.execute("UPDATE t_hsas_callistviewentry SET fsourcekey = 'hsas_calperson' WHERE fentryid = 10115", null);
        new CalListViewUpdateService().afterExecuteSqlWithResult("1", "1", "swc", "x.sql");
        assertEquals(List.of(Map.of("n", 10L), Map.of("n", 1L)), rows("SELECT COUNT(*) n FROM t_hsas_callistviewentry"
            + " WHERE fsourcekey = 'hsas_calperson' AND fid IN (10001, 10002) GROUP BY fid ORDER BY fid"));
        // The base view's new columns are deleted and a check that rejects en_US locale rows is
        // added, so the next upgrade fails while writing names.
        StandInDb.execute("DELETE FROM t_hsas_callistviewentry WHERE fid = 10001 AND fsourcekey = 'hsas_calperson'", null);
        StandInDb.execute("ALTER TABLE t_hsas_callistviewentry_l ADD CONSTRAINT no_en CHECK (flocaleid <> 'en_US') NOCHECK", null);
        new CalListViewUpdateService().afterExecuteSqlWithResult("1", "1", "swc", "x.sql");
        // None of the ten columns remain, so the columns and their names are written together or
        // not at all.
        assertEquals(List.of(Map.of("n", 0L)), rows("SELECT COUNT(*) n FROM t_hsas_callistviewentry WHERE fid = 10001 AND fseq BETWEEN 4 AND 13"
            + " AND fsourcekey = 'hsas_calperson'"));
    }
}
