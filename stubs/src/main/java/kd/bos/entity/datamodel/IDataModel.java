// Stand-in for the host platform's class: the data model behind a form.
package kd.bos.entity.datamodel;

public interface IDataModel {

    Object getValue(String key);

    void setValue(String key, Object value);

    void setDataChanged(boolean changed);
}
