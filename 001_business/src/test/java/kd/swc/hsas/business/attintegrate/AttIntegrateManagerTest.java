/*
 * Runs AttIntegrateManager.dispatchTask synchronously and checks, through SQL on the seeded
 * tables, what it produces. That covers the non-recurring data it creates, the summary, file,
 * detail and item logs it writes, and the states it reports through t_wtis_receivelog. Each test
 * reseeds, then may change mapping scheme 4100, a period entry, attendance values or a salary
 * parameter before dispatching. One test instead runs two OldAttIntegrateTask instances on
 * separate threads with the first transaction held open, to check that the summary is completed
 * once both have committed.
 */
package kd.swc.hsas.business.attintegrate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.StandInDb;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

class AttIntegrateManagerTest {

    /**
     * The batch version whose seed data covers attendance files 4701 and 4702.
     */
    private static final String V = "ATT-2026-02";

    @BeforeEach
    void seed() {
        StandInDb.reset();
        StandInDb.runScript("example/seed.sql");
    }

    /**
     * Async mode is turned off so dispatchTask finishes its work before returning, and the queries
     * after it see the result; 4901L is passed the same way in every dispatch.
     */
    private static void dispatch(String version, int files, String dataType) {
        AttIntegrateManager manager = new AttIntegrateManager();
        manager.setAsyncModel(false);
        manager.dispatchTask(version, files, 4901L, dataType);
    }

    /**
     * Joins the first column of every row with commas (null becomes 'null'), so a whole result set
     * can be compared as one string; no rows gives "".
     */
    private static String col(String sql) {
        return StandInDb.rows(sql, new Object[0]).stream().map(r -> String.valueOf(r.values().iterator().next()))
            .collect(Collectors.joining(","));
    }

    private static void sql(String sql) {
        StandInDb.execute(sql, new Object[0]);
    }

    @Test
    void dispatchCreatesDataLogsAndWritesBack() {
        dispatch(V, 2, "1");
        // Three rows come from the records: WT4803 is ignored and WT4805/WT4806 fail. Each unique
        // code is the tag number and business item id joined by '_', e.g. WT4801_4301.
        assertEquals("WT4801|12.5|4032|WT4801_4301,WT4802|1|4032|WT4802_4302,WT4804|8|4032|WT4804_4301",
            col("SELECT CONCAT_WS('|', fidentifynumber, fdatavalue, fcalperiod, fbizuniquecode) FROM t_hsas_nonrecurbizdata"
                + " WHERE fbatchnumber = 'ATT-2026-02' ORDER BY fidentifynumber"));
        // File 4702, which holds the failed records, ends with result 2 and 4701 with 1; both are
        // written back.
        assertEquals("4701|1|0|1,4702|2|0|1", col("SELECT CONCAT_WS('|', fattfileid, fprocessresult, fignoredstate, fwritebackstate)"
            + " FROM t_hsas_attintegfilelog ORDER BY fattfileid"));
        // Read in column order, '2|3|2|1|2|1|2' is file quantity 2, integration 3, success 2, fail
        // 1, process state 2, write-back state 1 and write-back file quantity 2.
        assertEquals("2|3|2|1|2|1|2", col("SELECT CONCAT_WS('|', ffilequantity, fintegrationquantity, fsuccessquantity, ffailquantity,"
            + " fprocessstate, fwritebackstate, fwritebackfilequantity) FROM t_hsas_attintegsumlog WHERE fbatchversionid = 'ATT-2026-02'"));
        assertEquals("WT4805|3010|2,WT4806|3010|2", col("SELECT CONCAT_WS('|', ftagnumber, freason, fstate) FROM t_hsas_attintegitemlog"
            + " ORDER BY ftagnumber"));
        // The setAttRecordState payload is checked by substring, so only these fragments are
        // pinned: ignored record 4803 under ignoredinfo with its reason, and failed 4805 with
        // state and reason.
        String sent = col("SELECT fcontent FROM t_wtis_receivelog WHERE fmethod = 'setAttRecordState'");
        assertTrue(sent.contains("\"ignoredinfo\":[{\"attfileid\":4701,\"detail\":[{\"id\":4803,\"reasonCode\":\"3050\"}]}]"), sent);
        assertTrue(sent.contains("{\"attfileid\":4702,\"detail\":[{\"id\":4805,\"state\":\"2\",\"reasonCode\":\"3010\"}"), sent);
    }

