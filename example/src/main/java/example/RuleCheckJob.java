/*
 * Runs one of two rule checks on seeded rows. datagrade-check loads a data grade, asks
 * DataGradeHelper whether its entry conditions lack required values, and prints the answer and the
 * tips left on a view. Every other command loads a pay setting and prints the messages
 * PaySettingRuleCheck collects with the rate validator.
 */
package example;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.StandInView;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.business.datagrade.helper.DataGradeHelper;
import kd.swc.hsas.business.paysalarysetting.paycfgrule.validator.PaySettingRuleCheck;
import kd.swc.hsas.business.paysalarysetting.paycfgrule.validator.PaySettingRuleRateValidator;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/** J7 {@code datagrade-check rows=<data grade id>}, J8 {@code paysetting-rate setting=<pay setting id>}. */
final class RuleCheckJob {

    private RuleCheckJob() {
    }

    static void run(String command, Map<String, String> args) throws Exception {
        if ("datagrade-check".equals(command)) {
            DynamicObject grade = load("hsas_datagrade", args.get("rows"));
            // The view id carries the grade id, for example datagrade-12; the tips are read from
            // this view after the check.
            StandInView view = new StandInView("datagrade-" + grade.getLong("id"), new FormShowParameter());
            Boolean missing = new DataGradeHelper().checkConditionRequired(grade.getDynamicObjectCollection("entryentity"), view);
            System.out.println("checkConditionRequired: " + (missing ? "TRUE" : "FALSE"));
            view.getTips().forEach(tip -> System.out.println("tip: " + tip));
        } else {
            DynamicObject setting = load("hsas_paysetting", args.get("setting"));
            // Each message in the returned list is printed, indented, after the count.
            List<String> messages = PaySettingRuleCheck.run(new PaySettingRuleRateValidator(), setting);
            System.out.println("messages: " + messages.size());
            messages.forEach(msg -> System.out.println("  " + msg));
        }
    }

    /**
     * Loads one row by numeric id, selecting only id; a missing or non-numeric argument fails at
     * parseLong.
     */
    private static DynamicObject load(String entity, String id) {
        return new SWCDataServiceHelper(entity).queryOne("id", new QFilter[] {new QFilter("id", "=", Long.parseLong(id))});
    }
}
