/*
 * Entry point: parses the command and its key=value arguments, runs the seed SQL script,
 * dispatches to the job for the command, and finally prints the tables named in show=. printTable
 * is also called by jobs that dump whole tables.
 */
package example;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.db.StandInDb;

/**
 * The example program: plays the host platform's part for each job.
 * Usage: {@code <command> <seed.sql> [key=value ...]}; {@code show=t_a,t_b} prints those tables afterwards.
 */
public class Main {

    public static void main(String[] argv) throws Exception {
        // The command and the seed script are both required; with fewer arguments the program
        // exits with status 2.
        if (argv.length < 2) {
            System.err.println("usage: <command> <seed.sql> [key=value ...]");
            System.exit(2);
        }
        String command = argv[0];
        Map<String, String> args = new LinkedHashMap<>();
        // Options start at index 2 and split at the first '=', so "a=b=c" gives a="b=c" and a bare
        // "x" gives x="". A repeated key keeps its last value.
        for (int i = 2; i < argv.length; i++) {
            int eq = argv[i].indexOf('=');
            args.put(eq < 0 ? argv[i] : argv[i].substring(0, eq), eq < 0 ? "" : argv[i].substring(eq + 1));
        }
        // The seed runs before every job, so each job starts from the seeded tables.
        StandInDb.runScript(argv[1]);
        switch (command) {
            case "dispatch" -> AttIntegrationJob.run(command, args);
            case "withdraw" -> WithdrawJob.run(command, args);
            case "delete-attbizdata", "exist-attbizdata" -> AttBizDataJob.run(command, args);
            case "attbizdata-list" -> AttBizDataListJob.run(command, args);
            case "bankoffer-text", "bankoffer-excel" -> BankOfferJob.run(command, args);
            case "datagrade-check", "paysetting-rate" -> RuleCheckJob.run(command, args);
            case "approvebill-preview", "approve-f7", "side-workflow" -> ApproveJob.run(command, args);
            case "colla-taxfile" -> CollaTaxFileJob.run(command, args);
            case "callistview-upgrade" -> CalListViewJob.run(command, args);
            case "validate-payrolltask", "validate-insurance", "validate-nonrecur" -> ValidatorJob.run(command, args);
            // An unknown command exits with status 2, after the seed has already run.
            default -> {
                System.err.println("unknown command: " + command);
                System.exit(2);
            }
        }
        // show= is read after the job, so the printed tables include the job's changes; each name
        // is trimmed.
        String show = args.get("show");
        if (show != null && !show.isEmpty()) {
            for (String table : show.split(",")) {
                printTable(table.trim());
            }
        }
    }

    /** Prints every row of one table of the stand-in database. */
    public static void printTable(String table) throws Exception {
        Connection conn = StandInDb.connection();
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM " + table)) {
            ResultSetMetaData md = rs.getMetaData();
            System.out.println("== " + table);
            while (rs.next()) {
                StringBuilder line = new StringBuilder();
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    // Each row prints as lower-cased column=value pairs in column order, separated
                    // by spaces.
                    line.append(c > 1 ? " " : "").append(md.getColumnName(c).toLowerCase()).append('=').append(rs.getObject(c));
                }
                System.out.println(line);
            }
        }
    }
}
