/*
 * Checks DataGradeHelper.checkConditionRequired, which scans the condition rows of a data grade
 * and shows a tip on the view for a missing required field. As the tests read it, the result is
 * Boolean.TRUE when a tip was shown and FALSE when all rows pass. Tips name the row by its 1-based
 * position. Grades 12101–12105 come from the seed, and the last test builds its row by hand.
 */
package kd.swc.hsas.business.datagrade.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.StandInDb;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.StandInView;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

class DataGradeHelperTest {

    /**
     * JUnit makes a new instance per test, so each test starts with an empty tip list, and tips
     * build up in call order within a test.
     */
    private final StandInView view = new StandInView("dg", new FormShowParameter());

    @BeforeEach
    void seed() {
        StandInDb.reset();
        StandInDb.runScript("example/seed.sql");
    }

    /**
     * Loads the grade by id and checks its entryentity rows against the shared view.
     */
    private Boolean check(long gradeId) {
        DynamicObject grade = new SWCDataServiceHelper("hsas_datagrade").queryOne("id", new QFilter[] {new QFilter("id", "=", gradeId)});
        return new DataGradeHelper().checkConditionRequired(grade.getDynamicObjectCollection("entryentity"), view);
    }

    @Test
    void completeRowsPassAndMissingNameNamesItsRow() {
        assertEquals(Boolean.FALSE, check(12101));
        assertEquals(Boolean.TRUE, check(12102));
        assertEquals(List.of("条件设置第2行，条件名称不能为空"), view.getTips());
    }

    @Test
    void eachValueTypeRequiresItsOwnField() {
        // Grades 12103–12105 each lack the field their value type requires: precision, then
        // length, then currency, so the tips come in that order.
        check(12103);
        check(12104);
        check(12105);
        assertEquals(List.of("条件设置第1行，数据精度不能为空", "条件设置第1行，数据长度不能为空", "条件设置第1行，币别不能为空"), view.getTips());
    }

    @Test
    void missingTypeTipsButEmptyTypeNumberStopsSilently() {
        DynamicObjectCollection rows = new DynamicObjectCollection(EntityMetadataCache.getDataEntityType("hsas_datagrade_entryentity"), null);
        // A named row without a value type gets the missing-type tip. After a type whose number is
        // empty is set, TRUE is still returned but no second tip is added, as the single tip below
        // shows.
        rows.addNew().set("conditionitemname", "Age");
        assertEquals(Boolean.TRUE, new DataGradeHelper().checkConditionRequired(rows, view));
        DynamicObject type = new DynamicObject(EntityMetadataCache.getDataEntityType("hsbs_datatype"));
        type.set("number", "");
        rows.get(0).set("conditionvaltype", type);
        assertEquals(Boolean.TRUE, new DataGradeHelper().checkConditionRequired(rows, view));
        assertEquals(List.of("条件设置第1行，数据类型不能为空"), view.getTips());
    }
}
