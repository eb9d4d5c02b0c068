/*
 * Default attendance-integration extension whose afterCreateBizData hook does nothing, so the
 * created business data is left as it was.
 */
package kd.swc.hsas.business.attintegrate;

import kd.sdk.swc.hsas.business.extpoint.attinteg.IAttIntegrateExtPlugin;
import kd.sdk.swc.hsas.common.events.attinteg.AfterCreateBizDataEvent;

/**
 * 考勤集成默认扩展插件：保留生成的业务数据
 */
public class DefaultAttIntegrateExtPlugin implements IAttIntegrateExtPlugin {

    @Override
    public void afterCreateBizData(AfterCreateBizDataEvent event) {
    }
}
