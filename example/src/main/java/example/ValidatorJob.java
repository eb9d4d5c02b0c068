/*
 * Runs one operation validator the way the host does and prints its messages. The command picks
 * the validator and its entity. Bills are loaded by the ids given, and the validator receives the
 * bills, operate key and option before validate is called. The same OperateOption object is
 * printed afterwards, so any variables set during validation appear there.
 */
package example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.opplugin.validator.bizdatatpl.NonRecurBizDataValidator;
import kd.swc.hsas.opplugin.validator.guide.CalPayrollTaskSaveValidator;
import kd.swc.hsas.opplugin.validator.insurance.InsuranceDataChangeValidator;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.opplugin.validator.SWCDataBaseValidator;

/**
 * J14-J16: runs an operation validator the way the host does: the operation's bills loaded by id, its operate key
 * (op=, default save) and option variables (allmodify, isImport, isListOp, updatebsed when given); user= picks the
 * current user. Prints every message with its level and the option variables after.
 */
final class ValidatorJob {

    private ValidatorJob() {
    }

    static void run(String command, Map<String, String> args) throws Exception {
        SWCDataBaseValidator validator;
        String entity;
        switch (command) {
            case "validate-payrolltask" -> {
                validator = new CalPayrollTaskSaveValidator();
                entity = "hsas_calpayrolltask";
            }
            case "validate-insurance" -> {
                validator = new InsuranceDataChangeValidator();
                entity = "hsas_insurancedata";
            }
            // Every other command, which means validate-nonrecur, uses the non-recurring data
            // validator.
            default -> {
                validator = new NonRecurBizDataValidator();
                entity = "hsas_nonrecurbizdata";
            }
        }
        if (args.containsKey("user")) {
            // user= replaces the request context with one for that user id before any bill is
            // loaded or validated.
            RequestContext.copyAndSet(new RequestContext("tenant", "account", Long.parseLong(args.get("user"))));
        }
        List<Long> ids = new ArrayList<>();
        // ids= is split on commas, blank parts are skipped and the rest trimmed, so "1, 2,,3"
        // gives [1, 2, 3]; with no ids the in filter gets an empty list.
        Arrays.stream(args.getOrDefault("ids", "").split(",")).filter(s -> !s.isBlank()).forEach(s -> ids.add(Long.valueOf(s.trim())));
        DynamicObject[] bills = new SWCDataServiceHelper(entity).query("id", new QFilter[] {new QFilter("id", "in", ids)});
        OperateOption option = new OperateOption();
        // Only the named variables present in the arguments are set, each with its text value as
        // given.
        for (String name : new String[] {"allmodify", "isImport", "isListOp", "updatebsed"}) {
            if (args.containsKey(name)) {
                option.setVariableValue(name, args.get(name));
            }
        }
        // Each bill is wrapped in an ExtendedDataEntity; entities, operate key and option are all
        // set before validate runs.
        validator.setDataEntities(Arrays.stream(bills).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new));
        validator.setOperateKey(args.getOrDefault("op", "save"));
        validator.setOption(option);
        validator.validate();
        System.out.println(command + " op=" + validator.getOperateKey() + " bills=" + bills.length + " messages=" + validator.getMessages().size());
        for (SWCDataBaseValidator.Message msg : validator.getMessages()) {
            // The id comes from the message's own data entity, which ties each message back to its
            // bill.
            System.out.println("  " + msg.level() + " id=" + msg.dataEntity().getDataEntity().getLong("id") + ": " + msg.text());
        }
        System.out.println("option variables: " + option.getVariables());
    }
}
