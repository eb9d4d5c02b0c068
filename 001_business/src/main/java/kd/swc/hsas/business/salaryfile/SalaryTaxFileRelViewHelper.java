package kd.swc.hsas.business.salaryfile;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * Salary file and tax file relation: checks shared by the views.
 */
public class SalaryTaxFileRelViewHelper {

    /**
     * True when the tax cloud calculation is enabled for the country (tax app setting itc_taxcalsetting).
     */
    public static boolean enableTaxCal(long countryId) {
        DynamicObject setting = new SWCDataServiceHelper("itc_taxcalsetting").queryOne("id,enable",
                new QFilter[] {new QFilter("country", "=", countryId)});
        return setting != null && setting.getBoolean("enable");
    }
}
