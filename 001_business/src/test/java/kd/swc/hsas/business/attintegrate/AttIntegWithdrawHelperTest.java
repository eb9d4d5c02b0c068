/*
 * Exercises batch withdrawal of integrated attendance data by batch version, against the seed
 * loaded before each test. batchWithdraw takes a map with 'version' and, optionally, 'attfile',
 * and returns file ids split into 'successfileid' and 'errorfileid'. The tests then check which
 * data rows of that batch survive and what withdraw log was written. Version J2-V0 holds
 * non-recurring rows and J2-V1 holds attendance business data rows, so each kind of withdraw is
 * covered on its own.
 */
package kd.swc.hsas.business.attintegrate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.StandInDb;

class AttIntegWithdrawHelperTest {

    @BeforeEach
    void seed() {
        StandInDb.reset();
        StandInDb.runScript("example/seed.sql");
    }

    /**
     * Returns the first value of each row as a set; every caller selects a single column, so the
     * order of values in the row map does not matter.
     */
    private static Set<Object> column(String sql, Object... params) {
        return StandInDb.rows(sql, params).stream().map(r -> r.values().iterator().next()).collect(Collectors.toSet());
    }

    /**
     * Rows of a table stamped with the given batch number.
     */
    private static Set<Object> ids(String table, String version) {
        return column("SELECT fid FROM " + table + " WHERE fbatchnumber = ?", version);
    }

    /** Withdraw log of the batch: success, fail, total counts; item log reasons by tag number. */
    private static void assertLog(String version, int success, int fail, Map<String, String> reasons) {
        // Takes the withdraw summary log of the batch (operation type '2'); get(0) fails the test
        // if none was written.
        Map<String, Object> sum = StandInDb.rows("SELECT fid, fsuccessquantity, ffailquantity, fintegrationquantity, fstorepage"
            + " FROM t_hsas_attintegsumlog WHERE fbatchversionid = ? AND foperationtype = '2'", new Object[] {version}).get(0);
        // The integration quantity must equal success plus fail, e.g. 2 + 1 = 3 in the first two
        // tests.
        assertEquals(List.of(success, fail, success + fail), List.of(sum.get("fsuccessquantity"), sum.get("ffailquantity"),
            sum.get("fintegrationquantity")));
        // Item logs reach the summary through their detail logs; only items with a reason are
        // collected, keyed by tag number, so an empty map means no item failed.
        assertEquals(reasons, StandInDb.rows("SELECT i.ftagnumber, i.freason FROM t_hsas_attintegitemlog i JOIN t_hsas_attintegdetaillog d"
            + " ON i.fintegdetailedlog = d.fid WHERE d.fattintegsumlog = ? AND i.freason IS NOT NULL", new Object[] {sum.get("fid")})
            .stream().collect(Collectors.toMap(r -> (String) r.get("ftagnumber"), r -> (String) r.get("freason"))));
    }

    @Test
    void withdrawNonRecurPageRefusesUsedGroup() {
        Map<String, List<Long>> result = AttIntegWithdrawHelper.batchWithdraw(Map.of("version", "J2-V0"));
        // File 5101 is refused because its group is in use, while 5102 and 5103 are withdrawn; the
        // lists are sorted because the helper's order is not pinned.
        assertEquals(Map.of("successfileid", List.of(5102L, 5103L), "errorfileid", List.of(5101L)), sorted(result));
        // Only these rows keep the batch number, so the rows of the withdrawn files are gone.
        assertEquals(Set.of(5011L, 5012L), ids("t_hsas_nonrecurbizdata", "J2-V0"));
        assertLog("J2-V0", 2, 1, Map.of("NR-5012", "1050"));
    }

    @Test
    void withdrawAttBizDataPageDeletesFreeGroupsAndOrphanRecords() {
        Map<String, List<Long>> result = AttIntegWithdrawHelper.batchWithdraw(Map.of("version", "J2-V1"));
        assertEquals(Map.of("successfileid", List.of(5112L, 5113L), "errorfileid", List.of(5111L)), sorted(result));
        // The kept attendance business data rows of the batch; the rest of the batch is gone with
        // the withdrawn files.
        assertEquals(Set.of(5021L, 5022L), ids("t_hsas_attbizdata", "J2-V1"));
        // 5402 is still used by the kept 5022; 5403 and 5404 lost their only rows.
        assertEquals(Set.of(5401L, 5402L), column("SELECT fid FROM t_hsas_attbizdatarecord WHERE fid BETWEEN 5000 AND 5999"));
        assertLog("J2-V1", 2, 1, Map.of("AB-5021", "1050"));
    }

    @Test
    void withdrawOnlyNamedAttFiles() {
        // Naming attfile limits the withdraw to 5112, so the used group of 5111 is never tried and
        // nothing fails; 5025, removed by the full withdraw, survives here.
        Map<String, List<Long>> result = AttIntegWithdrawHelper.batchWithdraw(Map.of("version", "J2-V1", "attfile", List.of(5112L)));
        assertEquals(Map.of("successfileid", List.of(5112L), "errorfileid", List.of()), result);
        assertEquals(Set.of(5021L, 5022L, 5025L), ids("t_hsas_attbizdata", "J2-V1"));
        assertLog("J2-V1", 1, 0, Map.of());
    }

    /**
     * Sorts each list so that comparisons hold whatever order the helper returns.
     */
    private static Map<String, List<Long>> sorted(Map<String, List<Long>> result) {
        return result.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().stream().sorted().toList()));
    }
}
