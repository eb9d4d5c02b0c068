/*
 * Outcome of processing one attendance-integration item (success, failure or ignored), each
 * exposing a string code via getCode.
 */
package kd.swc.hsas.business.attintegrate.enums;

/**
 * 考勤集成处理结果
 */
public enum ProcessResult {
    SUCCESS("1"),
    FAILURE("2"),
    IGNORED("3");

    private final String code;

    ProcessResult(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
