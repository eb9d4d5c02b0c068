/*
 * Lists the fixed error cases for generating or updating a pay setting. Each constant carries a
 * code, a localized message definition and a second numeric code returned by getErrorEnum. Some
 * messages hold {0} and {1} placeholders that the caller has to fill. Every field is set once in
 * the constructor and read through the getters.
 */
package kd.swc.hsas.business.paysalarysetting.paysetting.entity;

import kd.swc.hsbp.common.entity.SWCI18NParam;

public enum UpdatePaySettingErrorEnum {

    /**
     * The first argument is the value returned by getCode; the last is the value returned by
     * getErrorEnum.
     */
    ERROR_ENUM("0", new SWCI18NParam("系统异常，请联系管理员。", "UpdatePaySettingErrorEnum_8", "swc-hsas-business"), "40000"),
    NOT_PAY_RULE("1", new SWCI18NParam("{0}({1})下无已审核可用的发放规则，生成发放设置失败。", "UpdatePaySettingErrorEnum_0", "swc-hsas-business"), "40004"),
    NOT_MATCH_RULE("2", new SWCI18NParam("发放规则中未匹配到适用的规则设置，生成发放设置失败。", "UpdatePaySettingErrorEnum_1", "swc-hsas-business"), "40005"),
    NOT_BANK_CARD("3", new SWCI18NParam("根据发放规则匹配不到银行卡，将无法进行薪资发放，请及时维护银行卡。", "UpdatePaySettingErrorEnum_2", "swc-hsas-business"), "40010"),
    MORE_BANK_CARD("4", new SWCI18NParam("根据发放规则未匹配到唯一的银行卡，将无法进行薪资发放，请及时维护银行卡。", "UpdatePaySettingErrorEnum_3", "swc-hsas-business"), "40009"),
    NOT_UPDATE_RULE("5", new SWCI18NParam("发放设置无变化，无需更新。", "UpdatePaySettingErrorEnum_4", "swc-hsas-business"), "40007"),
    NOT_UPDATE_BANK_CARD("6", new SWCI18NParam("银行卡无变化，无需更新。", "UpdatePaySettingErrorEnum_5", "swc-hsas-business"), "40011"),
    BANK_CARD_DELETE("7",new SWCI18NParam("使用的银行卡已删除，将无法进行薪资发放，请及时维护银行卡。", "UpdatePaySettingErrorEnum_6", "swc-hsas-business"), "40012"),
    AMOUNT_ACCURACY("8",new SWCI18NParam("发放规则中设置的发放金额与{0}金额精度要求（{1}位小数）不匹配，生成发放设置失败。", "UpdatePaySettingErrorEnum_7", "swc-hsas-business"), "40006"),
    /**
     * NOT_SALARY_FILE_PERM and SALARY_FILE_SUBMIT share "40002", so an errorEnum value does not
     * always identify a single constant.
     */
    NOT_SALARY_FILE_PERM("9", new SWCI18NParam("您没有该人员薪资档案的权限，无法更新。", "UpdatePaySettingErrorEnum_9", "swc-hsas-business"), "40002"),
    SALARY_FILE_ABANDON("10", new SWCI18NParam("档案已废弃，无法更新。", "UpdatePaySettingErrorEnum_10", "swc-hsas-business"), "40003"),
    SALARY_ITEM_UNUSE("11", new SWCI18NParam("规则设置中的实发项目{0}档案不可用，生成发放设置失败。", "UpdatePaySettingErrorEnum_11", "swc-hsas-business"), "40008"),
    SALARY_FILE_SUBMIT("12", new SWCI18NParam("档案已提交，无法更新。", "UpdatePaySettingErrorEnum_12", "swc-hsas-business"), "40002"),
    NOT_SALARY_FILE("13", new SWCI18NParam("权限内计薪人员无关联薪资档案，或计薪人员不存在，无需更新发放设置。", "UpdatePaySettingErrorEnum_13", "swc-hsas-business"), "40001");
    private String code;
    private SWCI18NParam i18nParam;
    private String errorEnum;

    UpdatePaySettingErrorEnum(String code, SWCI18NParam i18nParam, String errorEnum) {
        this.code = code;
        this.i18nParam = i18nParam;
        this.errorEnum = errorEnum;
    }




    public String getCode() {
        return code;
    }

    public SWCI18NParam getI18nParam() {
        return i18nParam;
    }

    /**
     * This method delegates to the param on each call, and nothing is cached in the enum.
     */
    public String getDesc() {
        return i18nParam.loadKDString();
    }

    public String getErrorEnum(){
        return errorEnum;
    }
}
