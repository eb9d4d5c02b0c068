/*
 * Controls the right-hand workflow area of the salary approval bill and binds the approval-record
 * control to the current bill id. After data binding, the layout depends on how the form was
 * opened. Without a "businessKey" parameter or an "sscId" key, flags in the parent page's cache
 * decide whether to collapse the split panel and hide the right panel. With either of them, the
 * right main panel is hidden outright. The approval record refreshes after binding and after
 * refresh, submit and unsubmit, and any finished operation shows the right main panel again.
 */
package kd.swc.hsas.formplugin.web.approve;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.container.Container;
import kd.bos.form.control.SplitContainer;
import kd.bos.form.control.SplitDirection;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.workflow.component.ApprovalRecord;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hsbp.formplugin.web.SWCCoreBaseBillEdit;

/**
 * Description 薪资审批单侧边栏-工作流程
 */
public class SideWorkflowPlugin extends SWCCoreBaseBillEdit {

    /**
     * Key of the right main panel that setWorkflowVisible hides and afterDoOperation shows again.
     */
    private static final String RIGHTMAIN_PANEL = "rightmainpanel";
    private static final String TITLEPANEL_FLEX = "titlepanelflex";

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        setWorkflowVisible();
    }

    private void setWorkflowVisible() {
        String bizKey = (String) this.getView().getFormShowParameter().getCustomParam("businessKey");
        // Only the presence of the key is checked, so a null "sscId" value still counts.
        boolean isssc = this.getView().getFormShowParameter().getCustomParams().containsKey("sscId");
        if (SWCStringUtils.isEmpty(bizKey) && !isssc) {
            String parentPageId = this.getView().getFormShowParameter().getParentPageId();
            IFormView parentView = this.getView().getViewNoPlugin(parentPageId);
            // If no parent view is found, both cache checks are skipped and the layout is left
            // unchanged.
            if (parentView != null) {
                // 标识是手工发起工作流，是否折叠拆分容器收起
                String isneedcollapse = (String) parentView.getPageCache().get("isneedcollapse");
                // When the parent has not set "isneedcollapse", the right main panel is hidden and
                // "splitpanelap1" is collapsed. A non-empty value leaves both as they are.
                if (SWCStringUtils.isEmpty(isneedcollapse)) {
                    // 控制右侧og页面
                    this.getView().setVisible(Boolean.FALSE, new String[] {RIGHTMAIN_PANEL});
                    Container panel = this.getControl("splitpanelap1");
                    panel.setCollapse(true);
                }

                // 标识是OG，则隐藏右侧面板
                String isVisibleCollapse = (String) parentView.getPageCache().get("isVisibleCollapse");
                // This check is independent of the one above, so both adjustments can apply
                // together.
                if (SWCStringUtils.isNotEmpty(isVisibleCollapse)) {
                    SplitContainer panel = this.getControl("splitcontainerap");
                    panel.hidePanel(SplitDirection.right, true);
                }
            }

        } else {
            // 控制右侧og页面
            this.getView().setVisible(Boolean.FALSE, new String[] {RIGHTMAIN_PANEL});
            SplitContainer panel = this.getControl("splitcontainerap");
            panel.hidePanel(SplitDirection.right, true);
        }
        // Runs on every branch, so the record control always gets a business key after binding.
        refreshWFRecord();
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs e) {
        super.afterDoOperation(e);
        String operateKey = e.getOperateKey();
        // A switch on a String throws NullPointerException if operateKey is null.
        switch (operateKey) {
            case "refresh":
            case "submit":
            case "unsubmit": {
                refreshWFRecord();
                break;
            }
            // The save case falls through to default, and the line after the switch shows the
            // panel again in any case.
            case "save": {
                // 保存之后右侧面板显示
                this.getView().setVisible(Boolean.TRUE, new String[] {RIGHTMAIN_PANEL});
            }
            default:
                break;
        }
        // Runs for every operation key, listed or not, so a panel hidden during binding reappears
        // after any operation.
        this.getView().setVisible(Boolean.TRUE, new String[] {RIGHTMAIN_PANEL});
    }

    private void refreshWFRecord() {
        String id = getId();
        ApprovalRecord approvalRecord = this.getControl("approvalrecordap");
        // The form layout may lack this control, in which case nothing is bound.
        if (null != approvalRecord) {
            // A bill with no primary key yet uses "0" as its business key. An id of 42 becomes
            // "42".
            String businessKey = SWCStringUtils.isEmpty(id) ? "0" : id;
            Map<String, Object> shareParams = new HashMap<String, Object>(16);
            shareParams.put("isPC", "true");
            approvalRecord.setParameters(shareParams);
            approvalRecord.setBusinessKey(businessKey);
        }
    }

    private String getId(){
        // The cast requires the form to have been opened as a bill.
        BillShowParameter param = (BillShowParameter) this.getView().getFormShowParameter();
        Object id = param.getPkId();
        if (null == id){
            return "";
        }else {
            return param.getPkId().toString();
        }
    }
}
