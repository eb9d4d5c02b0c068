// Stand-in for the host platform's class: reason codes of business data that failed integration.
package kd.swc.hsbp.common.enums;

public enum BizDataFailStatusEnum {
    FAILSTATUS_1010("1010"), FAILSTATUS_1050("1050"), FAILSTATUS_3010("3010"), FAILSTATUS_3020("3020"),
    FAILSTATUS_3030("3030"), FAILSTATUS_3050("3050"), FAILSTATUS_3060("3060"), FAILSTATUS_6013("6013");

    private final String code;

    BizDataFailStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
