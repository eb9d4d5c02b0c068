/*
 * Tests the non-recurring business data validator on bills loaded from the seed. The run helper
 * sets option variables and the operation key, wraps each bill, validates, and returns one "id:
 * text" string per message. The tests cover the import checks, the isImport and isListOp flags,
 * user org permission, delete, and the effective-date update operation.
 */
package kd.swc.hsas.opplugin.validator.bizdatatpl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.StandInDb;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

class NonRecurBizDataValidatorTest {

    @BeforeEach
    void seed() {
        StandInDb.reset();
        StandInDb.runScript("example/seed.sql");
        // The request context user 1 is the default; the permission test replaces it with user
        // 11950.
        RequestContext.copyAndSet(new RequestContext("tenant", "account", 1L));
    }

    private static DynamicObject[] load(Long... ids) {
        return new SWCDataServiceHelper("hsas_nonrecurbizdata").query("id", new QFilter[] {new QFilter("id", "in", Arrays.asList(ids))});
    }

    /** Runs the validator; vars are name/value pairs of option variables; returns "id: text" per message. */
    private static List<String> run(String op, DynamicObject[] bills, String... vars) {
        NonRecurBizDataValidator validator = new NonRecurBizDataValidator();
        OperateOption option = new OperateOption();
        // Arguments are read in name/value pairs; an odd count makes vars[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < vars.length; i += 2) {
            option.setVariableValue(vars[i], vars[i + 1]);
        }
        validator.setOption(option);
        validator.setOperateKey(op);
        validator.setDataEntities(Arrays.stream(bills).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new));
        validator.validate();
        return validator.getMessages().stream()
            .map(m -> m.dataEntity().getDataEntity().getLong("id") + ": " + m.text()).collect(Collectors.toList());
    }

    @Test
    void importPathStopsAtFirstFailurePerRow() {
        // Each row reports only its first failing check, and 11301 passes every check.
        assertEquals(List.of("11302: 薪资档案不是“已审核”状态，或您没有权限，无法引入业务数据。",
            "11303: Zhang San的Remark的值不可大于在业务项目的数据长度。",
            "11304: Zhang San的Overtime hours的值需在业务项目的最大最小值范围内。",
            "11305: Zhang San的Monthly allowance为循环业务数据请在循环业务数据列表中操作引入。",
            "11306: Wang Wu的Start date失效日期不可小于生效日期。"),
            run("save", load(11301L, 11302L, 11303L, 11304L, 11305L, 11306L)));
    }

    @Test
    void importPathChecksScaleOfNumberInRange() {
        DynamicObject[] bills = load(11304L);
        // 5.25 lies inside the allowed range but has two decimals where the item allows one.
        bills[0].set("datavalue", "5.25");
        assertEquals(List.of("11304: Zhang San的值请在数据精度要求“1位小数”内。"), run("save", bills));
    }

    @Test
    void importPathRejectsOrgOutsideUserPermission() {
        // User 11950 has no permission for 11309's payroll management org, while 11301's org is
        // permitted.
        RequestContext.copyAndSet(new RequestContext("tenant", "account", 11950L));
        assertEquals(List.of("11309: 该薪资档案的算发薪管理组织不在用户权限下。"), run("save", load(11301L, 11309L)));
    }

    @Test
    void importedRowsCheckOnlyTheSalaryFileUnlessListOp() {
        DynamicObject[] bills = load(11302L, 11303L, 11305L);
        // With isImport set, save checks only the salary file status. Adding isListOp on submit
        // also runs the length check, and 11305 is reported in neither run.
        assertEquals(List.of("11302: Li Si的薪资档案需为已审核状态。"), run("save", bills, "isImport", "1"));
        assertEquals(List.of("11302: Li Si的薪资档案需为已审核状态。",
            "11303: Zhang San的Remark的值不可大于在业务项目的数据长度。"),
            run("submit", bills, "isImport", "1", "isListOp", "1"));
    }

    @Test
    void deleteRejectsManuallyUpdatedRows() {
        // Only the manually updated row 11307 is refused deletion; 11301 passes.
        assertEquals(List.of("11307: NR11307：业务数据已被手动更新，不可删除，您可以审核后废弃该数据。"),
            run("delete", load(11301L, 11307L)));
    }

    @Test
    void updateDateNeedsAuditedUnusedRowAndNewDate() {
        // With 2024-06-01, row 11301 fails the audited and zero-usage rule and row 11308 fails
        // because its date is unchanged. A different date lets 11308 through.
        assertEquals(List.of("11301: NR11301：仅支持状态为“已审核”且使用次数=0的数据更新生效日期。",
            "11308: NR11308：生效日期无变化。"),
            run("donothing_updatebsed", load(11301L, 11308L), "updatebsed", "2024-06-01"));
        assertEquals(List.of(), run("donothing_updatebsed", load(11308L), "updatebsed", "2024-06-02"));
    }
}
