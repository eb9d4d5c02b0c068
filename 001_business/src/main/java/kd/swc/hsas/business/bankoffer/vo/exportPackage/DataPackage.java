/*
 * Groups every input of one bank-offer export, each field set once in the constructor.
 * BaseExportService copies the field DTO list and the rows before changing them, so an export
 * leaves this package's lists as they were. The name map is handed to every batch, and the rows
 * are indexed through the field DTOs rather than by column order.
 */
package kd.swc.hsas.business.bankoffer.vo.exportPackage;

import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hsas.common.dto.BankOfferBatchExportDTO;
import kd.swc.hsas.common.dto.BankOfferExportFiledDTO;
import kd.swc.hsas.common.dto.BankOfferSelectTplDTO;

/**
 * 导出数据包：模板、导出字段、导出数据（每行按字段 seq 取值）及表头占位符取值
 */
public class DataPackage {

    private final BankOfferBatchExportDTO batchExport;
    private final DynamicObject bankOfferTpl;
    private final RequestContext requestContext;
    private final BankOfferSelectTplDTO selectTpl;
    private final List<BankOfferExportFiledDTO> exportFiledDTOList;
    /**
     * Each row is read at a field DTO's seq index, so a row must have at least as many values as
     * the largest seq plus one.
     */
    private final List<List<String>> dataList;
    /**
     * Passed to each batch DTO as is by BaseExportService.
     */
    private final Map<String, String> filedNameMap;

    public DataPackage(BankOfferBatchExportDTO batchExport, DynamicObject bankOfferTpl, RequestContext requestContext,
                       BankOfferSelectTplDTO selectTpl, List<BankOfferExportFiledDTO> exportFiledDTOList,
                       List<List<String>> dataList, Map<String, String> filedNameMap) {
        this.batchExport = batchExport;
        this.bankOfferTpl = bankOfferTpl;
        this.requestContext = requestContext;
        this.selectTpl = selectTpl;
        this.exportFiledDTOList = exportFiledDTOList;
        this.dataList = dataList;
        this.filedNameMap = filedNameMap;
    }

    public BankOfferBatchExportDTO getBatchExport() {
        return batchExport;
    }

    public DynamicObject getBankOfferTpl() {
        return bankOfferTpl;
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }

    public BankOfferSelectTplDTO getSelectTpl() {
        return selectTpl;
    }

    public List<BankOfferExportFiledDTO> getExportFiledDTOList() {
        return exportFiledDTOList;
    }

    public List<List<String>> getDataList() {
        return dataList;
    }

    public Map<String, String> getFiledNameMap() {
        return filedNameMap;
    }
}
