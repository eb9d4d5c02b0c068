/*
 * Holder with final fields for a sheet layout; WorkbookBankOfferDeclareExport builds it, and
 * ExcelHelper reads the name and title lines.
 */
package kd.swc.hsas.business.bankoffer.vo;

import java.util.List;

/**
 * 工作簿布局：工作表名、表头文本行、流式写入时内存保留的行数
 */
public class WorkbookInfo {

    private final String sheetName;

    /**
     * Written one per row in column 0 above the header row; empty when the template has no header
     * text.
     */
    private final List<String> titleLines;

    private final int rowAccessWindowSize;

    public WorkbookInfo(String sheetName, List<String> titleLines, int rowAccessWindowSize) {
        this.sheetName = sheetName;
        this.titleLines = titleLines;
        this.rowAccessWindowSize = rowAccessWindowSize;
    }

    public String getSheetName() {
        return sheetName;
    }

    public List<String> getTitleLines() {
        return titleLines;
    }

    public int getRowAccessWindowSize() {
        return rowAccessWindowSize;
    }
}
