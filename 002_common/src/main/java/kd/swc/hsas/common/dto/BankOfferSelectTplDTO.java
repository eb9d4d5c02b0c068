package kd.swc.hsas.common.dto;

/**
 * 银行报盘所选模板（导出时只传递）
 */
public class BankOfferSelectTplDTO {
}