    @Test
    void secondDispatchOfSameBatchCreatesNothingTwice() {
        dispatch(V, 2, "1");
        dispatch(V, 2, "1");
        // The second dispatch adds nothing: still 3 data rows, 1 summary log, 2 file logs and 3
        // detail logs.
        assertEquals("3|1|2|3", col("SELECT CONCAT_WS('|', (SELECT COUNT(*) FROM t_hsas_nonrecurbizdata WHERE fbatchnumber = 'ATT-2026-02'),"
            + " (SELECT COUNT(*) FROM t_hsas_attintegsumlog WHERE fbatchversionid = 'ATT-2026-02'), (SELECT COUNT(*) FROM t_hsas_attintegfilelog),"
            + " (SELECT COUNT(*) FROM t_hsas_attintegdetaillog))"));
    }

    @ParameterizedTest
    @CsvSource({"2, 4033", "3, 4032", "4, 4033"})
    void matchTypePicksPeriod(String matchType, String period) {
        // The match type of scheme 4100 picks the period: '2' and '4' give 4033, and '3' gives
        // 4032, the same as the default dispatch.
        sql("UPDATE t_hsbs_attintegmapscm SET fmatchtype = '" + matchType + "' WHERE fid = 4100");
        dispatch(V, 2, "1");
        assertEquals(period + "," + period + "," + period, col("SELECT fcalperiod FROM t_hsas_nonrecurbizdata WHERE fbatchnumber = 'ATT-2026-02'"));
    }

    @Test
    void noNextPeriodFailsFileWith3030() {
        sql("UPDATE t_hsbs_attintegmapscm SET fmatchtype = '2' WHERE fid = 4100");
        // Match type '2' needs period 4033; with that entry deleted no period is found, so nothing
        // is created and every item is logged with 3030.
        sql("DELETE FROM t_hsbs_calperiodtype_entryentity WHERE fentryid = 4033");
        dispatch(V, 2, "1");
        assertEquals("", col("SELECT fid FROM t_hsas_nonrecurbizdata WHERE fbatchnumber = 'ATT-2026-02'"));
        // The string comparison on ftagnumber selects WT4801–WT4804 only.
        assertEquals("3030,3030,3030,3030", col("SELECT freason FROM t_hsas_attintegitemlog WHERE ftagnumber < 'WT4805' ORDER BY ftagnumber"));
    }

    @Test
    void invalidValueFailsItemAndFile() {
        // Value 40 fails record 4802 with 3040; the other valid items then get 3060 and no data is
        // created, while the ignored WT4803 keeps 3050 with state 3.
        sql("UPDATE t_wtis_attrecord SET fvalue = 40 WHERE fid = 4802");
        dispatch(V, 2, "1");
        assertEquals("", col("SELECT fid FROM t_hsas_nonrecurbizdata WHERE fbatchnumber = 'ATT-2026-02'"));
        assertEquals("WT4801|3060|1,WT4802|3040|2,WT4803|3050|3,WT4804|3060|1", col("SELECT CONCAT_WS('|', ftagnumber, freason, fstate)"
            + " FROM t_hsas_attintegitemlog WHERE ftagnumber < 'WT4805' ORDER BY ftagnumber"));
    }

    @Test
    void fileWithNoValidRowsFailsAloneAndIsReported() {
        // With every value of file 4702 cleared, that file fails on its own and is reported under
        // errorinfo with an empty detail, while the batch still creates 3 rows.
        sql("UPDATE t_wtis_attrecord SET fvalue = NULL WHERE fattfileid = 4702");
        dispatch(V, 2, "1");
        assertEquals("4701|1|1,4702|2|1", col("SELECT CONCAT_WS('|', fattfileid, fprocessresult, fwritebackstate)"
            + " FROM t_hsas_attintegfilelog ORDER BY fattfileid"));
        assertEquals("3", col("SELECT COUNT(*) FROM t_hsas_nonrecurbizdata WHERE fbatchnumber = 'ATT-2026-02'"));
        String sent = col("SELECT fcontent FROM t_wtis_receivelog WHERE fmethod = 'setAttRecordState'");
        assertTrue(sent.contains("\"errorinfo\":[{\"attfileid\":4702,\"detail\":[]}]"), sent);
    }

