/*
 * Tests the cloud-collaboration plugin that assembles tax files for a dep-emp. The run helper
 * builds a context holding one converted dep-emp and one tax file. It then calls
 * afterAssembleData, execute and afterCommit in that order on a fresh plugin. afterAssembleData
 * fills saveData under itc_taxfile, and the later two calls read from it. The tests check
 * warnings, results and the salary-to-tax-file relation rows that result.
 */
package kd.swc.hsas.formplugin.web.basedata.cloudcollaplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.StandInDb;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.swc.hsbp.common.vo.CollaRuleExecuteContext;

class CloudCollaTaxFileDataAssemblePluginTest {

    /**
     * This field is replaced on every run, so assertions made after a second run see only that
     * run's warnings and results.
     */
    private CollaRuleExecuteContext context;

    @BeforeEach
    void seed() {
        StandInDb.reset();
        StandInDb.runScript("example/seed.sql");
    }

    /** Runs the host's three steps for the dep-emp; person 0 leaves the tax file without a person. */
    private void run(long depEmpId, long personId) {
        context = new CollaRuleExecuteContext("0");
        DynamicObject depEmp = BusinessDataServiceHelper.newDynamicObject("hsas_depemp");
        depEmp.set("id", depEmpId);
        depEmp.set("number", "DE" + depEmpId);
        // The plugin finds the dep-emp under the depemp key of the converted API data; its number
        // appears in warning texts.
        context.getConvertedApiDatas().put("depemp", List.of(depEmp));
        DynamicObject taxFile = BusinessDataServiceHelper.newDynamicObject("itc_taxfile");
        taxFile.set("person", personId);
        // These maps are mutable because the plugin writes into them; saveData starts empty and is
        // filled during afterAssembleData.
        Map<String, Object> fieldRule = new HashMap<>(Map.of("itc_taxfile", new ArrayList<>(List.of(taxFile))));
        Map<String, Object> common = new HashMap<>(Map.of("executeInfo", context));
        Map<String, List<DynamicObject>> saveData = new HashMap<>();
        CloudCollaTaxFileDataAssemblePlugin plugin = new CloudCollaTaxFileDataAssemblePlugin();
        plugin.afterAssembleData(new HashMap<>(), fieldRule, saveData, common, new HashMap<>(), "hsas_depemp");
        plugin.execute(saveData.get("itc_taxfile"), new HashMap<>());
        plugin.afterCommit(saveData.get("itc_taxfile"), new HashMap<>());
    }

    private List<Map<String, Object>> rows(String sql) {
        return StandInDb.rows(sql, new Object[0]);
    }

    @Test
    void oneAuditedSalaryFileRelatesTheSavedTaxFile() {
        // Dep-emp 9101 with person 9001 has exactly one audited salary file, 9201. Its relation
        // row gets status C and the id of the saved tax file.
        run(9101, 9001);
        Object taxFileId = context.getExeResult().get("itcTaxFileBoId");
        assertEquals(List.of(), context.getWarnMsgs());
        assertEquals(taxFileId, context.getResult().get("itc_taxfile").get(0).get("id"));
        assertEquals(List.of(Map.of("fstatus", "C", "ftaxfile", taxFileId)),
                rows("SELECT fstatus, ftaxfile FROM t_hsas_salarytaxfilerel WHERE fsalaryfile = 9201"));
    }

    @Test
    void secondRunUpdatesTheTaxFileAndKeepsTheRelation() {
        // Repeating the same run updates the existing tax file rather than adding one, and it
        // leaves a single relation row for salary file 9201.
        run(9101, 9001);
        run(9101, 9001);
        assertEquals(List.of(Map.of("n", 1L)), rows("SELECT COUNT(*) n FROM t_itc_taxfile WHERE fperson = 9001"));
        assertEquals(List.of(Map.of("n", 1L)), rows("SELECT COUNT(*) n FROM t_hsas_salarytaxfilerel WHERE fsalaryfile = 9201"));
        assertEquals("update", context.getResult().get("itc_taxfile").get(0).get("operation"));
    }

    @Test
    void noOrSeveralAuditedSalaryFilesWarnAndRelateNothing() {
        // 9102 has no audited salary file and 9103 has several; each gets its own warning, and the
        // relation table still holds a single row.
        run(9102, 9002);
        assertEquals(List.of("()的岗位(DE9102)不存在已审核的人员薪资档案，无法关联个税档案。"), context.getWarnMsgs());
        run(9103, 9003);
        assertEquals(List.of("同一管理属地下，()存在多个人员薪资档案，请手工关联人员个税档案。"), context.getWarnMsgs());
        assertEquals(List.of(Map.of("n", 1L)), rows("SELECT COUNT(*) n FROM t_hsas_salarytaxfilerel"));
    }

    @Test
    void salaryFileRelatedToAnotherTaxFileGivesAWarning() {
        // Salary file 9205 is already related to tax file 9401, so the run warns instead of
        // relating the new one.
        run(9104, 9004);
        assertEquals(List.of("薪资档案(9205)已关联其他个税档案(9401)。"), context.getWarnMsgs());
    }

    @Test
    void disabledTaxCalculationAndTaxAppFailureThrow() {
        StandInDb.execute("UPDATE t_itc_taxcalsetting SET fenable = FALSE", new Object[0]);
        assertEquals("未启用中国的个税云计算服务。", assertThrows(KDBizException.class, () -> run(9101, 9001)).getMessage());
        // The setting is re-enabled so the next failure comes from person 0, not from the disabled
        // service.
        StandInDb.execute("UPDATE t_itc_taxcalsetting SET fenable = TRUE", new Object[0]);
        assertEquals("The tax file has no person.", assertThrows(KDBizException.class, () -> run(9101, 0)).getMessage());
        CloudCollaTaxFileDataAssemblePlugin plugin = new CloudCollaTaxFileDataAssemblePlugin();
        // Calling execute with an empty list throws even without afterAssembleData having run.
        assertEquals("个税协作插件中没有任何可以协作的个税档案数据。",
                assertThrows(KDBizException.class, () -> plugin.execute(List.of(), new HashMap<>())).getMessage());
    }
}
