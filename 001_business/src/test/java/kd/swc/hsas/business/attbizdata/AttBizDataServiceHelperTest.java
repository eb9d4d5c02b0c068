/*
 * Checks that deleting attendance business data removes the requested rows and the record rows
 * left without a user, and checks the lookup of existing rows. All data comes from
 * example/seed.sql, and each result is read straight back from t_hsas_attbizdata and
 * t_hsas_attbizdatarecord. deleteAttBizData returns a map: 'successIdentifyNumberList' holds
 * identify numbers, and 'failInfoList' holds maps of identify number and reason code. The last
 * test wraps a delete in an outer transaction and marks it for rollback, to show the delete is
 * undone along with that transaction.
 */
package kd.swc.hsas.business.attbizdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.StandInDb;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.swc.hsbp.common.util.SWCDbUtil;

class AttBizDataServiceHelperTest {

    /**
     * Reset and reseed before every test, so each test starts from the same eight data rows and
     * five record rows in the 3000 band, and no test sees another's deletions.
     */
    @BeforeEach
    void seed() {
        StandInDb.reset();
        StandInDb.runScript("example/seed.sql");
    }

    /**
     * Limits the check to fid 3000–3999, the band this class's seed rows use; each value is cast
     * through Number so any integral column type compares equal to the Long sets below.
     */
    private static Set<Long> ids(String table) {
        return StandInDb.rows("SELECT fid FROM " + table + " WHERE fid BETWEEN 3000 AND 3999", null).stream()
            .map(r -> ((Number) r.get("fid")).longValue()).collect(Collectors.toSet());
    }

    @Test
    void deleteRefusesUsedFileAndDropsOnlyOrphanRecords() {
        // With the relate flag true, 3002 and 3003 are refused with different reason codes, while
        // 3001, 3004 and 3006 are deleted.
        Map<String, Object> result = AttBizDataServiceHelper.deleteAttBizData(Set.of(3001L, 3002L, 3003L, 3004L, 3006L), true);
        // Both lists become sets, because the order the helper returns is not pinned here.
        assertEquals(Set.of("BD-3001", "BD-3004", "BD-3006"), new HashSet<>((List<?>) result.get("successIdentifyNumberList")));
        assertEquals(Set.of(Map.of("identifynumber", "BD-3002", "reasonCode", "6013"),
            Map.of("identifynumber", "BD-3003", "reasonCode", "3060")), new HashSet<>((List<?>) result.get("failInfoList")));
        // What remains is the two refused ids plus 3005, 3007 and 3008, which were never
        // requested.
        assertEquals(Set.of(3002L, 3003L, 3005L, 3007L, 3008L), ids("t_hsas_attbizdata"));
        // 3101 is still used by the refused 3002, 3103 by 3005; 3104 lost its only row.
        assertEquals(Set.of(3101L, 3102L, 3103L, 3105L), ids("t_hsas_attbizdatarecord"));
    }

    @Test
    void deleteWithoutRelateKeepsGoingAfterUsedRow() {
        // With the relate flag false, the refused 3002 does not stop the loop, and 3003 is still
        // deleted and reported.
        Map<String, Object> result = AttBizDataServiceHelper.deleteAttBizData(Set.of(3002L, 3003L), false);
        assertEquals(List.of("BD-3003"), result.get("successIdentifyNumberList"));
        // Record 3102 goes because its row 3003 was deleted, 3101 stays with the refused 3002, and
        // 3104 stays because none of its rows were removed here.
        assertEquals(Set.of(3101L, 3103L, 3104L, 3105L), ids("t_hsas_attbizdatarecord"));
    }

    @Test
    void existInfoLeavesOutRefusedRows() {
        Map<String, String> found = AttBizDataServiceHelper.getExistAttBizDataInfo(Set.of(3203L), Set.of(3301L, 3302L),
            Set.of(Date.valueOf("2024-01-01")), Set.of(Date.valueOf("2024-01-31")));
        // The key joins start date, end date and the two ids with '_'; rows the seed marks as
        // refused are not returned, so only BD-3006 appears.
        assertEquals(Map.of("2024-01-01_2024-01-31_3203_3301", "BD-3006"), found);
    }

    @Test
    void failedTransactionRollsBack() {
        assertThrows(IllegalStateException.class, () -> {
            // The helper's work runs inside this handle. Marking it for rollback before rethrowing
            // makes closing the handle undo both the delete of 3006 and the fusagecount update.
            try (TXHandle tx = TX.required()) {
                try {
                    AttBizDataServiceHelper.deleteAttBizData(Set.of(3006L), true);
                    SWCDbUtil.update(null, "UPDATE t_hsas_attbizdata SET fusagecount = ? WHERE fid = ?", new Object[] {5, 3001L});
                    throw new IllegalStateException("fail");
                } catch (IllegalStateException e) {
                    tx.markRollback();
                    throw e;
                }
            }
        });
        // The counts of 8 and 5 and a fusagecount of 0 equal the seeded state, so neither the
        // helper's delete nor the direct update survived.
        assertEquals(8, ids("t_hsas_attbizdata").size());
        assertEquals(5, ids("t_hsas_attbizdatarecord").size());
        assertEquals(0, ((Number) StandInDb.rows("SELECT fusagecount FROM t_hsas_attbizdata WHERE fid = 3001", null)
            .get(0).get("fusagecount")).intValue());
    }
}
