/*
 * Tests the payroll task save validator on tasks loaded from the seed. Every save call builds a
 * fresh validator but passes it the test's single option. The validator writes the failing field
 * to isSaveErrorMark in that option, and the tests read it back. The cases cover the field checks,
 * attendance period generation, the scene's period range and the allmodify mode.
 */
package kd.swc.hsas.opplugin.validator.guide;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.db.StandInDb;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

class CalPayrollTaskSaveValidatorTest {

    /**
     * One option object is shared across the save calls in a test, so isSaveErrorMark keeps
     * whatever the last validation wrote.
     */
    private final OperateOption option = new OperateOption();

    @BeforeEach
    void seed() {
        StandInDb.reset();
        StandInDb.runScript("example/seed.sql");
    }

    private List<String> save(Long... ids) {
        CalPayrollTaskSaveValidator validator = new CalPayrollTaskSaveValidator();
        validator.setOption(option);
        validator.setOperateKey("save");
        validator.setDataEntities(Arrays.stream(new SWCDataServiceHelper("hsas_calpayrolltask").query("id",
            new QFilter[] {new QFilter("id", "in", Arrays.asList(ids))})).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new));
        validator.validate();
        return validator.getMessages().stream()
            .map(m -> m.dataEntity().getDataEntity().getLong("id") + ": " + m.text()).collect(Collectors.toList());
    }

    @Test
    void fullSaveChecksFieldsInOrderAndAttendancePeriod() {
        // 11502 fails attendance period generation and 11503 has no usable payroll group, while
        // 11501 and 11504 pass. The mark ends as payrollgroup, the field in 11503's message.
        assertEquals(List.of("11502: 当前薪资期间无可用的【上个/上上个期间】，考勤起止日期生成失败。",
            "11503: 薪资核算组为空或已禁用，请重新选择。"), save(11501L, 11502L, 11503L, 11504L));
        assertEquals("payrollgroup", option.getVariableValue("isSaveErrorMark"));
    }

    @Test
    void emptySceneVersionGivesItsFieldMessage() {
        // With a null scene version, that field's message replaces 11502's period failure and sets
        // the mark to payrollscenev.
        StandInDb.execute("UPDATE t_hsas_calpayrolltask SET fpayrollscenev = NULL WHERE fid = ?", new Object[] {11502L});
        assertEquals(List.of("11502: 核算场景版本为空或已禁用，请重新选择。"), save(11501L, 11502L));
        assertEquals("payrollscenev", option.getVariableValue("isSaveErrorMark"));
    }

    @Test
    void secondPreviousPeriodIsUsedWhenTheSceneAsksForIt() {
        // Range "2" makes the scene use the second previous period, and 11502 still fails. After
        // period 11411 is deleted, 11501 fails as well and yields one message.
        StandInDb.execute("UPDATE t_hsas_payrollscenev SET fattperiodrange = ? WHERE fid = ?", new Object[] {"2", 11451L});
        assertEquals(List.of("11502: 当前薪资期间无可用的【上个/上上个期间】，考勤起止日期生成失败。"), save(11501L, 11502L));
        StandInDb.execute("DELETE FROM t_hsbs_calperiod WHERE fid = ?", new Object[] {11411L});
        assertEquals(1, save(11501L).size());
    }

    @Test
    void partModifyChecksOnlyTheRuleVersionAtEndDate() {
        // With allmodify true, only the rule version at the end date is checked, so 11503's
        // payroll group is not reported.
        option.setVariableValue("allmodify", "true");
        assertEquals(List.of("11504: 计算规则版本在核算任务结束日期不生效，请重新选择计算规则。"), save(11501L, 11503L, 11504L));
        assertEquals("calrulev", option.getVariableValue("isSaveErrorMark"));
    }
}
