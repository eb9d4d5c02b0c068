/*
 * Rejects adjustment of social insurance records whose use status is not the code "0", which the
 * error text calls unused. Each record is checked on its own, and each failing record gets a fatal
 * error naming the person and the insurance period number.
 */
package kd.swc.hsas.opplugin.validator.insurance;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hsbp.opplugin.validator.SWCDataBaseValidator;

/**
 * 社保数据调整校验器
 */
public class InsuranceDataChangeValidator extends SWCDataBaseValidator {

    /**
     * 执行校验
     */
    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject obj = dataEntity.getDataEntity();

            String usestatus = obj.getString("usestatus");
            // Only a status of exactly "0" passes; every other value fails.
            if (!SWCStringUtils.equals(usestatus, "0")) {
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("{0}，{1}：仅可调整状态为“未使用”的社保数据。",
                        "InsuranceDataChangeValidator_0", "swc-hsas-opplugin",
                        obj.getString("person.name"),
                        obj.getString("sinsurperiodnumber")));
            }
        }

    }
}
