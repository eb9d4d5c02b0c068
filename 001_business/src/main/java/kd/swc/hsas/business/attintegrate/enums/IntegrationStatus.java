/*
 * The summary log has only running and complete, with the same codes as those stages in
 * IntegrationProcessState.
 */
package kd.swc.hsas.business.attintegrate.enums;

/**
 * 考勤集成状态（汇总日志）
 */
public enum IntegrationStatus {
    RUNNING("1"),
    COMPLETE("2");

    private final String code;

    IntegrationStatus(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
