/*
 * Validates the condition-item rows of a data-grade form and maps a value-type code to its
 * description. checkConditionRequired walks the rows in order and stops at the first missing
 * required field, shows a tip naming that row and returns TRUE. It uses getValueTypeDesc to pick
 * the type-specific check: accuracy for decimals, length for text, currency for amounts. It
 * returns FALSE only when every row passes.
 */
package kd.swc.hsas.business.datagrade.helper;

import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.swc.hsbp.business.datagrade.enums.DataGradeValueTypeEnum;
import kd.swc.hsbp.common.util.SWCObjectUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * Holds no fields, so its methods keep no state between calls.
 */
public class DataGradeHelper {

    /**
     * 校验条件项页签是否必录，有未录入项时返回 TRUE
     */
    public Boolean checkConditionRequired(DynamicObjectCollection datas, IFormView view) {

        // An empty collection skips the loop and returns FALSE without showing any tip.
        int size = datas.size();

        for (int i = 0; i < size; i++) {
            DynamicObject dataObj = datas.get(i);

            String entityConditionName = dataObj.getString("conditionitemname");

            if (SWCStringUtils.isEmpty(entityConditionName)) {
                // The loop index is zero-based, while the message shows i + 1, so the third row (i
                // = 2) is reported as row 3.
                String msg = String.format(Locale.ROOT,
                        ResManager.loadKDString("条件设置第%s行，条件名称不能为空",
                                "DataGradeBaseEdit_26", "swc-hsas-formplugin"), i + 1);
                view.showTipNotification(msg);
                // Returning here leaves later rows unchecked, so the user sees one tip per call.
                return Boolean.TRUE;

            }

            DynamicObject valTypeObj = dataObj.getDynamicObject("conditionvaltype");
            if (SWCObjectUtils.isEmpty(valTypeObj)) {
                String msg = String.format(Locale.ROOT,
                        ResManager.loadKDString("条件设置第%s行，数据类型不能为空",
                                "DataGradeBaseEdit_27", "swc-hsas-formplugin"), i + 1);
                view.showTipNotification(msg);
                return Boolean.TRUE;
            }

            String valTypeNum = valTypeObj.getString("number");
            if(SWCStringUtils.isEmpty(valTypeNum)){
                // When the type object has no number, this returns TRUE without showing any
                // notification.
                return Boolean.TRUE;
            }

            // Later branches compare descriptions rather than codes, and a null result equals none
            // of them, so integer, date or unrecognized types need no extra field.
            String valTypeDesc = getValueTypeDesc(valTypeNum);

            if (SWCStringUtils.equals(valTypeDesc, DataGradeValueTypeEnum.DECIMAL.getDesc())) {
                String accuracyDesc = dataObj.getString("conditionaccuracy");
                if (SWCStringUtils.isEmpty(accuracyDesc)) {
                    String msg = String.format(Locale.ROOT,
                            ResManager.loadKDString("条件设置第%s行，数据精度不能为空",
                                    "DataGradeBaseEdit_28", "swc-hsas-formplugin"), i + 1);
                    view.showTipNotification(msg);
                    return Boolean.TRUE;
                }
            } else if (SWCStringUtils.equals(valTypeDesc, DataGradeValueTypeEnum.TEXT.getDesc())) {
                // A length of 0 counts as missing, the same as an unset value.
                Integer length = dataObj.getInt("conditionlength");
                if (SWCObjectUtils.isEmpty(length) || length == 0) {
                    String msg = String.format(Locale.ROOT,
                            ResManager.loadKDString("条件设置第%s行，数据长度不能为空",
                                    "DataGradeBaseEdit_29", "swc-hsas-formplugin"), i + 1);
                    view.showTipNotification(msg);
                    return Boolean.TRUE;
                }

            } else if (SWCStringUtils.equals(valTypeDesc, DataGradeValueTypeEnum.AMOUNT.getDesc())) {
                DynamicObject curDynObj = dataObj.getDynamicObject("conditioncurrency");
                if (SWCObjectUtils.isEmpty(curDynObj)) {
                    String msg = String.format(Locale.ROOT,
                            ResManager.loadKDString("条件设置第%s行，币别不能为空",
                                    "DataGradeBaseEdit_30", "swc-hsas-formplugin"), i + 1);
                    view.showTipNotification(msg);
                    return Boolean.TRUE;
                }
            }

        }

        // Reached only after every row has passed the name, type and type-specific checks.
        return Boolean.FALSE;

    }

    /**
     * 根据数据类型编码获取其描述
     */
    public String getValueTypeDesc(String valTypeNum) {
        // 数值类型
        if (SWCStringUtils.equals(valTypeNum,
                DataGradeValueTypeEnum.DECIMAL.getCode())) {
            return DataGradeValueTypeEnum.DECIMAL.getDesc();
            // 金额类型
        } else if (SWCStringUtils.equals(valTypeNum,
                DataGradeValueTypeEnum.AMOUNT.getCode())) {
            return DataGradeValueTypeEnum.AMOUNT.getDesc();
            // 文本类型
        } else if (SWCStringUtils.equals(valTypeNum,
                DataGradeValueTypeEnum.TEXT.getCode())) {
            return DataGradeValueTypeEnum.TEXT.getDesc();
            // 整型
        } else if (SWCStringUtils.equals(valTypeNum,
                DataGradeValueTypeEnum.INTEGER.getCode())) {
            return DataGradeValueTypeEnum.INTEGER.getDesc();
            // 日期类型
        } else if (SWCStringUtils.equals(valTypeNum,
                DataGradeValueTypeEnum.DATE.getCode())) {
            return DataGradeValueTypeEnum.DATE.getDesc();
        }
        // Returned for a null code or one matching no constant, so the caller applies no
        // type-specific check to that row.
        return null;
    }

}
