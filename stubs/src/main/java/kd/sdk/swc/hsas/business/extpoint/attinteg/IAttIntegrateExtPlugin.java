// Stand-in for the host platform's class: extension point of the attendance integration.
package kd.sdk.swc.hsas.business.extpoint.attinteg;

import kd.sdk.swc.hsas.common.events.attinteg.AfterCreateBizDataEvent;

public interface IAttIntegrateExtPlugin {

    default void afterCreateBizData(AfterCreateBizDataEvent event) {
    }
}
