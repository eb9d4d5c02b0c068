// Stand-in for the host platform's class: an open form/list view keeping its state (model, cache, flags, tips, return data) in memory.
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;
import kd.bos.list.IListView;

public class StandInView implements IListView {

    /** The open views by page id, as the host's page registry. */
    private static final Map<String, StandInView> OPEN = new HashMap<>();

    private final String pageId;
    private final FormShowParameter showParameter;
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final Map<String, Boolean> visible = new LinkedHashMap<>();
    private final Map<String, Boolean> enable = new LinkedHashMap<>();
    private final List<String> tips = new ArrayList<>();
    private final Model model = new Model();
    private final Cache pageCache = new Cache();
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private Object returnData;
    private Object dataFromChild;
    private boolean closed;

    /** Opens a view with the controls of its layout; getControl gives null for keys not on the layout. */
    public StandInView(String pageId, FormShowParameter showParameter, Control... layout) {
        this.pageId = pageId;
        this.showParameter = showParameter;
        for (Control c : layout) {
            controls.put(c.getKey(), c);
        }
        OPEN.put(pageId, this);
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    @Override
    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enable.put(key, value);
        }
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public IFormView getViewNoPlugin(String id) {
        return id == null ? null : OPEN.get(id);
    }

    @Override
    public void setReturnData(Object data) {
        returnData = data;
    }

    @Override
    public Object getReturnData() {
        return returnData;
    }

    @Override
    public void returnDataToParent(Object data) {
        StandInView parent = OPEN.get(String.valueOf(showParameter.getParentPageId()));
        if (parent != null) {
            parent.dataFromChild = data;
        }
    }

    @Override
    public void close() {
        closed = true;
        OPEN.remove(pageId);
    }

    @Override
    public void showTipNotification(String tip) {
        tips.add(tip);
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public boolean isClosed() {
        return closed;
    }

    public Object getDataFromChild() {
        return dataFromChild;
    }

    public Boolean getVisible(String key) {
        return visible.get(key);
    }

    public Boolean getEnable(String key) {
        return enable.get(key);
    }

    public List<String> getTips() {
        return tips;
    }

    @Override
    public String toString() {
        return "page " + pageId + (closed ? " (closed)" : "") + "\n  visible " + visible + "\n  enable " + enable
                + "\n  controls " + controls.values() + "\n  model " + model + "\n  pageCache " + pageCache.values
                + "\n  tips " + tips + "\n  returnData " + returnData + (dataFromChild == null ? "" : "\n  dataFromChild " + dataFromChild);
    }

    /** The form's data model: field values and the changed flag. */
    public static class Model implements IDataModel {

        private final Map<String, Object> values = new LinkedHashMap<>();
        private boolean dataChanged;

        @Override
        public Object getValue(String key) {
            return values.get(key);
        }

        @Override
        public void setValue(String key, Object value) {
            values.put(key, value);
            dataChanged = true;
        }

        @Override
        public void setDataChanged(boolean changed) {
            dataChanged = changed;
        }

        public boolean isDataChanged() {
            return dataChanged;
        }

        @Override
        public String toString() {
            return values + " dataChanged=" + dataChanged;
        }
    }

    private static class Cache implements IPageCache {

        private final Map<String, String> values = new LinkedHashMap<>();

        @Override
        public void put(String key, String value) {
            values.put(key, value);
        }

        @Override
        public String get(String key) {
            return values.get(key);
        }
    }
}
