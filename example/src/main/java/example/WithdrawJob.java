/*
 * Plays the attendance app withdrawing one pushed batch. The job first records the ids of the
 * business data records linked to the batch. It then calls AttIntegWithdrawHelper.batchWithdraw
 * with the version and any file ids, and prints the batch's remaining data and the withdraw logs.
 * Every query goes through prepare, which binds parameters by position.
 */
package example;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.db.StandInDb;
import kd.swc.hsas.business.attintegrate.AttIntegWithdrawHelper;
import kd.swc.hsas.business.attintegrate.enums.OperationType;

/** J2: the attendance app asks to withdraw one pushed batch ({@code version=..} [{@code attfile=id,id}]). */
final class WithdrawJob {

    /**
     * SUM_LOG takes two parameters, version then operation type; DETAIL_LOG embeds it, so each
     * query that uses either one passes those two values in that order.
     */
    private static final String SUM_LOG = "select fid from t_hsas_attintegsumlog where fbatchversionid = ? and foperationtype = ?";
    private static final String DETAIL_LOG = "select fid from t_hsas_attintegdetaillog where fattintegsumlog in (" + SUM_LOG + ")";

    private WithdrawJob() {
    }

    static void run(String command, Map<String, String> args) throws Exception {
        String version = args.get("version");
        Map<String, Object> params = new HashMap<>();
        params.put("version", version);
        // attfile= becomes a list of Longs, for example "3,5" gives [3, 5]; when it is absent or
        // empty, params has no attfile key.
        String attFile = args.getOrDefault("attfile", "");
        if (!attFile.isEmpty()) {
            params.put("attfile", Arrays.stream(attFile.split(",")).map(Long::valueOf).collect(Collectors.toList()));
        }
        String records = "select fid from t_hsas_attbizdatarecord where fid in "
            + "(select fattbizdatarecordid from t_hsas_attbizdata where fbatchnumber = ?)";
        // Record ids are taken before the withdraw, and the lookup goes through the batch's
        // t_hsas_attbizdata rows.
        List<Object> recordIds = column(records, version);
        System.out.println("result: " + AttIntegWithdrawHelper.batchWithdraw(params));
        String withdraw = OperationType.WITHDRAW.getCode();
        print("t_hsas_nonrecurbizdata (rows of the batch left)", "select * from t_hsas_nonrecurbizdata where fbatchnumber = ?", version);
        print("t_hsas_attbizdata (rows of the batch left)", "select * from t_hsas_attbizdata where fbatchnumber = ?", version);
        // All record ids present now, reduced to those seen before the withdraw, give the batch's
        // records that remain; both lists are read from the same fid column, so equals compares
        // like with like.
        List<Object> left = column("select fid from t_hsas_attbizdatarecord");
        left.retainAll(recordIds);
        System.out.println("== t_hsas_attbizdatarecord of the batch before: " + recordIds + ", left: " + left);
        print("t_hsas_attintegsumlog (withdraw)", "select * from t_hsas_attintegsumlog where fbatchversionid = ? and foperationtype = ?",
            version, withdraw);
        // The version and withdraw code fill the two placeholders inside DETAIL_LOG.
        print("t_hsas_attintegdetaillog", "select * from t_hsas_attintegdetaillog where fid in (" + DETAIL_LOG + ")", version, withdraw);
        print("t_hsas_attintegitemlog", "select * from t_hsas_attintegitemlog where fintegdetailedlog in (" + DETAIL_LOG + ")",
            version, withdraw);
    }

    /**
     * Returns the first column of every row, in result order.
     */
    private static List<Object> column(String sql, Object... params) throws Exception {
        List<Object> values = new ArrayList<>();
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                values.add(rs.getObject(1));
            }
        }
        return values;
    }

    private static void print(String title, String sql, Object... params) throws Exception {
        System.out.println("== " + title);
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                StringBuilder line = new StringBuilder();
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    line.append(c > 1 ? " " : "").append(md.getColumnName(c).toLowerCase()).append('=').append(rs.getObject(c));
                }
                System.out.println(line);
            }
        }
    }

    /**
     * Parameters are bound 1-based in the order given. The statement is returned open, and the
     * callers close it in try-with-resources.
     */
    private static PreparedStatement prepare(String sql, Object... params) throws Exception {
        PreparedStatement ps = StandInDb.connection().prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }
}
