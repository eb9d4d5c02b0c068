// Stand-in for the host platform's class: source systems of business data.
package kd.swc.hsbp.common.enums;

public enum BizDataSrcSystemEnum {
    WTC("WTC");

    private final String code;

    BizDataSrcSystemEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
