// Stand-in for the host platform's class: builds a proxy over the plug-ins of an extension point.
package kd.hr.hbp.business.service.diff;

import java.util.Map;

public class HRPlugInProxyFactory {

    /** No extensions are registered in the stand-in, so the proxy calls only the default plug-in. */
    public static <T> HRPluginProxy<T> create(T dflt, Class<T> iface, String extKey, Map<String, Object> param) {
        return new HRPluginProxy<>(dflt);
    }
}
