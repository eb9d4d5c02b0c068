/*
 * Drives three salary approval form plugins on StandInView pages and checks controls, model
 * values, tips and returned data. CalApproveBillViewEdit is tested for preview binding and for
 * deleting the preview bill on page release. CalApproveViewF7ListPlugin is tested for returning
 * one chosen template row to the parent page, on OK or double click. SideWorkflowPlugin is tested
 * for how the split container, right panel and approval record are set from page parameters and
 * the parent's page cache. Child pages find their parent by page id, so a 'parent' view is created
 * first.
 */
package kd.swc.hsas.formplugin.web.approve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.db.StandInDb;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.StandInView;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.SplitContainer;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.list.BillList;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.workflow.component.ApprovalRecord;

class ApprovePluginsTest {

    /**
     * fid of each row, in query order.
     */
    private static List<Object> ids(String sql) {
        return StandInDb.rows(sql, null).stream().map(r -> r.get("fid")).toList();
    }

    @Test
    void previewStripsPrefixAndReleaseDeletesOnlyThatBill() {
        // This test reseeds itself because pageRelease deletes seeded rows.
        StandInDb.reset();
        StandInDb.runScript("example/seed.sql");
        BillShowParameter param = new BillShowParameter();
        // ispreview '1' with pkId 8101 opens the edit plugin in preview mode for bill 8101.
        param.setCustomParam("ispreview", "1");
        param.setCustomParam("pkId", 8101L);
        StandInView view = new StandInView("preview", param, new SplitContainer("splitcontainerap"),
                new Container("flexpanelap71"), new Container("overallview"));
        // afterBindData cuts the 'PREVIEW_' prefix, leaving '0001'.
        view.getModel().setValue("billno", "PREVIEW_0001");
        view.getModel().setValue("approvebilltpl", 8001L);
        CalApproveBillViewEdit plugin = new CalApproveBillViewEdit();
        plugin.setView(view);
        plugin.afterBindData(new EventObject(view));
        assertEquals("0001", view.getModel().getValue("billno"));
        assertEquals(8001L, view.getModel().getValue("approvebilltplv"));
        // The binding changes must not leave the model marked as changed.
        assertFalse(((StandInView.Model) view.getModel()).isDataChanged());
        assertEquals(Boolean.FALSE, view.getVisible("bar_save"));
        assertEquals(Boolean.FALSE, view.getEnable("description"));
        assertEquals("splitcontainerap(hidden {right=true})", view.getControl("splitcontainerap").toString());
        // Releasing the preview page deletes bill 8101 and leaves bill 8102 and item account 8203
        // in place.
        plugin.pageRelease(new EventObject(view));
        assertEquals(List.of(8102L), ids("SELECT fid FROM t_hsas_approvebill WHERE fid BETWEEN 8000 AND 8999"));
        assertEquals(List.of(8203L), ids("SELECT fid FROM t_hsas_itemaccount WHERE fid BETWEEN 8000 AND 8999"));
    }

    /**
     * The 'parent' view must exist before the F7 view that points to it; registerListener hooks
     * the OK button, so fireClick reaches the plugin.
     */
    private static StandInView f7View(CalApproveViewF7ListPlugin plugin) {
        new StandInView("parent", new FormShowParameter());
        FormShowParameter param = new FormShowParameter();
        param.setParentPageId("parent");
        StandInView view = new StandInView("f7", param, new Control("btn_ok"), new BillList("billlistap"));
        plugin.setView(view);
        plugin.registerListener(new EventObject(view));
        return view;
    }

    @Test
    void okWithOneRowReturnsItToParent() {
        CalApproveViewF7ListPlugin plugin = new CalApproveViewF7ListPlugin();
        StandInView view = f7View(plugin);
        StandInView parent = (StandInView) view.getViewNoPlugin("parent");
        view.getSelectedRows().add(new ListSelectedRow(8001L));
        view.<Control>getControl("btn_ok").fireClick();
        assertTrue(view.isClosed());
        // beforeClosed passes the return data to the parent under operakey, operaresult and
        // operaresultId.
        plugin.beforeClosed(new BeforeClosedEvent(view));
        assertEquals(Map.of("operakey", "btn_ok", "operaresult", "success", "operaresultId", 8001L), parent.getDataFromChild());
    }

