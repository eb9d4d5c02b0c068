// Stand-in for the host platform's class: calls the plug-ins of an extension point.
package kd.hr.hbp.business.service.diff;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class HRPluginProxy<T> {

    private final List<T> plugins = new ArrayList<>();

    HRPluginProxy(T dflt) {
        plugins.add(dflt);
    }

    public <R> List<R> callAfter(Function<T, R> call) {
        List<R> results = new ArrayList<>(plugins.size());
        for (T plugin : plugins) {
            results.add(call.apply(plugin));
        }
        return results;
    }
}
