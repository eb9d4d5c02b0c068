package kd.swc.hsas.business.cloudcolla;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * Salary file look-ups for the cloud collaboration plug-ins.
 */
public class CloudSalaryFileDataHelper {

    private static final CloudSalaryFileDataHelper INSTANCE = new CloudSalaryFileDataHelper();

    private CloudSalaryFileDataHelper() {
    }

    public static CloudSalaryFileDataHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The first object the API returned for the entity, if any.
     */
    public Optional<DynamicObject> getCurrentEntity(Map<String, List<DynamicObject>> apiData, String entityName) {
        List<DynamicObject> objects = apiData.get(entityName);
        return objects == null || objects.isEmpty() ? Optional.empty() : Optional.ofNullable(objects.get(0));
    }

    /**
     * Salary files of the department employee; only audited ones (status "C") when auditedOnly is true.
     */
    public List<DynamicObject> getSalaryFileByDepEmp(long depEmpId, boolean auditedOnly) {
        QFilter filter = new QFilter("depemp", "=", depEmpId);
        if (auditedOnly) {
            filter.and("status", "=", "C");
        }
        return Arrays.asList(new SWCDataServiceHelper("hsas_salaryfile").query("id,number,status", new QFilter[] {filter}));
    }
}
