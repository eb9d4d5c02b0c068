// Stand-in for the host platform's class: routes service calls to the stand-ins of the attendance and tax apps.
package kd.swc.hsbp.common.util;

import stubs.itc.DataSynService;
import stubs.wtc.SalaryIntegrationService;

public class SWCMServiceUtils {

    public static Object invokeBizService(String cloud, String app, String service, String method, Object[] args) {
        if ("wtc".equals(cloud) && "wtis".equals(app) && "ISalaryIntegrationService".equals(service)) {
            return SalaryIntegrationService.invoke(method, args);
        }
        throw new IllegalArgumentException("no service " + cloud + "/" + app + "/" + service);
    }

    public static Object invokeSITService(String cloud, String service, String method, Object[] args) {
        if ("itc".equals(cloud) && "IDataSynService".equals(service)) {
            return DataSynService.invoke(method, args);
        }
        throw new IllegalArgumentException("no service " + cloud + "/" + service);
    }
}
