package kd.swc.hsas.business.salaryfile;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.common.utils.BaseResult;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * Relates salary files with tax files (hsas_salarytaxfilerel).
 */
public class SalaryTaxFileRelServiceHelper {

    /**
     * Keeps the audited relation oldRelId when given, else creates one. A salary file already related to
     * another tax file is refused. The data of the result is the relation id.
     */
    public static BaseResult<Long> relateSalaryWithTaxFile(Long taxFileId, Long salaryFileId, Long oldRelId) {
        if (oldRelId != null) {
            return new BaseResult<>(true, null, oldRelId);
        }
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_salarytaxfilerel");
        DynamicObject other = helper.queryOne("id,taxfile", new QFilter[] {new QFilter("status", "=", "C"),
                new QFilter("salaryfile", "=", salaryFileId), new QFilter("taxfile", "!=", taxFileId)});
        if (other != null) {
            return new BaseResult<>(false, ResManager.loadKDString("薪资档案({0})已关联其他个税档案({1})。",
                    "SalaryTaxFileRelServiceHelper_0", "swc-hsas-business", String.valueOf(salaryFileId), String.valueOf(other.getLong("taxfile.id"))), null);
        }
        DynamicObject rel = helper.generateEmptyDynamicObject();
        rel.set("status", "C");
        rel.set("salaryfile", salaryFileId);
        rel.set("taxfile", taxFileId);
        DynamicObject saved = (DynamicObject) helper.saveOne(rel);
        return new BaseResult<>(true, null, saved.getLong("id"));
    }
}
