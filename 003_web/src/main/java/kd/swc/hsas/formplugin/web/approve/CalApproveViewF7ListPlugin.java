/*
 * Picker list for salary approval bill templates that closes itself and returns the chosen row to
 * its caller. The result is a map with operakey "btn_ok", operaresult "success" and
 * "operaresultId" set to the row's primary key. A pick can come from the OK button, which needs
 * exactly one selected row, from a row double-click, or from a hyperlink click. Each path sets the
 * return data and closes the view, and beforeClosed then forwards any return data to the parent
 * page. After binding, several columns are hidden.
 */
package kd.swc.hsas.formplugin.web.approve;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.plugin.AbstractListPlugin;

/**
 * Description: 薪资审批表动态表单F7
 */
public class CalApproveViewF7ListPlugin extends AbstractListPlugin {

	/** 操作类型: 确定 */
	private static final String OPERA_KEY = "operakey";

	/** 操作结果: 操作状态 */
	private static final String OPERA_RESULT = "operaresult";

	/** 操作结果: 成功 */
	private static final String SUCCESS = "success";

	@Override
	public void registerListener(EventObject eventObject) {
		super.registerListener(eventObject);
		// Registering btn_ok is what routes its clicks into click().
		addClickListeners("btn_ok");
	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);
		Control ctlSource = (Control) evt.getSource();
		String key = ctlSource.getKey();
		// The test passes for any key that is a suffix of "btn_ok", including "btn_ok" itself.
		if ("btn_ok".endsWith(key)) {
			Long calViewSelectId = getCalViewSelectId();
			// A value of 0 is the result getCalViewSelectId gives when the selection is not
			// exactly one row. In that case the tip has already been shown and the picker stays
			// open.
			if (calViewSelectId != 0) {
				Map<String, Object> returnData = new HashMap<>();
				returnData.put(OPERA_KEY, "btn_ok");
				returnData.put(OPERA_RESULT, SUCCESS);
				returnData.put("operaresultId", calViewSelectId);
				getView().setReturnData(returnData);
				getView().close();
			}
		}
	}

	@Override
	public void beforeClosed(BeforeClosedEvent beforeClosedEvent) {
		// Return data is null unless one of the three pick paths set it, so closing without a pick
		// sends nothing to the parent.
		Object returnData = getView().getReturnData();
		if (returnData != null) {
			getView().returnDataToParent(returnData);
		}
	}

	@Override
	public void billListHyperLinkClick(HyperLinkClickArgs args) {
		// The default hyperlink action is cancelled, so a link click acts as a pick instead.
		args.setCancel(true);
		sendLinkData(args);
	}

	@Override
	public void listRowDoubleClick(ListRowClickEvent evt) {
		evt.setCancel(true);
		ListSelectedRow selectedRow = evt.getCurrentListSelectedRow();
		Object primaryKeyValue = selectedRow.getPrimaryKeyValue();
		// The key is converted through its string form, so any numeric key type works; a
		// non-numeric key throws NumberFormatException.
		Long calViewSelectId = Long.valueOf(String.valueOf(primaryKeyValue));
		Map<String, Object> returnData = new HashMap<>();
		returnData.put(OPERA_KEY, "btn_ok");
		returnData.put(OPERA_RESULT, SUCCESS);
		returnData.put("operaresultId", calViewSelectId);
		getView().setReturnData(returnData);
		getView().close();
	}

	private void sendLinkData(HyperLinkClickArgs args) {
		BillList billList = (BillList) args.getHyperLinkClickEvent().getSource();
		// Unlike the other two paths, the focused row's key is returned as it is, without
		// converting it to Long.
		Object calViewSelectId = billList.getFocusRowPkId();
		Map<String, Object> returnData = new HashMap<>();
		returnData.put(OPERA_KEY, "btn_ok");
		returnData.put(OPERA_RESULT, SUCCESS);
		returnData.put("operaresultId", calViewSelectId);
		getView().setReturnData(returnData);
		getView().close();
	}

	private Long getCalViewSelectId(){
		IListView listView = (IListView) this.getView();
		ListSelectedRowCollection selectRows = listView.getSelectedRows();	// 获取当前列表中选中的行
		// Both empty and multiple selections are rejected. For example, two selected rows show the
		// tip and return 0.
		if (selectRows.isEmpty() || selectRows.size() > 1){
			getView().showTipNotification(ResManager.loadKDString("请选择一个薪资审批单模板","CalApproveViewF7ListPlugin_1","swc-hsas-formplugin", new Object[0]));
			return 0L;
		}
		ListSelectedRow listSelectedRow = selectRows.get(0);
		Object primaryKeyValue = listSelectedRow.getPrimaryKeyValue();
		return Long.valueOf(String.valueOf(primaryKeyValue));
	}

	@Override
	public void afterBindData(EventObject eventObject){		// 屏蔽字段
		super.afterBindData(eventObject);
		IFormView view = getView();
		view.setVisible(Boolean.FALSE,"description");
		view.setVisible(Boolean.FALSE,"status");
		view.setVisible(Boolean.FALSE,"enable");
		view.setVisible(Boolean.FALSE,"isshare");
		view.setVisible(Boolean.FALSE,"issysdefault");
		view.setVisible(Boolean.FALSE,"operation");
	}

}
