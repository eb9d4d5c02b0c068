/*
 * Gathers what a bank offer export fetch produces. The head table is keyed by algorithm id and
 * export column title and holds placeholder replacements. The data table is keyed by pay detail id
 * and column sequence and holds cell values. It also keeps the full pay detail id list, an
 * optional sequence from which columns are cut off, and export errors per id. The constructor
 * starts both tables and the error map empty, and addExportErrorDTOS merges errors by id.
 */
package kd.swc.hsas.common.dto;

import com.google.common.collect.HashBasedTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包含算薪结果数据表、表头数据表
 */
public class BankOfferFetchResultDTO {
    /**
     * 表头表 {algorithmId, exportTitleCol, placeholderReplacement}*/
    private HashBasedTable<Long, String, Object> headTable;

    /**
     * 全量的算薪结果ID （算薪结果中人员ID、算薪结果对应是金额为零排除人员ID等）
     * */
    private List<Long> payDetailIds;

    /**
     * 算薪结果数据表 {payDetailId, seq, value}
     */
    private HashBasedTable<Long, Integer, Object> dataTable;

    /**
     * 限制导出的字段长度溢出（长度超过字段限制长度）的序号，超出限制长度从此序号开始不导出
     */
    private Integer limitSeq;

    /**
     * 导出异常信息
     * < PayDetailId, 异常信息 >
     */
    private Map<Long, BankOfferExportErrorDTO> exportErrorMap;

    /**
     * Keeps the given id list itself, not a copy. limitSeq stays null until setLimitSeq is called.
     */
    public BankOfferFetchResultDTO(List<Long> payDetailIds) {
        this.payDetailIds = payDetailIds;
        this.headTable = HashBasedTable.create();
        this.dataTable = HashBasedTable.create();
        this.exportErrorMap = new HashMap<>(16);
    }

    public HashBasedTable<Long, String, Object> getHeadTable() {
        return headTable;
    }

    public void setHeadTable(HashBasedTable<Long, String, Object> headTable) {
        this.headTable = headTable;
    }

    public List<Long> getPayDetailIds() {
        return payDetailIds;
    }

    public void setPayDetailIds(List<Long> payDetailIds) {
        this.payDetailIds = payDetailIds;
    }

    public HashBasedTable<Long, Integer, Object> getDataTable() {
        return dataTable;
    }

    public void setDataTable(HashBasedTable<Long, Integer, Object> dataTable) {
        this.dataTable = dataTable;
    }

    public Integer getLimitSeq() {
        return limitSeq;
    }

    public void setLimitSeq(Integer limitSeq) {
        this.limitSeq = limitSeq;
    }

    public Map<Long, BankOfferExportErrorDTO> getExportErrorMap() {
        return exportErrorMap;
    }

    /**
     * A null list is ignored. The first DTO seen for an id is stored as is, and later ones for the
     * same id have their message appended to it with no separator. So messages "A" then "B" leave
     * "AB" in the stored DTO, which is the caller's first object.
     */
    public void addExportErrorDTOS(List<BankOfferExportErrorDTO> exportErrorDTOS) {
        if (exportErrorDTOS == null)
            return;
        exportErrorDTOS.forEach(data -> {
            BankOfferExportErrorDTO dto = exportErrorMap.get(data.getId());
            if (dto != null) {
                dto.setErrorMsg(dto.getErrorMsg() + data.getErrorMsg());
            } else {
                exportErrorMap.put(data.getId(), data);
            }
        });
    }
}
