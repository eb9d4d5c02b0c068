/*
 * Two-valued ignored flag, each constant carrying the string code that getCode returns.
 */
package kd.swc.hsas.business.attintegrate.enums;

/**
 * 考勤集成忽略状态
 */
public enum IgnoredState {
    YES("1"),
    NO("0");

    private final String code;

    IgnoredState(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
