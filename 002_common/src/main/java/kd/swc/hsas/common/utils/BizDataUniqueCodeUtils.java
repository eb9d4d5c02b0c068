/*
 * Builds the business data unique code as the tag number, '_' and the business item id, e.g.
 * WT4801 and 4301 give WT4801_4301.
 */
package kd.swc.hsas.common.utils;

/**
 * 业务数据唯一编码
 */
public class BizDataUniqueCodeUtils {

    /**
     * 由考勤数据唯一标识与业务项目id组成，同一输入总是得到同一编码
     */
    public static String getBizDataUniqueCode(String tagNumber, Long bizItemId) {
        return tagNumber + "_" + bizItemId;
    }
}
