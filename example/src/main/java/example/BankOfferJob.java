/*
 * Exports bank offer rows through the host's export strategies. The job loads a template and its
 * field entries and turns each entry into an export field DTO. It collects one batch's rows as
 * string lists in field order and wraps everything in a DataPackage. The command then selects the
 * text or Excel export. Each returned URL is read back from disk and printed: text files line by
 * line with a line-ending check, and workbooks cell by cell.
 */
package example;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.business.bankoffer.BaseExportService;
import kd.swc.hsas.business.bankoffer.strategy.ExcelExportService;
import kd.swc.hsas.business.bankoffer.strategy.TextExportService;
import kd.swc.hsas.business.bankoffer.vo.exportPackage.DataPackage;
import kd.swc.hsas.common.dto.BankOfferBatchExportDTO;
import kd.swc.hsas.common.dto.BankOfferExportFiledDTO;
import kd.swc.hsas.common.dto.BankOfferSelectTplDTO;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/** J5/J6: exports the rows of {@code batch=} (default "small") with template {@code template=}. */
final class BankOfferJob {

    private BankOfferJob() {
    }

    static void run(String command, Map<String, String> args) throws Exception {
        // template= is required; a missing or non-numeric value fails at parseLong.
        long tplId = Long.parseLong(args.get("template"));
        DynamicObject tpl = new SWCDataServiceHelper("hsas_bankoffertpl").queryOne(
                "id,name,txthead,separateways,separator,fixlength,isshowseq,entryentity.fieldname,entryentity.fieldselect",
                new QFilter[] {new QFilter("id", "=", tplId)});
        // A null result ends the run before any export.
        if (tpl == null) {
            throw new IllegalArgumentException("no template " + tplId);
        }
        // The host fetches each field's value from the pay data; here fieldselect names a column of the row table.
        List<BankOfferExportFiledDTO> fields = new ArrayList<>();
        for (DynamicObject entry : tpl.getDynamicObjectCollection("entryentity")) {
            // Only the field name and the fieldselect column are taken from the entry; the other
            // constructor arguments are the fixed values shown, with a fresh counter at 0.
            BankOfferExportFiledDTO dto = new BankOfferExportFiledDTO(entry.getString("fieldname"), null, null,
                    entry.getString("fieldselect"), null, null, null, false, true, new AtomicInteger(0));
            dto.setId(entry.getLong("id"));
            // seq is the field's position among the entries, starting at 0.
            dto.setSeq(fields.size());
            fields.add(dto);
        }
        List<List<String>> rows = new ArrayList<>();
        for (DynamicObject row : new SWCDataServiceHelper("hsas_bankofferrow").query("id,payee,account,bank,amount",
                new QFilter[] {new QFilter("batch", "=", args.getOrDefault("batch", "small"))})) {
            List<String> values = new ArrayList<>();
            // Each row's values follow the field order, so value i in every row belongs to field
            // i; fieldselect is read as a column name of the queried selection
            // id,payee,account,bank,amount.
            fields.forEach(f -> values.add(row.getString(f.getFieldSelect())));
            rows.add(values);
        }
        Map<String, String> fieldNameMap = new HashMap<>();
        // The map carries the template name and the row count as text, for example count "3" for
        // three rows.
        fieldNameMap.put("name", tpl.getString("name"));
        fieldNameMap.put("count", String.valueOf(rows.size()));
        DataPackage dataPackage = new DataPackage(new BankOfferBatchExportDTO(), tpl, RequestContext.get(),
                new BankOfferSelectTplDTO(), fields, rows, fieldNameMap);
        // Every command other than bankoffer-text, which means bankoffer-excel, takes the Excel
        // strategy.
        boolean text = "bankoffer-text".equals(command);
        BaseExportService service = text ? new TextExportService(dataPackage) : new ExcelExportService(dataPackage);
        System.out.println("template " + tplId + " " + tpl.getString("name") + " separateways="
                + tpl.getString("separateways") + ", " + fields.size() + " fields, " + rows.size() + " rows");
        // Each URL is read back as a file URI, through both Paths.get(URI) and new File(URI).
        for (String url : service.export()) {
            System.out.println("url: " + url);
            if (text) {
                String head = tpl.getString("txthead");
                // The header line count is 0 for a null or empty txthead; otherwise it is the
                // number of pieces after splitting on \n, for example "A\nB" gives 2.
                printText(new String(Files.readAllBytes(Paths.get(URI.create(url))), StandardCharsets.UTF_8),
                        head == null || head.isEmpty() ? 0 : head.split("\n").length);
            } else {
                printCells(url);
            }
        }
    }

    /** Prints the lines (tabs as they are; long files cut after 12 lines) and checks the line ends. */
    private static void printText(String content, int headLines) {
        // Splitting on CRLF with limit -1 keeps the empty piece after a final CRLF, so
        // lines.length - 1 is the line count, and the loop skips that last piece.
        String[] lines = content.split("\r\n", -1);
        for (int i = 0; i < lines.length - 1; i++) {
            // Files with up to 30 pieces print in full; longer ones print the first 12 lines and
            // then a count. For example, 41 pieces print 12 lines and then "... 28 more lines".
            if (i < 12 || lines.length <= 30) {
                System.out.println("  |" + lines[i]);
            }
        }
        if (lines.length > 30) {
            System.out.println("  |... " + (lines.length - 13) + " more lines");
        }
        // The line right after the header is taken as the column-name line; min keeps the index in
        // range when the file is shorter than the header. Every line equal to it is listed by its
        // 1-based number, so a repeated column-name line shows as several positions.
        String names = lines[Math.min(headLines, lines.length - 1)];
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].equals(names)) {
                at.add(i + 1);
            }
        }
        // crlf-only is true when no bare LF remains after every CRLF is removed.
        System.out.println("lines=" + (lines.length - 1) + " crlf-only=" + (content.replace("\r\n", "").indexOf('\n') < 0)
                + " column-name lines at " + at);
    }

    private static void printCells(String url) throws Exception {
        DataFormatter formatter = new DataFormatter();
        // Only the first sheet is read, and try-with-resources closes the workbook.
        try (Workbook wb = WorkbookFactory.create(new File(URI.create(url)))) {
            Sheet sheet = wb.getSheetAt(0);
            System.out.println("  sheet " + sheet.getSheetName() + ", rows " + (sheet.getLastRowNum() + 1));
            for (Row row : sheet) {
                // The cut matches the text output: rows 0 to 11 always print, and every row prints
                // when the last row index is under 30. Printed row numbers are 1-based, and
                // DataFormatter renders cells as their displayed text.
                if (row.getRowNum() < 12 || sheet.getLastRowNum() < 30) {
                    List<String> cells = new ArrayList<>();
                    row.forEach(c -> cells.add(formatter.formatCellValue(c)));
                    System.out.println("  " + (row.getRowNum() + 1) + ": " + String.join(" | ", cells));
                }
            }
        }
    }
}
