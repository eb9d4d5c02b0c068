/*
 * Blocks saving of payroll calculation tasks whose status is the create or uncalculated code when
 * their setup fails checks. On the save operation it walks each entity. With the allmodify
 * variable it checks only the calculation rule version against the task end date. Otherwise it
 * checks a list of reference fields, then the attendance date range. Failures become fatal errors,
 * and some also write an isSaveErrorMark variable into the shared operation option.
 */
package kd.swc.hsas.opplugin.validator.guide;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.swc.hsas.business.payrolltask.service.PayRollTaskService;
import kd.swc.hsbp.common.enums.CalPayrollTaskStateEnum;
import kd.swc.hsbp.common.util.SWCObjectUtils;
import kd.swc.hsbp.opplugin.validator.SWCDataBaseValidator;

/**
 * 核算任务保存校验器
 */
public class CalPayrollTaskSaveValidator extends SWCDataBaseValidator {
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        String operateKey = this.getOperateKey();
        // Any other operation key passes with no check at all.
        if ("save".equals(operateKey)) {
            PayRollTaskService payRollTaskService = PayRollTaskService.createInstance();
            // Reference-field ids handed to the field check in the non-allmodify branch; built
            // once and reused for every entity.
            List<String> orderFieldList = Arrays.asList("payrollgroup.id", "payrollgroupv.id", "payrollscene.id", "payrollscenev.id", "calrule.id", "periodtype.id", "callistrule.id");
            // One option object serves the whole batch, so an isSaveErrorMark written for one
            // entity is overwritten by any later failing entity.
            OperateOption operateOption = this.getOption();
            for (ExtendedDataEntity dataEntity : dataEntities) {
                DynamicObject taskDyObj = dataEntity.getDataEntity();
                String taskStatus = taskDyObj.getString("taskstatus");
                // Tasks in any other status are skipped entirely.
                if (CalPayrollTaskStateEnum.CREATE.getCode().equals(taskStatus) || CalPayrollTaskStateEnum.UNCAL.getCode().equals(taskStatus)) {
                    Map<String, String> fieldErrMsgWhenSaveMap = PayRollTaskService.getFieldErrMsgWhenSaveMap(false);
                    // The branch follows the boolean that tryGetVariableValue returns for
                    // allmodify; the field and attendance checks below run only when it is false.
                    if (operateOption.tryGetVariableValue("allmodify", new RefObject(Boolean.FALSE.toString()))) {
                        if (payRollTaskService.verifyCalRuleV(taskDyObj, taskDyObj.getDate("ENDDATE"))) {
                            operateOption.setVariableValue("isSaveErrorMark", "calrulev");
                            String errMsg = fieldErrMsgWhenSaveMap.get("partmodify");
                            // If the map has no message for the key, the mark is still set but no
                            // error is added, so the save is not blocked.
                            if (errMsg != null) {
                                addFatalErrorMessage(dataEntity, errMsg);
                            }
                        }
                    } else {
                        Map<String, String> errFieldMap = payRollTaskService.checkFieldsBeforeSaveDataAndGetErrMap(dataEntity.getDataEntity(), orderFieldList);
                        if (errFieldMap.get("SaveErrorField") != null) {
                            operateOption.setVariableValue("isSaveErrorMark", errFieldMap.get("isSaveErrorMark"));
                            // The failing field name returned by the check is the key into the
                            // message map.
                            String errMsg = fieldErrMsgWhenSaveMap.get(errFieldMap.get("SaveErrorField"));
                            if (errMsg != null) {
                                addFatalErrorMessage(dataEntity, errMsg);
                            }
                        }
                        DynamicObject payrollSceneVInfo = taskDyObj.getDynamicObject("payrollscenev");
                        // 校验考勤时间段
                        if (payrollSceneVInfo != null && payrollSceneVInfo.getBoolean("isenableatt")) {
                            // The range is derived from the task's period and the scene version's
                            // period type; the error text treats an empty result as no usable
                            // earlier period.
                            DynamicObject calPeriodObj = payRollTaskService.getAttDateRange(payrollSceneVInfo, taskDyObj.getDynamicObject("period"), payrollSceneVInfo.getDynamicObject("periodtype"));
                            if (SWCObjectUtils.isEmpty(calPeriodObj)) {
                                String errorMsg = ResManager.loadKDString("当前薪资期间无可用的【上个/上上个期间】，考勤起止日期生成失败。",
                                        "CalPayrollTaskSaveValidator_0", "swc-hsas-opplugin", new Object[0]);
                                addFatalErrorMessage(dataEntity, errorMsg);
                            }
                        }
                    }
                }
            }
        }
    }
}
