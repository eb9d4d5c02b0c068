/*
 * Kind of attendance-integration operation, push or withdraw, each exposing its string code
 * through getCode.
 */
package kd.swc.hsas.business.attintegrate.enums;

/**
 * 考勤集成操作类型
 */
public enum OperationType {
    PUSH("1"),
    WITHDRAW("2");

    private final String code;

    OperationType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
