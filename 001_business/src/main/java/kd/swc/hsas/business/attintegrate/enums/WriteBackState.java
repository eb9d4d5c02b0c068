/*
 * Whether an attendance-integration write-back has finished, as a two-valued enum whose string
 * codes come from getCode.
 */
package kd.swc.hsas.business.attintegrate.enums;

/**
 * 考勤集成回写状态
 */
public enum WriteBackState {
    INCOMPLETE("0"),
    COMPLETE("1");

    private final String code;

    WriteBackState(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
