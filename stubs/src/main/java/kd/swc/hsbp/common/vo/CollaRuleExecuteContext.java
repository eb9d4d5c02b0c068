// Stand-in for the host platform's class: the state of one cloud collaboration rule run, filled by the host and the plug-ins.
package kd.swc.hsbp.common.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the flow type and hands out its mutable collections themselves, so callers fill them in
 * place; each starts empty.
 */
public class CollaRuleExecuteContext {

    private final String flowType;
    private final List<Map<String, Object>> preExeResult = new ArrayList<>();
    private final Map<String, List<Object>> convertedApiDatas = new HashMap<>();
    private final List<String> warnMsgs = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> result = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> batchTaskCenterData = new HashMap<>();
    private final Map<String, Object> exeResult = new HashMap<>();

    public CollaRuleExecuteContext(String flowType) {
        this.flowType = flowType;
    }

    public List<Map<String, Object>> getPreExeResult() {
        return preExeResult;
    }

    public Map<String, List<Object>> getConvertedApiDatas() {
        return convertedApiDatas;
    }

    public List<String> getWarnMsgs() {
        return warnMsgs;
    }

    public Map<String, List<Map<String, Object>>> getResult() {
        return result;
    }

    public Map<String, List<Map<String, Object>>> getBatchTaskCenterData() {
        return batchTaskCenterData;
    }

    public String getFlowType() {
        return flowType;
    }

    public Map<String, Object> getExeResult() {
        return exeResult;
    }
}
