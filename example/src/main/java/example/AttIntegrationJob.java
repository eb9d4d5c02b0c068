/*
 * Plays the attendance app pushing one batch. Optional integration parameters are first written to
 * t_hsbp_salaryparam. AttIntegrateManager then dispatches the batch with its async model turned
 * off. Afterwards the summary, file, detail and item logs, the non-recurring data and the receive
 * log for the batch version are printed, and the version string ties every query to the dispatch.
 */
package example;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.db.StandInDb;
import kd.bos.exception.KDException;
import kd.swc.hsas.business.attintegrate.AttIntegrateManager;

/**
 * J1: the attendance app pushes a batch. {@code dispatch version=.. files=N operator=.. datatype=1}; optional
 * {@code scheme=N} / {@code enable=false} change the integration parameters first.
 */
final class AttIntegrationJob {

    private AttIntegrationJob() {
    }

    static void run(String command, Map<String, String> args) throws Exception {
        String version = args.getOrDefault("version", "ATT-2026-02");
        // scheme= is written under the key scheme and enable= under enableWtcInte, both in the
        // wtcinte group; the argument text goes into fparamvalue unchanged.
        for (String key : new String[] {"scheme", "enable"}) {
            if (args.containsKey(key)) {
                StandInDb.execute("UPDATE t_hsbp_salaryparam SET fparamvalue = ? WHERE fparamgroup = 'wtcinte' AND fparamkey = ?",
                    new Object[] {args.get(key), "scheme".equals(key) ? key : "enableWtcInte"});
            }
        }
        AttIntegrateManager manager = new AttIntegrateManager();
        // The async model is switched off before dispatch; the log queries run as soon as
        // dispatchTask returns.
        manager.setAsyncModel(false);
        try {
            // Defaults are 2 files, operator 4901 and datatype "1". A non-numeric files or
            // operator value throws NumberFormatException out of run, because only KDException is
            // caught.
            manager.dispatchTask(version, Integer.parseInt(args.getOrDefault("files", "2")),
                Long.valueOf(args.getOrDefault("operator", "4901")), args.getOrDefault("datatype", "1"));
            System.out.println("dispatchTask returned");
        } catch (KDException e) {
            System.out.println("dispatchTask threw " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
        print("summary log", "SELECT fnumber, foperationtype, ffilequantity, fintegrationquantity, fsuccessquantity, ffailquantity,"
            + " fprocessstate, fwritebackstate, fwritebackfilequantity, fintegrationstatus FROM t_hsas_attintegsumlog"
            + " WHERE fbatchversionid = ?", version);
        print("file logs", "SELECT fattfileid, fprocessstate, fprocessresult, fignoredstate, fwritebackstate FROM t_hsas_attintegfilelog"
            + " WHERE fbatchversionid = ? ORDER BY fattfileid", version);
        // Detail and item logs reach the batch through the fbatchversionid of their summary log.
        // Person names come from left joins, so a row without a matching dep-emp or person still
        // prints, with a null name.
        print("detail logs", "SELECT d.fattfile, d.fdepemp, p.fname person, d.fattintegmapscm, d.fprocessresult, d.fignoredstate,"
            + " d.fwritebackstate FROM t_hsas_attintegdetaillog d JOIN t_hsas_attintegsumlog s ON s.fid = d.fattintegsumlog"
            + " LEFT JOIN t_hrpi_depemp e ON e.fid = d.fdepemp LEFT JOIN t_hrpi_person p ON p.fid = e.fperson"
            + " WHERE s.fbatchversionid = ? ORDER BY d.fattfile, d.fdepemp", version);
        print("item logs", "SELECT i.ftagnumber, i.fattsummaryitemid, i.fattitem, i.fvalue, i.freason, i.fstate FROM t_hsas_attintegitemlog i"
            + " JOIN t_hsas_attintegsumlog s ON s.fid = i.fattintegsumlog WHERE s.fbatchversionid = ? ORDER BY i.ftagnumber", version);
        // Non-recurring data is linked to the batch through fbatchnumber equal to the version.
        print("non-recurring data", "SELECT b.fidentifynumber, p.fname person, i.fname bizitem, b.fdatavalue, b.fbsed, b.fbsled,"
            + " b.fcalperiod, b.fbizuniquecode, b.fgroupid, b.fsalaryfile FROM t_hsas_nonrecurbizdata b LEFT JOIN t_hsbs_bizitem i"
            + " ON i.fid = b.fbizitem LEFT JOIN t_hrpi_depemp e ON e.fid = b.fdepemp LEFT JOIN t_hrpi_person p ON p.fid = e.fperson"
            + " WHERE b.fbatchnumber = ? ORDER BY b.fidentifynumber", version);
        print("attendance side received", "SELECT fmethod, fcontent FROM t_wtis_receivelog WHERE fversion = ? ORDER BY fid", version);
    }

    /**
     * Prints the title with the row count, then each row. Date values are replaced in the row map
     * with yyyy-MM-dd text; every other value prints with its own toString.
     */
    private static void print(String title, String sql, Object... params) {
        List<Map<String, Object>> rows = StandInDb.rows(sql, params);
        System.out.println("== " + title + " (" + rows.size() + ")");
        for (Map<String, Object> row : rows) {
            row.replaceAll((k, v) -> v instanceof Date ? new SimpleDateFormat("yyyy-MM-dd").format(v) : v);
            System.out.println("  " + row);
        }
    }
}