    @Test
    void okWithTwoRowsShowsTipAndStaysOpen() {
        CalApproveViewF7ListPlugin plugin = new CalApproveViewF7ListPlugin();
        StandInView view = f7View(plugin);
        view.getSelectedRows().add(new ListSelectedRow(8001L));
        view.getSelectedRows().add(new ListSelectedRow(8002L));
        // Two selected rows make OK show a tip, keep the page open and return nothing.
        view.<Control>getControl("btn_ok").fireClick();
        assertEquals(List.of("请选择一个薪资审批单模板"), view.getTips());
        assertFalse(view.isClosed());
        assertNull(view.getReturnData());
    }

    @Test
    void doubleClickReturnsRowKeyAsLong() {
        CalApproveViewF7ListPlugin plugin = new CalApproveViewF7ListPlugin();
        StandInView view = f7View(plugin);
        // The row key arrives as the string "8002" and is returned as the Long 8002.
        plugin.listRowDoubleClick(new ListRowClickEvent(view, new ListSelectedRow("8002")));
        assertEquals(8002L, ((Map<?, ?>) view.getReturnData()).get("operaresultId"));
        assertTrue(view.isClosed());
    }

    /**
     * Binds the plugin on a page with a split container, a panel and an approval record; each
     * control's toString shows its state, e.g. 'splitpanelap1(collapsed)'.
     */
    private static StandInView sideView(SideWorkflowPlugin plugin, BillShowParameter param) {
        StandInView view = new StandInView("side", param, new SplitContainer("splitcontainerap"),
                new Container("splitpanelap1"), new ApprovalRecord("approvalrecordap"));
        plugin.setView(view);
        plugin.afterBindData(new EventObject(view));
        return view;
    }

    @Test
    void manualStartCollapsesAndSaveShowsRightPanel() {
        new StandInView("parent", new FormShowParameter());
        BillShowParameter param = new BillShowParameter();
        param.setParentPageId("parent");
        param.setPkId(8101L);
        SideWorkflowPlugin plugin = new SideWorkflowPlugin();
        StandInView view = sideView(plugin, param);
        // A parent with no flags and pkId 8101: the right panel is hidden, the panel collapsed and
        // the approval record keyed 8101; saving then shows the right panel.
        assertEquals(Boolean.FALSE, view.getVisible("rightmainpanel"));
        assertEquals("splitpanelap1(collapsed)", view.getControl("splitpanelap1").toString());
        assertEquals("splitcontainerap", view.getControl("splitcontainerap").toString());
        assertEquals("approvalrecordap(businessKey=8101 parameters={isPC=true})", view.getControl("approvalrecordap").toString());
        plugin.afterDoOperation(new AfterDoOperationEventArgs(view, "save"));
        assertEquals(Boolean.TRUE, view.getVisible("rightmainpanel"));
    }

    @Test
    void parentFlagsKeepPanelAndHideSplitRight() {
        StandInView parent = new StandInView("parent", new FormShowParameter());
        // With both parent flags set, the panel stays expanded and the right panel's visibility is
        // never set (null), while the split's right side is hidden; with no pkId the business key
        // is 0.
        parent.getPageCache().put("isneedcollapse", "1");
        parent.getPageCache().put("isVisibleCollapse", "1");
        BillShowParameter param = new BillShowParameter();
        param.setParentPageId("parent");
        StandInView view = sideView(new SideWorkflowPlugin(), param);
        assertNull(view.getVisible("rightmainpanel"));
        assertEquals("splitpanelap1", view.getControl("splitpanelap1").toString());
        assertEquals("splitcontainerap(hidden {right=true})", view.getControl("splitcontainerap").toString());
        assertEquals("approvalrecordap(businessKey=0 parameters={isPC=true})", view.getControl("approvalrecordap").toString());
    }

    @Test
    void businessKeyAlwaysHidesRightSide() {
        BillShowParameter param = new BillShowParameter();
        // A businessKey custom parameter alone, with no parent page, hides both the right main
        // panel and the split's right side.
        param.setCustomParam("businessKey", "8101");
        StandInView view = sideView(new SideWorkflowPlugin(), param);
        assertEquals(Boolean.FALSE, view.getVisible("rightmainpanel"));
        assertEquals("splitcontainerap(hidden {right=true})", view.getControl("splitcontainerap").toString());
    }
}
