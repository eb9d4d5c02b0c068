package kd.swc.hsas.business.paysalarysetting.paycfgrule.validator;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/** Lets the example, playing the host, start a pay setting rule chain (its entry point is package-private). */
public final class PaySettingRuleCheck {

    private PaySettingRuleCheck() {
    }

    public static List<String> run(PaySettingRuleBaseValidator validator, DynamicObject paySetting) {
        return validator.validator(paySetting);
    }
}
