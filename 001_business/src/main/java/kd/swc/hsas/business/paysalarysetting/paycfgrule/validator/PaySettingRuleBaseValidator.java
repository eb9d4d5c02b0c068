package kd.swc.hsas.business.paysalarysetting.paycfgrule.validator;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A link in the chain of pay setting rule checks: returns the error messages for a pay setting, or hands a
 * clean one on to the next link.
 */
public abstract class PaySettingRuleBaseValidator {

    private PaySettingRuleBaseValidator nextValidator;

    abstract List<String> validator(DynamicObject paySetting);

    /** The next link, or null at the end of the chain. */
    protected PaySettingRuleBaseValidator getNextValidator() {
        return nextValidator;
    }
}
