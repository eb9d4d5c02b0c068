package kd.swc.hsas.common.dto;

/**
 * 银行报盘批量导出参数（导出时只传递）
 */
public class BankOfferBatchExportDTO {
}
