/*
 * Processing stage of an attendance-integration item (pending, running or complete), each with the
 * string code that getCode returns.
 */
package kd.swc.hsas.business.attintegrate.enums;

/**
 * 考勤集成处理状态
 */
public enum IntegrationProcessState {
    PENDING("0"),
    RUNNING("1"),
    COMPLETE("2");

    private final String code;

    IntegrationProcessState(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
