/*
 * Turns the salary approval bill form into a preview, and removes the previewed records when the
 * page closes. Both steps depend on the same "ispreview" custom parameter. After data binding, a
 * non-empty value hides the editing controls, expands two panels, and cleans up the bill number.
 * On page release, the same flag together with a Long "pkId" parameter deletes that bill and its
 * item-account rows.
 */
package kd.swc.hsas.formplugin.web.approve;

import java.util.EventObject;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.container.Container;
import kd.bos.form.control.SplitContainer;
import kd.bos.form.control.SplitDirection;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCStringUtils;

import org.apache.commons.lang3.ObjectUtils;

/**
 * @Description: 薪资审批单预览查看界面
 */
public class CalApproveBillViewEdit extends AbstractBillPlugIn {

    @Override
    public void afterBindData(EventObject eventObject) {
        // 预览时，影藏右边面板、影藏工具栏、隐藏暂存，禁用描述
        String ispreview = (String) getView().getFormShowParameter().getCustomParam("ispreview");
        // Any non-empty value turns preview mode on; a missing or empty value leaves the form as
        // it normally appears.
        if(StringUtils.isNotEmpty(ispreview)){
            SplitContainer panel = getView().getControl("splitcontainerap");
            panel.hidePanel(SplitDirection.right,true);                      //隐藏右侧面板
            getView().setVisible(Boolean.FALSE,"bar_modify","bar_save","bar_changetpl","bar_submit","bar_viewflowchart"); //影藏按钮
            getView().setVisible(Boolean.FALSE, "advconap");
            getView().setEnable(Boolean.FALSE,"billname");       //禁用名称字段
            getView().setVisible(Boolean.FALSE,"headpanelview"); //名称panel
            getView().setVisible(Boolean.FALSE,"billno");        //隐藏编号字段
            getView().setEnable(Boolean.FALSE,"description");    //禁用描述字段

            Container baseInfoPanel = this.getView().getControl("flexpanelap71");//基本信息面板
            // Expanding the base-info and overall-view panels keeps their contents visible, since
            // the preview offers no editing that would open them.
            baseInfoPanel.setCollapse(false);
            Container overallViewPanel = this.getView().getControl("overallview");//调整总额面板
            overallViewPanel.setCollapse(false);
            this.getView().getModel().setDataChanged(false);
            // 去掉预览编号前缀并同步模板
            this.getModel().setValue("billno",SWCStringUtils.split((String) this.getModel().getValue("billno"), "PREVIEW_")[1]);
            this.getModel().setValue("approvebilltplv",this.getModel().getValue("approvebilltpl"));
            // The two setValue calls above mark the model dirty, so the flag is cleared again and
            // closing the preview does not treat them as user edits.
            this.getModel().setDataChanged(false);
        }

    }
    @Override
    public void pageRelease(EventObject event) {
        super.pageRelease(event);
        // The cast needs the custom parameter to hold a Long.
        Long pkId = (Long) getView().getFormShowParameter().getCustomParam("pkId");
        String ispreview = (String) getView().getFormShowParameter().getCustomParam("ispreview");
        if(StringUtils.isNotEmpty(ispreview) && ObjectUtils.isNotEmpty(pkId)){
            SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_approvebill");
            helper.deleteOne(pkId);
            // The same helper is reused by switching its entity, so the bill is deleted first and
            // its "hsas_itemaccount" rows are then removed by their "approvebill" reference.
            helper.setEntityName("hsas_itemaccount");
            helper.deleteByFilter(new QFilter("approvebill", "=", pkId).toArray());
        }
    }
}
