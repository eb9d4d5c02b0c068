// Stand-in for the host platform's class: the workflow approval record control.
package kd.bos.workflow.component;

import java.util.Map;

import kd.bos.form.control.Control;

/**
 * Keeps its parameters and business key only to show them in toString.
 */
public class ApprovalRecord extends Control {

    private Map<String, Object> parameters;
    private String businessKey;

    public ApprovalRecord(String key) {
        super(key);
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    @Override
    public String toString() {
        return getKey() + "(businessKey=" + businessKey + " parameters=" + parameters + ")";
    }
}
