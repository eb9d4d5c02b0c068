/*
 * Checks that the insurance data change validator rejects used social insurance data. Two unsaved
 * entities are validated and only the one with usestatus "1" is reported. It is reported as a
 * fatal error naming the person and period.
 */
package kd.swc.hsas.opplugin.validator.insurance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.StandInDb;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.ErrorLevel;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.opplugin.validator.SWCDataBaseValidator.Message;

class InsuranceDataChangeValidatorTest {

    private static ExtendedDataEntity entity(long personId, String period, String useStatus) {
        // The object starts empty from the entity's metadata and only the three fields the
        // validator reads are set.
        DynamicObject obj = new SWCDataServiceHelper("hsas_insurancedata").generateEmptyDynamicObject();
        obj.set("person", personId);
        obj.set("sinsurperiodnumber", period);
        obj.set("usestatus", useStatus);
        return new ExtendedDataEntity(obj);
    }

    @Test
    void onlyUnusedDataMayChange() {
        StandInDb.reset();
        // No seed script runs here; inserting the two persons lets the message show the person's
        // name.
        StandInDb.execute("INSERT INTO t_hrpi_person (fid, fname) VALUES (?, ?), (?, ?)", new Object[] {1L, "Li Lei", 2L, "Han Mei"});
        InsuranceDataChangeValidator validator = new InsuranceDataChangeValidator();
        ExtendedDataEntity used = entity(2L, "SI-202401", "1");
        validator.setDataEntities(new ExtendedDataEntity[] {entity(1L, "SI-202312", "0"), used});
        validator.validate();
        assertEquals(1, validator.getMessages().size());
        Message msg = validator.getMessages().get(0);
        // assertSame confirms the message is attached to the same wrapper that was passed in, not
        // a copy.
        assertSame(used, msg.dataEntity());
        assertEquals(ErrorLevel.FatalError, msg.level());
        assertEquals("Han Mei，SI-202401：仅可调整状态为“未使用”的社保数据。", msg.text());
    }
}