    @Test
    void lastOfTwoTasksCommittingTogetherCompletesTheBatch() throws Exception {
        // Seeds summary log 1 expecting 2 files, plus one file log each for 4701 and 4702, so the
        // two tasks below share one summary row.
        sql("INSERT INTO t_hsas_attintegsumlog (fid, fbatchversionid, foperationtype, ffilequantity, fprocessstate, fwritebackstate,"
            + " fintegrationquantity, fsuccessquantity, ffailquantity, fwritebackfilequantity, fcreatetime)"
            + " VALUES (1, 'ATT-2026-02', '1', 2, '1', '0', 0, 0, 0, 0, CURRENT_TIMESTAMP)");
        sql("INSERT INTO t_hsas_attintegfilelog (fid, fbatchversionid, fattfileid, fprocessstate, fwritebackstate)"
            + " VALUES (2, 'ATT-2026-02', 4701, '1', '0'), (3, 'ATT-2026-02', 4702, '1', '0')");
        // Only id and filequantity are loaded, and this is the object both tasks are handed.
        DynamicObject summaryLog = new SWCDataServiceHelper("hsas_attintegsumlog").queryOne("id,filequantity",
            new QFilter[] {new QFilter("id", "=", 1L)});
        // Mapping schemes keyed by id, the form the task constructor takes.
        Map<Long, DynamicObject> scmMap = Arrays.stream(new SWCDataServiceHelper("hsbs_attintegmapscm")
            .query("org,country,attperiod,calperiodtype,matchtype,attitem,bizitem", new QFilter[0]))
            .collect(Collectors.toMap(scm -> scm.getLong("id"), scm -> scm));
        // The second task is wrapped in a FutureTask so that any exception it throws resurfaces at
        // get().
        FutureTask<Object> second = new FutureTask<>(new OldAttIntegrateTask(summaryLog, List.of(4702L), V, scmMap, RequestContext.get(), 4901L));
        // The first task's transaction stays open until the second has counted and waits on the summary row.
        TXHandle first = TX.required();
        // The first task runs inside the open transaction, so its writes stay uncommitted until
        // the handle is closed.
        new OldAttIntegrateTask(summaryLog, List.of(4701L), V, scmMap, RequestContext.get(), 4901L).call();
        new Thread(second).start();
        // Polls up to 500 × 20 ms, about ten seconds, until some session reports a blocker, i.e.
        // the second task is waiting; the loop ends either way.
        for (int i = 0; i < 500 && col("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS WHERE BLOCKER_ID IS NOT NULL").equals("0"); i++) {
            Thread.sleep(20);
        }
        // Committing the first transaction releases the second task, which then sees both files
        // finished.
        first.close();
        second.get();
        // Process state '2' on the summary shows the batch was completed after both tasks
        // committed.
        assertEquals("2", col("SELECT fprocessstate FROM t_hsas_attintegsumlog WHERE fid = 1"));
    }

    @Test
    void rejectedDispatchesOnlyReportGlobalState() {
        // Data type '2' is rejected with 3050; then, with enableWtcInte set to 'false', type '1'
        // is rejected with 3020. Each rejection only writes a version-level message and no summary
        // log.
        dispatch(V, 2, "2");
        sql("UPDATE t_hsbp_salaryparam SET fparamvalue = 'false' WHERE fparamkey = 'enableWtcInte'");
        dispatch(V, 2, "1");
        assertEquals("{\"version\":\"ATT-2026-02\",\"success\":\"2\",\"reasonCode\":\"3050\"},"
            + "{\"version\":\"ATT-2026-02\",\"success\":\"2\",\"reasonCode\":\"3020\"}", col("SELECT fcontent FROM t_wtis_receivelog ORDER BY fid"));
        assertEquals("0", col("SELECT COUNT(*) FROM t_hsas_attintegsumlog WHERE fbatchversionid = 'ATT-2026-02'"));
    }

    @Test
    void zeroFilesOnNewBatchThrows() {
        // A new batch version with zero files throws KDBizException instead of creating logs.
        assertThrows(KDBizException.class, () -> dispatch("ATT-NEW", 0, "1"));
    }
}
