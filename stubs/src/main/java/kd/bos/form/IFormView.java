// Stand-in for the host platform's class: the view of an open form.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {

    FormShowParameter getFormShowParameter();

    <T extends Control> T getControl(String key);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    IDataModel getModel();

    IPageCache getPageCache();

    String getPageId();

    IFormView getViewNoPlugin(String pageId);

    void setReturnData(Object data);

    Object getReturnData();

    void returnDataToParent(Object data);

    void close();

    void showTipNotification(String tip);
}
