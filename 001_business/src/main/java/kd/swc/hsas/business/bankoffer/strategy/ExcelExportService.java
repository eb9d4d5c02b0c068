/*
 * Turns each split batch of bank offer rows into an Excel file and returns where it was written.
 * dealExportDataBefore wraps every batch in an ExcelBatchExportThread that shares the data
 * package's request context, batch export DTO, template and selected template. Each thread's
 * getExportUrl derives a workbook layout from the template, the batch's field-name map and the
 * export file name. It then writes the batch rows into a streaming workbook and writes that out
 * through BankOfferHelper.writeFile, giving an empty string when the write reports failure.
 */
package kd.swc.hsas.business.bankoffer.strategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsas.business.bankoffer.BankOfferHelper;
import kd.swc.hsas.business.bankoffer.BaseExportService;
import kd.swc.hsas.business.bankoffer.excel.ExcelHelper;
import kd.swc.hsas.business.bankoffer.excel.PageBatchDataProvider;
import kd.swc.hsas.business.bankoffer.excel.WorkbookBankOfferDeclareExport;
import kd.swc.hsas.business.bankoffer.vo.ExportResult;
import kd.swc.hsas.business.bankoffer.vo.WorkbookInfo;
import kd.swc.hsas.business.bankoffer.vo.exportPackage.DataPackage;
import kd.swc.hsas.common.dto.BankOfferBatchExportDTO;
import kd.swc.hsas.common.dto.BankOfferSelectTplDTO;
import kd.swc.hsas.common.dto.BankOfferSplitBatchDTO;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * 银行报盘 - Excel导出接口的默认实现
 */
public class ExcelExportService extends BaseExportService {

    private static final Log logger = LogFactory.getLog(ExcelExportService.class);

    /**
     * The package is kept by the base class and read back through getDataPackage when the threads
     * are built.
     */
    public ExcelExportService(DataPackage dataPackage) {
        super(dataPackage);
    }

    @Override
    public List<BaseBankOfferBatchExportThread> dealExportDataBefore(List<BankOfferSplitBatchDTO> splitBatchDTOList) {
        DataPackage dataPackage = getDataPackage();
        BankOfferBatchExportDTO batchExport = dataPackage.getBatchExport();
        DynamicObject bankOfferTpl = dataPackage.getBankOfferTpl();
        RequestContext requestContext = dataPackage.getRequestContext();
        BankOfferSelectTplDTO selectTpl = dataPackage.getSelectTpl();

        // One thread per split batch, in the same order as the input list, so an empty list yields
        // no threads.
        List<BaseBankOfferBatchExportThread> exportThreadList = new ArrayList<>(splitBatchDTOList.size());
        splitBatchDTOList.forEach(data -> {
            exportThreadList.add(new ExcelBatchExportThread(requestContext, data, batchExport, bankOfferTpl, selectTpl));
        });
        return exportThreadList;
    }

    /**
     * 分批导出线程
     *
     */
    class ExcelBatchExportThread extends BaseBankOfferBatchExportThread {

        public ExcelBatchExportThread(RequestContext requestContext,
                                      BankOfferSplitBatchDTO splitBatch,
                                      BankOfferBatchExportDTO dto,
                                      DynamicObject bankOfferTpl,
                                      BankOfferSelectTplDTO selectTpl) {
            super(requestContext, splitBatch, dto, bankOfferTpl, selectTpl);
        }

        @Override
        public String getExportUrl() throws Exception {

            Map<String, String> filedNameMap = this.splitBatch.getFiledNameMap();
            List<List<String>> dataList = this.splitBatch.getDataList();
            // Passed to writeData, which records any failure in it; the check right after the
            // write reads that state.
            ExportResult exportResult = new ExportResult(0);

            // 组装工作簿生成参数
            Map<String, Object> param = new HashMap<>(16);
            param.put("bankOfferTpl", bankOfferTpl);
            param.put("fieldNameMap", filedNameMap);
            param.put("filename", fileExportName);

            // The layout comes from the template plus the column-name map, and it also supplies
            // the row window used for the workbook below.
            WorkbookInfo workbookInfo = WorkbookBankOfferDeclareExport.generate(param);
            // A streaming POI workbook keeps only that many rows in memory and flushes older ones
            // to temporary storage, so a large batch is never held in memory all at once.
            Workbook wb = new SXSSFWorkbook(workbookInfo.getRowAccessWindowSize());

            String url = "";
            // The finally block closes the workbook on every path. That covers an exception from
            // writeData, the early return after a failed write and an exception from writeFile.
            // Callers get "" rather than null on failure.
            try {
                ExcelHelper.writeData(wb, workbookInfo, new PageBatchDataProvider() {}.addData(dataList), exportResult, this.exportFileDTO, false);
                if (exportResult.isFailure()) {
                    return "";
                }
                // Only reached when the write succeeded; the returned location becomes this
                // thread's result.
                url = BankOfferHelper.writeFile(wb, fileExportName);
            } finally {
                wb.close();
            }
            return url;
        }
    }
}
