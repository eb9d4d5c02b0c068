/*
 * Runs the approval form plugins from the command line by opening each form in a StandInView and
 * firing the plugin's events in sequence. The view's state is printed after each event.
 * approvebill-preview binds a bill's fields and runs CalApproveBillViewEdit through bind and
 * release. approve-f7 drives the template selection list through a click, double-click or link.
 * Any other command runs SideWorkflowPlugin, optionally followed by an operation.
 */
package example;

import java.util.EventObject;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.StandInView;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.SplitContainer;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.list.BillList;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.component.ApprovalRecord;
import kd.swc.hsas.formplugin.web.approve.CalApproveBillViewEdit;
import kd.swc.hsas.formplugin.web.approve.CalApproveViewF7ListPlugin;
import kd.swc.hsas.formplugin.web.approve.SideWorkflowPlugin;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * J9-J11: the host opens the approval forms and fires their events; the view state is printed after each.
 * approvebill-preview [pk=id (custom param pkId)] [bill=id (bill shown, default pk)] [ispreview=1];
 * approve-f7 selected=id,id | dblclick=id | link=id | close; side-workflow [businessKey=..] [sscId=..]
 * [parent.isneedcollapse=..] [parent.isVisibleCollapse=..] [parentPageId=..] [pk=..] [op=..].
 */
final class ApproveJob {

    /**
     * The same list drives both the query and the loop that copies each value into the model, so a
     * field added here is both read and bound.
     */
    private static final String FIELDS = "billno,billname,description,approvebilltpl,approvebilltplv";

    private ApproveJob() {
    }

    /**
     * The default branch takes every unmatched command, so a misspelled command runs the
     * side-workflow path.
     */
    static void run(String command, Map<String, String> args) throws Exception {
        switch (command) {
            case "approvebill-preview" -> preview(args);
            case "approve-f7" -> f7(args);
            default -> sideWorkflow(args);
        }
    }

    private static void preview(Map<String, String> args) {
        String pk = args.get("pk");
        // The shown bill is bill, else pk, else 0. With pk=5 and no bill, bill 5 is shown. With
        // bill=7 and pk=5, bill 7 is shown with custom param pkId 5. A non-numeric value throws
        // NumberFormatException.
        long billId = Long.parseLong(args.getOrDefault("bill", pk == null ? "0" : pk));
        BillShowParameter param = new BillShowParameter();
        param.setPkId(billId);
        if (pk != null) {
            param.setCustomParam("pkId", Long.valueOf(pk));
        }
        if (args.containsKey("ispreview")) {
            param.setCustomParam("ispreview", args.get("ispreview"));
        }
        StandInView view = new StandInView("approvebill-" + billId, param, new SplitContainer("splitcontainerap"),
                new Container("flexpanelap71"), new Container("overallview"));
        DynamicObject bill = new SWCDataServiceHelper("hsas_approvebill").queryOne(FIELDS, new QFilter("id", "=", billId).toArray());
        // If no bill has this id, the model stays empty and the plugin still runs.
        if (bill != null) {
            for (String field : FIELDS.split(",")) {
                view.getModel().setValue(field, bill.get(field));
            }
        }
        // Clearing the changed flag after seeding lets the form start with no pending edits, so
        // the plugin sees the copied values as loaded data.
        view.getModel().setDataChanged(false);
        CalApproveBillViewEdit plugin = new CalApproveBillViewEdit();
        plugin.setView(view);
        print("bound", view);
        plugin.afterBindData(new EventObject(view));
        print("afterBindData", view);
        // The view is closed before pageRelease so the release runs on a closed page.
        view.close();
        plugin.pageRelease(new EventObject(view));
        System.out.println("-- pageRelease (page closed)");
    }

    private static void f7(Map<String, String> args) {
        // The parent page gives the F7 a parent id; it is printed on close to show what the plugin
        // passed back to it.
        StandInView parent = new StandInView("approvebill-edit", new FormShowParameter());
        FormShowParameter param = new FormShowParameter();
        param.setParentPageId(parent.getPageId());
        BillList billList = new BillList("billlistap");
        StandInView view = new StandInView("approvebilltpl-f7", param, new Control("btn_ok"), billList);
        CalApproveViewF7ListPlugin plugin = new CalApproveViewF7ListPlugin();
        plugin.setView(view);
        // registerListener runs before afterBindData so the listener on btn_ok is in place before
        // fireClick.
        plugin.registerListener(new EventObject(view));
        plugin.afterBindData(new EventObject(view));
        print("afterBindData", view);
        // Only one of selected, dblclick and link acts, checked in that order.
        if (args.containsKey("selected")) {
            for (String id : args.get("selected").split(",")) {
                view.getSelectedRows().add(new ListSelectedRow(Long.valueOf(id.trim())));
            }
            view.<Control>getControl("btn_ok").fireClick();
            print("click btn_ok, selected " + view.getSelectedRows(), view);
        } else if (args.containsKey("dblclick")) {
            ListRowClickEvent e = new ListRowClickEvent(billList, new ListSelectedRow(Long.valueOf(args.get("dblclick"))));
            plugin.listRowDoubleClick(e);
            print("listRowDoubleClick " + e, view);
        } else if (args.containsKey("link")) {
            billList.setFocusRowPkId(Long.valueOf(args.get("link")));
            HyperLinkClickArgs e = new HyperLinkClickArgs(new HyperLinkClickEvent(billList));
            plugin.billListHyperLinkClick(e);
            print("billListHyperLinkClick " + e, view);
        }
        // This runs when the plugin closed the view itself or when close is given, and close() is
        // called even on an already closed view.
        if (view.isClosed() || args.containsKey("close")) {
            view.close();
            plugin.beforeClosed(new BeforeClosedEvent(view));
            print("beforeClosed, parent", parent);
        }
    }

    private static void sideWorkflow(Map<String, String> args) {
        StandInView parent = new StandInView("approvebill-edit", new FormShowParameter());
        // The parent.-prefixed flags go into the parent page cache, where the plugin can read
        // them.
        for (String flag : new String[] {"isneedcollapse", "isVisibleCollapse"}) {
            if (args.containsKey("parent." + flag)) {
                parent.getPageCache().put(flag, args.get("parent." + flag));
            }
        }
        BillShowParameter param = new BillShowParameter();
        // parentPageId may name another page; it defaults to the parent view created above.
        param.setParentPageId(args.getOrDefault("parentPageId", parent.getPageId()));
        if (args.containsKey("pk")) {
            param.setPkId(Long.valueOf(args.get("pk")));
        }
        for (String key : new String[] {"businessKey", "sscId"}) {
            if (args.containsKey(key)) {
                param.setCustomParam(key, args.get(key));
            }
        }
        StandInView view = new StandInView("sideworkflow", param, new SplitContainer("splitcontainerap"),
                new Container("splitpanelap1"), new ApprovalRecord("approvalrecordap"));
        SideWorkflowPlugin plugin = new SideWorkflowPlugin();
        plugin.setView(view);
        plugin.afterBindData(new EventObject(view));
        print("afterBindData", view);
        if (args.containsKey("op")) {
            plugin.afterDoOperation(new AfterDoOperationEventArgs(view, args.get("op")));
            print("afterDoOperation " + args.get("op"), view);
        }
    }

    private static void print(String event, StandInView view) {
        System.out.println("-- " + event + ": " + view);
    }
}
