/*
 * Mutable check state for one attendance-integration subject, holding a pass flag, an ignored flag
 * and a reason code.
 */
package kd.swc.hsas.business.attintegrate;

/**
 * 考勤集成校验状态（文件、人员或项次）：默认通过、未忽略
 */
public class IntegrateState {

    /**
     * Starts true, so a state counts as passed until a check sets it false.
     */
    private boolean checkPass = true;

    private boolean ignored;

    private String reasonCode;

    public boolean isCheckPass() {
        return checkPass;
    }

    public void setCheckPass(boolean checkPass) {
        this.checkPass = checkPass;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }
}
