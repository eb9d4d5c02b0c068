// Stand-in for the host platform's class: the value types of a data grade condition (code = data type number).
package kd.swc.hsbp.business.datagrade.enums;

public enum DataGradeValueTypeEnum {
    DECIMAL("1010", "数值"), AMOUNT("1020", "金额"), TEXT("1030", "文本"), INTEGER("1040", "整数"), DATE("1050", "日期");

    private final String code;
    private final String desc;

    DataGradeValueTypeEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
