/*
 * Plays the collaboration host creating a tax file. The job builds the trigger's converted API
 * data (employee, person and dep-emp) using names read from the seeded rows. It adds a tax file as
 * the field rules would produce it, then runs the plug-in's afterAssembleData, execute and
 * afterCommit in that order. afterAssembleData fills saveData, and its itc_taxfile list is what
 * the two later steps receive. The context collects warnings and results, which are printed with
 * both tables at the end.
 */
package example;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.StandInDb;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.swc.hsas.formplugin.web.basedata.cloudcollaplugin.CloudCollaTaxFileDataAssemblePlugin;
import kd.swc.hsbp.common.vo.CollaRuleExecuteContext;

/**
 * J12: {@code colla-taxfile depemp=.. person=.. empnumber=.. [flowtype=1] [taxcal=off]}. Plays the collaboration host: API data
 * of the trigger (employee, person, dep-emp), a tax file built by the field rules, then the plug-in's three steps.
 * With flowtype=1 the person reaches the tax app through the flow's earlier result instead of the tax file object.
 */
final class CollaTaxFileJob {

    private CollaTaxFileJob() {
    }

    static void run(String command, Map<String, String> args) throws Exception {
        // depemp= and person= are required numbers; the person name and the dep-emp number are
        // loaded from those ids.
        long depEmpId = Long.parseLong(args.get("depemp"));
        long personId = Long.parseLong(args.get("person"));
        String flowType = args.getOrDefault("flowtype", "0");
        // taxcal=off disables the tax calculation setting for the country id in the statement,
        // before any plug-in step runs.
        if ("off".equals(args.get("taxcal"))) {
            StandInDb.execute("UPDATE t_itc_taxcalsetting SET fenable = FALSE WHERE fcountry = ?", new Object[] {1000001L});
        }
        DynamicObject employee = BusinessDataServiceHelper.newDynamicObject("hsas_employee");
        employee.set("empnumber", args.get("empnumber"));
        DynamicObject person = BusinessDataServiceHelper.newDynamicObject("hsas_personhr");
        person.set("id", personId);
        person.set("name", StandInDb.loadOne("hrpi_person", personId).getString("name"));
        DynamicObject depEmp = BusinessDataServiceHelper.newDynamicObject("hsas_depemp");
        depEmp.set("id", depEmpId);
        depEmp.set("number", StandInDb.loadOne("hrpi_depemp", depEmpId).getString("number"));
        CollaRuleExecuteContext context = new CollaRuleExecuteContext(flowType);
        context.getConvertedApiDatas().put("employee", List.of(employee));
        context.getConvertedApiDatas().put("personhr", List.of(person));
        context.getConvertedApiDatas().put("depemp", List.of(depEmp));

        DynamicObject taxFile = BusinessDataServiceHelper.newDynamicObject("itc_taxfile");
        taxFile.set("number", args.get("empnumber"));
        taxFile.set("name", person.getString("name"));
        // With flowtype 1, the person id goes only into the batch task center data under key "2",
        // as a JSON result naming hrpi_person; for example, person 7 gives
        // {"hrpi_person":[{"id":7}]}. Otherwise the id is set on the tax file's person field.
        if ("1".equals(flowType)) {
            Map<String, Object> entry = Map.of("result", "{\"hrpi_person\":[{\"id\":" + personId + "}]}");
            context.getBatchTaskCenterData().put("2", List.of(Map.of("entryEntity", List.of(entry))));
        } else {
            taxFile.set("person", personId);
        }
        Map<String, Object> fieldRuleResult = new HashMap<>();
        // The tax file list is a mutable ArrayList, unlike the List.of values used elsewhere.
        fieldRuleResult.put("itc_taxfile", new ArrayList<>(List.of(taxFile)));
        Map<String, Object> commonParams = new HashMap<>();
        commonParams.put("executeInfo", context);
        commonParams.put("effectTime", new Date());
        Map<String, Object> ruleEngineData = new HashMap<>();
        // saveData starts empty, and execute and afterCommit receive saveData.get("itc_taxfile"),
        // which is null unless afterAssembleData put that key.
        Map<String, List<DynamicObject>> saveData = new HashMap<>();

        CloudCollaTaxFileDataAssemblePlugin plugin = new CloudCollaTaxFileDataAssemblePlugin();
        // A KDException from any step skips the remaining steps, but the context and tables are
        // still printed.
        try {
            plugin.afterAssembleData(new HashMap<>(), fieldRuleResult, saveData, commonParams, ruleEngineData, "hsas_depemp");
            plugin.execute(saveData.get("itc_taxfile"), ruleEngineData);
            plugin.afterCommit(saveData.get("itc_taxfile"), ruleEngineData);
        } catch (KDException e) {
            System.out.println("error: " + e.getMessage());
        }
        System.out.println("warnings: " + context.getWarnMsgs());
        System.out.println("result: " + context.getResult());
        System.out.println("exeResult: " + context.getExeResult());
        Main.printTable("t_itc_taxfile");
        Main.printTable("t_hsas_salarytaxfilerel");
    }
}
