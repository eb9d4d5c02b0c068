package kd.swc.hsas.business.bankoffer.excel;

import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsas.business.bankoffer.vo.ExportResult;
import kd.swc.hsas.business.bankoffer.vo.WorkbookInfo;
import kd.swc.hsas.common.dto.BankOfferExportFiledDTO;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 银行报盘 Excel 写入
 */
public class ExcelHelper {

    private static final Log logger = LogFactory.getLog(ExcelHelper.class);

    /**
     * Writes one sheet: the title lines, a row of field names, then one row per data row with a column per field
     * DTO (in list order, the value taken at the DTO's seq). A failure is logged and counted in exportResult.
     * The last flag is not used (the only caller passes false).
     */
    public static void writeData(Workbook wb, WorkbookInfo workbookInfo, PageBatchDataProvider provider,
                                 ExportResult exportResult, List<BankOfferExportFiledDTO> exportFiledDTOList,
                                 boolean reserved) {
        try {
            Sheet sheet = wb.createSheet(workbookInfo.getSheetName());
            int rowIndex = 0;
            for (String title : workbookInfo.getTitleLines()) {
                sheet.createRow(rowIndex++).createCell(0).setCellValue(title);
            }
            Row head = sheet.createRow(rowIndex++);
            for (int col = 0; col < exportFiledDTOList.size(); col++) {
                head.createCell(col).setCellValue(exportFiledDTOList.get(col).getFieldName());
            }
            for (List<String> data : provider.getDataList()) {
                Row row = sheet.createRow(rowIndex++);
                for (int col = 0; col < exportFiledDTOList.size(); col++) {
                    row.createCell(col).setCellValue(data.get(exportFiledDTOList.get(col).getSeq()));
                }
            }
        } catch (RuntimeException e) {
            logger.error("bank offer excel write failed", e);
            exportResult.addFailCount(1);
        }
    }
}
