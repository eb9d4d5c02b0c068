/*
 * Describes one column of an exported bank offer file: where its value comes from (source, value,
 * select field, query table), how it is padded to a fixed length, and whether thousands separators
 * and empty values are allowed. It also tracks a running maximum length. That maximum is kept in
 * an AtomicInteger, so reads and writes are atomic. The first constructor stores the counter it is
 * given, so DTOs built with the same counter share one maximum. The copy constructor, and
 * cloneThis, give each copy its own counter starting at 0.
 */
package kd.swc.hsas.common.dto;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 导出文件字段DTO
 */
public class BankOfferExportFiledDTO implements Cloneable {

    /**
     * id
     */
    private  Long id;
    /**
     * 序号
     */
    private  Integer seq;
    /**
     * 字段名称
     */
    private  String fieldName;
    /**
     * 字段来源
     */
    private  String fieldSource;
    /**
     * 字段来源值
     */
    private  String fieldValue;
    /**
     * 查询字段
     */
    private  String fieldSelect;
    /**
     * 查询表
     */
    private  String fieldQueryTable;
    /**
     * 字段长度
     */
    private  Integer fieldLength;
    /**
     * 不足长度补位方式
     */
    private  String fixWay;
    /**
     * 不足长度固定值
     */
    private  String fixContent;
    /**
     * 是否添加千位符
     */
    private  Boolean isShowThousandth;
    /**
     * 是否允许空值
     */
    private  Boolean isNull;
    /**
     * 字段最大长度值
     */
    private AtomicInteger fieldMaxLength;

    /**
     * Leaves id, seq and fieldQueryTable null; they must be set afterwards if needed.
     * fieldMaxLength must not be null, because getFieldMaxLength and setFieldMaxLength dereference
     * it.
     */
    public BankOfferExportFiledDTO (String fieldName, String fieldSource, String fieldValue,
                              String fieldSelect, Integer fieldLength, String fixWay,
                              String fixContent, Boolean isShowThousandth, Boolean isNull,
                              AtomicInteger fieldMaxLength) {
        this.fieldName = fieldName;
        this.fieldSource = fieldSource;
        this.fieldValue = fieldValue;
        this.fieldSelect = fieldSelect;
        this.fieldLength = fieldLength;
        this.fixWay = fixWay;
        this.fixContent = fixContent;
        this.isShowThousandth = isShowThousandth;
        this.isNull = isNull;
        this.fieldMaxLength = fieldMaxLength;
    }

    /**
     * Copies every configuration field by reference, but not the running maximum length. A null
     * argument throws NullPointerException on the first getter call.
     */
    public BankOfferExportFiledDTO(BankOfferExportFiledDTO exportFiledDTO) {
        this.id = exportFiledDTO.getId();
        this.seq = exportFiledDTO.getSeq();
        this.fieldName = exportFiledDTO.getFieldName();
        this.fieldSource = exportFiledDTO.getFieldSource();
        this.fieldValue = exportFiledDTO.getFieldValue();
        this.fieldSelect = exportFiledDTO.getFieldSelect();
        this.fieldLength = exportFiledDTO.getFieldLength();
        this.fixWay = exportFiledDTO.getFixWay();
        this.fixContent = exportFiledDTO.getFixContent();
        this.isShowThousandth = exportFiledDTO.getShowThousandth();
        this.isNull = exportFiledDTO.getNull();
        // A fresh counter keeps the copy's maximum separate, so setting it on the copy leaves the
        // source DTO's value unchanged.
        this.fieldMaxLength = new AtomicInteger(0);
        this.fieldQueryTable = exportFiledDTO.getFieldQueryTable();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Appends in place, so calling it twice adds the separator twice: "name" with "," applied
     * twice becomes "name,,".
     */
    public void addSeparateToFieldName(String separate) {
        this.fieldName = this.fieldName + separate;
    }

    public String getFieldSource() {
        return fieldSource;
    }

    public void setFieldSource(String fieldSource) {
        this.fieldSource = fieldSource;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getFieldSelect() {
        return fieldSelect;
    }

    public void setFieldSelect(String fieldSelect) {
        this.fieldSelect = fieldSelect;
    }

    public String getFieldQueryTable() {
        return fieldQueryTable;
    }

    public void setFieldQueryTable(String fieldQueryTable) {
        this.fieldQueryTable = fieldQueryTable;
    }

    public Integer getFieldLength() {
        return fieldLength;
    }

    public void setFieldLength(Integer fieldLength) {
        this.fieldLength = fieldLength;
    }

    public String getFixWay() {
        return fixWay;
    }

    public void setFixWay(String fixWay) {
        this.fixWay = fixWay;
    }

    public String getFixContent() {
        return fixContent;
    }

    public void setFixContent(String fixContent) {
        this.fixContent = fixContent;
    }

    public Boolean getShowThousandth() {
        return isShowThousandth;
    }

    public void setShowThousandth(Boolean showThousandth) {
        isShowThousandth = showThousandth;
    }

    public Boolean getNull() {
        return isNull;
    }

    public void setNull(Boolean aNull) {
        isNull = aNull;
    }

    public int getFieldMaxLength() {
        return fieldMaxLength.get();
    }

    /**
     * Overwrites the value rather than keeping the larger one, so a caller tracking a maximum must
     * compare before setting. The write is visible to every DTO that shares this counter.
     */
    public void setFieldMaxLength(int fieldMaxLength) {
        this.fieldMaxLength.getAndSet(fieldMaxLength);
    }

    /**
     * Uses the copy constructor instead of Object.clone, so the result starts with its own maximum
     * length of 0.
     */
    public BankOfferExportFiledDTO cloneThis() {
        return new BankOfferExportFiledDTO(this);
    }
}
