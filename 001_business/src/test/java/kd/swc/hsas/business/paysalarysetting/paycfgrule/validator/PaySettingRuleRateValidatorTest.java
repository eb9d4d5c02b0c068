/*
 * Checks the rate validator of pay settings, which returns a list of messages and, when it finds
 * nothing, passes the setting on to the next validator in its chain. Seeded settings 12301–12304
 * cover rates adding up to 100%, salary item rates that do not, and groups paid only by a fixed
 * amount. The last test replaces the next link to show when it is reached.
 */
package kd.swc.hsas.business.paysalarysetting.paycfgrule.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.StandInDb;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

class PaySettingRuleRateValidatorTest {

    @BeforeEach
    void seed() {
        StandInDb.reset();
        StandInDb.runScript("example/seed.sql");
    }

    private static DynamicObject setting(long id) {
        return new SWCDataServiceHelper("hsas_paysetting").queryOne("id", new QFilter[] {new QFilter("id", "=", id)});
    }

    @Test
    void ratesMustAddUpToHundred() {
        assertEquals(List.of(), new PaySettingRuleRateValidator().validator(setting(12301)));
        assertEquals(List.of("“薪酬项目”的发放比例 ≠ 100%，请修订。"), new PaySettingRuleRateValidator().validator(setting(12302)));
    }

    @Test
    void fixedAmountOnlyGroupsAndSalaryItemsAreReported() {
        assertEquals(List.of("“其他”项仅设置了指定金额发放，请为剩余款项设置指定比例发放（比例和100%）。"),
            new PaySettingRuleRateValidator().validator(setting(12303)));
        DynamicObject paySetting = setting(12304);
        // Dropping the rows of salary item 12202 with payment way '0' leaves Bonus with only
        // fixed-amount payment, which is the case reported next.
        paySetting.getDynamicObjectCollection("opentryentity").removeIf(row -> row.getLong("opsalaryitemdata.id") == 12202L
            && "0".equals(row.getString("oppaymentway")));
        assertEquals(List.of("薪酬项目Bonus仅设置了指定金额发放，请为剩余款项设置指定比例发放（比例和100%)。"),
            new PaySettingRuleRateValidator().validator(paySetting));
    }

    @Test
    void onlyACleanSettingGoesOnToTheNextLink() {
        // A next link that always answers 'next', so any pass-through shows in the result.
        PaySettingRuleBaseValidator next = new PaySettingRuleBaseValidator() {
            @Override
            List<String> validator(DynamicObject paySetting) {
                return List.of("next");
            }
        };
        PaySettingRuleRateValidator chain = new PaySettingRuleRateValidator() {
            @Override
            protected PaySettingRuleBaseValidator getNextValidator() {
                return next;
            }
        };
        // 12301 has no errors, so the result is whatever the next link returns.
        assertEquals(List.of("next"), chain.validator(setting(12301)));
        // 12302 fails the rate check, so only its own message comes back and the next link is not
        // asked.
        assertEquals(1, chain.validator(setting(12302)).size());
    }
}
