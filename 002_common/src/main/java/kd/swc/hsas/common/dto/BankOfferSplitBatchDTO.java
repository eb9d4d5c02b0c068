/*
 * Carries one batch of a large export that has been split into parts. A batch holds the pay detail
 * ids in it, the rows of string values to write, a map from field name to type and length
 * information, a batch id and the column DTOs. The constructor sets only the ids, rows and map;
 * batchId and exportFiledDTOList stay null until their setters run.
 */
package kd.swc.hsas.common.dto;

import java.util.List;
import java.util.Map;

/**
 * 大数据量导出文件分割批次
 */
public class BankOfferSplitBatchDTO {
    /**
     * 批次ID
     */
    private Long batchId;

    /**
     * 导出文件字段DTO
     */
    private List<BankOfferExportFiledDTO> exportFiledDTOList;
    /**
     * 批次内算薪结果ID
     */
    private List<Long> payDetailIdList;
    /**
     * 批次内导出数据
     */
    private List<List<String>> dataList;
    /**
     * 批次内字段名/数据类型/字段长度
     */
    private Map<String, String> filedNameMap;

    /**
     * Stores the three references as given, so later changes to those lists or to the map show
     * through this DTO.
     */
    public BankOfferSplitBatchDTO(List<Long> payDetailIdList, List<List<String>> dataList, Map<String, String> filedNameMap) {
        this.payDetailIdList = payDetailIdList;
        this.dataList = dataList;
        this.filedNameMap = filedNameMap;
    }

    public Long getBatchId() {
        return batchId;
    }

    public void setBatchId(Long batchId) {
        this.batchId = batchId;
    }

    public List<BankOfferExportFiledDTO> getExportFiledDTOList() {
        return exportFiledDTOList;
    }

    public void setExportFiledDTOList(List<BankOfferExportFiledDTO> exportFiledDTOList) {
        this.exportFiledDTOList = exportFiledDTOList;
    }

    public List<Long> getPayDetailIdList() {
        return payDetailIdList;
    }

    public void setPayDetailIdList(List<Long> payDetailIdList) {
        this.payDetailIdList = payDetailIdList;
    }

    public List<List<String>> getDataList() {
        return dataList;
    }

    public void setDataList(List<List<String>> dataList) {
        this.dataList = dataList;
    }

    public Map<String, String> getFiledNameMap() {
        return filedNameMap;
    }

    public void setFiledNameMap(Map<String, String> filedNameMap) {
        this.filedNameMap = filedNameMap;
    }
}
