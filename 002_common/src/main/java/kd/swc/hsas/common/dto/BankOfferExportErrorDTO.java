/*
 * Pairs a calculation result id with the error met while exporting it; the id is fixed at
 * construction, while the message can be replaced later.
 */
package kd.swc.hsas.common.dto;

/**
 * 导出异常信息：算薪结果ID及异常信息
 */
public class BankOfferExportErrorDTO {

    private Long id;

    private String errorMsg;

    public BankOfferExportErrorDTO(Long id, String errorMsg) {
        this.id = id;
        this.errorMsg = errorMsg;
    }

    public Long getId() {
        return id;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
