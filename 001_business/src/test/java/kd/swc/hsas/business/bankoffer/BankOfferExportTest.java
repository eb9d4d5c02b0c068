/*
 * Checks text and Excel export of bank offer data. pkg builds a DataPackage from a template (head
 * text, separation way, separator and fixed length) and one field DTO per column name, and its
 * parameter map fills ${count}. TextExportService and ExcelExportService export a package to file
 * URLs that are read back here. assembleExportDataAfter is also called on its own, to see how each
 * way pads or separates cells; it changes the passed rows and field names in place.
 */
package kd.swc.hsas.business.bankoffer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.StandInDb;
import kd.bos.entity.EntityMetadataCache;
import kd.swc.hsas.business.bankoffer.strategy.ExcelExportService;
import kd.swc.hsas.business.bankoffer.strategy.TextExportService;
import kd.swc.hsas.business.bankoffer.vo.exportPackage.DataPackage;
import kd.swc.hsas.common.dto.BankOfferExportFiledDTO;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BankOfferExportTest {

    /**
     * Only a reset is needed, because every package here is built in code.
     */
    @BeforeAll
    static void schema() {
        StandInDb.reset();
    }

    /**
     * Each name becomes a field whose seq is its position (0 for the first); the parameter map
     * sets count to the row count, e.g. '501', which fills ${count} in the head.
     */
    private static DataPackage pkg(String way, String separator, int fixLength, String head, List<List<String>> rows,
                                   String... names) {
        DynamicObject tpl = new DynamicObject(EntityMetadataCache.getDataEntityType("hsas_bankoffertpl"));
        tpl.set("name", "T");
        tpl.set("txthead", head);
        tpl.set("separateways", way);
        tpl.set("separator", separator);
        tpl.set("fixlength", fixLength);
        tpl.set("isshowseq", false);
        List<BankOfferExportFiledDTO> fields = new ArrayList<>();
        for (String name : names) {
            BankOfferExportFiledDTO dto = new BankOfferExportFiledDTO(name, null, null, null, null, null, null,
                    false, true, new AtomicInteger());
            dto.setSeq(fields.size());
            fields.add(dto);
        }
        return new DataPackage(null, tpl, RequestContext.get(), null, fields, rows, Map.of("count", "" + rows.size()));
    }

    /**
     * Arrays.asList gives fixed-size rows that still allow set, so cells can be rewritten in
     * place.
     */
    private static List<List<String>> rows(String[]... rows) {
        List<List<String>> list = new ArrayList<>();
        for (String[] row : rows) {
            list.add(Arrays.asList(row));
        }
        return list;
    }

    /**
     * Export URLs are file URIs, turned into a path and read as UTF-8.
     */
    private static String read(String url) throws Exception {
        return new String(Files.readAllBytes(Paths.get(URI.create(url))), StandardCharsets.UTF_8);
    }

    @Test
    void textExportWritesHeaderNamesOnceAndChunksOf500WithCrlf() throws Exception {
        List<List<String>> rows = new ArrayList<>();
        // 501 rows exceed one chunk of 500, so the export must still write the names line only
        // once.
        for (int i = 0; i < 501; i++) {
            rows.add(Arrays.asList("n" + i, "" + i));
        }
        DataPackage dataPackage = pkg("1", "", 0, "Total ${count}", rows, "Name", "Amt");
        List<String> urls = new TextExportService(dataPackage).export();
        assertEquals(1, urls.size());
        String text = read(urls.get(0));
        // The first 27 characters are the head "Total 501\r\n" (11), the names (10) and the first
        // row (6).
        assertEquals("Total 501\r\nName,Amt\r\nn0,0\r\n", text.substring(0, 27));
        assertEquals(1, text.split("Name,Amt\r\n", -1).length - 1);
        // The head, names and 501 data lines make 503 line endings; the '\n' count matching the
        // '\r\n' count shows there is no bare LF.
        assertEquals(503, text.split("\r\n", -1).length - 1);
        assertEquals(503, text.split("\n", -1).length - 1);
        // The package's first cell still reads 'n0' after export, without separator or padding.
        assertEquals("n0", dataPackage.getDataList().get(0).get(0));
    }

    @Test
    void excelExportWritesTitleNamesAndRows() throws Exception {
        DataPackage dataPackage = pkg("1", "", 0, "Total ${count}", rows(new String[] {"Li", "10.00"},
                new String[] {"张三", "20.00"}), "Name", "Amt");
        String url = new ExcelExportService(dataPackage).export().get(0);
        try (Workbook wb = WorkbookFactory.create(new File(URI.create(url)))) {
            Sheet sheet = wb.getSheetAt(0);
            DataFormatter f = new DataFormatter();
            assertEquals("Total 2", f.formatCellValue(sheet.getRow(0).getCell(0)));
            assertEquals("Amt", f.formatCellValue(sheet.getRow(1).getCell(1)));
            assertEquals("张三", f.formatCellValue(sheet.getRow(3).getCell(0)));
            // Row 0 is the title, row 1 the names and rows 2–3 the data, so the last row index is
            // 3.
            assertEquals(3, sheet.getLastRowNum());
        }
    }

    @Test
    void excelExportGivesEmptyUrlWhenCellCannotBeWritten() throws Exception {
        // 40000 characters exceed the 32767 an Excel cell can hold; the service then returns a
        // single empty URL instead of throwing.
        DataPackage dataPackage = pkg("1", "", 0, "", rows(new String[] {"x".repeat(40000)}), "Name");
        assertEquals(List.of(""), new ExcelExportService(dataPackage).export());
    }

    @Test
    void tabWaySetsWidthToNextMultipleOf8AboveLongest() {
        // widths: "张三李四" = 8 -> 16; "Account" = 7 -> 8; separator tab after all but the last column
        List<List<String>> rows = rows(new String[] {"张三李四", "12"}, new String[] {"Li", "1234567"});
        DataPackage dataPackage = pkg("3", "", 0, "", rows, "Name", "Account");
        List<BankOfferExportFiledDTO> fields = dataPackage.getExportFiledDTOList();
        new TextExportService(dataPackage).assembleExportDataAfter(rows, fields);
        // Tabs pad each cell to the column width at 8-column stops, and one more separator tab
        // follows all but the last column. So "Name" (4) needs 2 tabs to reach 16 plus 1
        // separator, and "Account" (7) needs 1 tab to reach 8.
        assertEquals("Name\t\t\t", fields.get(0).getFieldName());
        assertEquals("Account\t", fields.get(1).getFieldName());
        assertEquals(Arrays.asList("张三李四\t\t", "12\t"), rows.get(0));
        assertEquals(Arrays.asList("Li\t\t\t", "1234567\t"), rows.get(1));
    }

    @Test
    void separatorByWayGoesBetweenColumnsOnly() {
        // Way 1 joins with commas, 2 with pipes, 4 with two spaces (matching the fixLength 2 that
        // pkg gets) and 5 with the custom "^|"; nothing follows the last cell.
        String[][] cases = {{"1", "", "a,b,c"}, {"2", "", "a|b|c"}, {"4", "", "a  b  c"}, {"5", "^|", "a^|b^|c"}};
        for (String[] c : cases) {
            List<List<String>> rows = rows(new String[] {"a", "b", "c"});
            DataPackage dataPackage = pkg(c[0], c[1], 2, "", rows, "X", "Y", "Z");
            new TextExportService(dataPackage).assembleExportDataAfter(rows, dataPackage.getExportFiledDTOList());
            assertEquals(c[2], String.join("", rows.get(0)), "way " + c[0]);
        }
    }
}
