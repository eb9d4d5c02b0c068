// Stand-in for the host platform's class: base of operation validators; holds the entities, operate key and option, collects messages.
package kd.swc.hsbp.opplugin.validator;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.ErrorLevel;

public abstract class SWCDataBaseValidator {

    /** One collected message. */
    public record Message(ExtendedDataEntity dataEntity, String text, ErrorLevel level) {
    }

    protected ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[0];
    private String operateKey;
    private OperateOption option = new OperateOption();
    private final List<Message> messages = new ArrayList<>();

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    public OperateOption getOption() {
        return option;
    }

    public void setOption(OperateOption option) {
        this.option = option;
    }

    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addMessage(dataEntity, message, ErrorLevel.FatalError);
    }

    public void addMessage(ExtendedDataEntity dataEntity, String message, ErrorLevel level) {
        messages.add(new Message(dataEntity, message, level));
    }

    public List<Message> getMessages() {
        return messages;
    }
}
