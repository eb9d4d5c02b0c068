// Stand-in for the host platform's class: overall outcome of an attendance batch, with the reason code sent back.
package kd.swc.hsbp.common.enums;

public enum GlobalAttRecordStateEnum {
    SUCCESS(true, BizDataFailStatusEnum.FAILSTATUS_1010),
    DISENABLE_ATT_INTEGRATE_MAP_SCHEME(false, BizDataFailStatusEnum.FAILSTATUS_3020),
    ATT_INTEGRATE_MAP_SCHEME_NOT_MATCH(false, BizDataFailStatusEnum.FAILSTATUS_3020),
    ATT_DATA_NOT_SUPPORT(false, BizDataFailStatusEnum.FAILSTATUS_3050);

    private final boolean success;
    private final BizDataFailStatusEnum statusEnum;

    GlobalAttRecordStateEnum(boolean success, BizDataFailStatusEnum statusEnum) {
        this.success = success;
        this.statusEnum = statusEnum;
    }

    public boolean isSuccess() {
        return success;
    }

    public BizDataFailStatusEnum getStatusEnum() {
        return statusEnum;
    }
}
