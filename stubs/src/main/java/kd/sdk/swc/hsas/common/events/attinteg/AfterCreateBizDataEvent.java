// Stand-in for the host platform's class: event raised after one business data object was created.
package kd.sdk.swc.hsas.common.events.attinteg;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * The setters store the event data, but only bizData can be read back.
 */
public class AfterCreateBizDataEvent extends EventObject {

    private Long salaryFileId;
    private Long bizItemId;
    private Map<String, Object> itemData;
    private DynamicObject periodTypeObj;
    private DynamicObject periodObj;
    private DynamicObject bizData;

    public AfterCreateBizDataEvent(Object source) {
        super(source);
    }

    public void setSalaryFileId(Long salaryFileId) {
        this.salaryFileId = salaryFileId;
    }

    public void setBizItemId(Long bizItemId) {
        this.bizItemId = bizItemId;
    }

    public void setItemData(Map<String, Object> itemData) {
        this.itemData = itemData;
    }

    public void setPeriodTypeObj(DynamicObject periodTypeObj) {
        this.periodTypeObj = periodTypeObj;
    }

    public void setPeriodObj(DynamicObject periodObj) {
        this.periodObj = periodObj;
    }

    public void setBizData(DynamicObject bizData) {
        this.bizData = bizData;
    }

    public DynamicObject getBizData() {
        return bizData;
    }
}
