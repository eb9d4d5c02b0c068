// Stand-in for the host platform's class: the cloud collaboration plug-in hooks, run in the order afterAssembleData, execute, afterCommit.
package kd.swc.hsbp.common.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public interface AbstractCloudCollaExecutePlugin {

    /** Returns the messages of the assemble step; none by default. */
    default List<String> afterAssembleData(Map<String, List<DynamicObject>> fieldMapResult, Map<String, Object> fieldRuleResult,
            Map<String, List<DynamicObject>> assembleSaveData, Map<String, Object> commonParams, Map<String, Object> ruleEngineData,
            String currentTriggerObjectName) {
        return new ArrayList<>();
    }

    /** Returns the messages of the execute step; none by default. */
    default List<String> execute(List<DynamicObject> executeData, Map<String, Object> ruleEngineData) {
        return new ArrayList<>();
    }

    default void afterCommit(List<DynamicObject> executeData, Map<String, Object> ruleEngineData) {
    }
}
