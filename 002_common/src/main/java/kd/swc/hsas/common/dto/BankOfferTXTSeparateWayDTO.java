/*
 * Carries how a text export splits columns: the way code, a custom separator, a fixed length and
 * whether to show a sequence. fixLength is taken as int and boxed, so its Integer getter never
 * returns null.
 */
package kd.swc.hsas.common.dto;

/**
 * Text导出分隔方式：分隔方式编码、自定义分隔符、固定位数
 */
public class BankOfferTXTSeparateWayDTO {

    private String separateWay;

    private String separator;

    private Integer fixLength;

    private Boolean isShowSeq;

    public BankOfferTXTSeparateWayDTO(String separateWay, String separator, int fixLength, Boolean isShowSeq) {
        this.separateWay = separateWay;
        this.separator = separator;
        this.fixLength = fixLength;
        this.isShowSeq = isShowSeq;
    }

    public String getSeparateWay() {
        return separateWay;
    }

    public String getSeparator() {
        return separator;
    }

    public Integer getFixLength() {
        return fixLength;
    }
}
