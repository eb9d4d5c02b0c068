/*
 * Checks the pay-rate rows of a pay setting's "opentryentity" collection and returns localized
 * error messages. Each row is grouped under its salary item id when its mark is a target item, or
 * under the mark string otherwise. Proportional rows add their rate to that group's total, and
 * fixed-amount rows only record the group. Groups that have only fixed amounts, and groups whose
 * rates do not sum to exactly 100, each produce a message. When no message results, the same
 * setting is passed to the next validator in the chain, if one is set.
 */
package kd.swc.hsas.business.paysalarysetting.paycfgrule.validator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.swc.hsas.common.constants.PaySalaryAccountConstants;

/**
 *
 * 薪资流向规则项目比例验证
 * 1、“薪酬项目” 的发放比例之和 = 100%；
 * 2、“其他” 的发放比例之和 = 100%；
 * 3、其他薪酬项目的发放比例为 = 100%
 *
 * 4、若“薪酬项目” / “其他”仅设置了指定金额发放，其余款需设置比例发放，两种比例之和为100%
 * 5、其他薪酬项目仅设置了指定金额发放，其余款需设置比例发放，两种比例之和为100%
 *
 * 验证通过时交由下一个验证器处理（无下一个验证器则返回空集合），失败返回错误消息集合
 */

public class PaySettingRuleRateValidator extends PaySettingRuleBaseValidator {

    @Override
    List<String> validator(DynamicObject paySetting) {

        DynamicObjectCollection paySettingEntryCol = paySetting.getDynamicObjectCollection("opentryentity");

        List<String> errMsg = new ArrayList<>(10);
        // Keys of groups with at least one fixed-amount row; a key may be a Long item id or a
        // String mark.
        Set<Object> isAmountSet = new HashSet<>(16);
        // Rate totals per group, using the same mixed key types as isAmountSet.
        Map<Object, BigDecimal> payRateMap = new HashMap<>(16);
        Map<Long, String> salaryItemIdMapName = new HashMap<>(16);


        for (DynamicObject entryData : paySettingEntryCol) {
            String salaryItemMark = entryData.getString("opsalaryitem");
            // Rows whose mark is not in NOTTARGET are keyed by item id, so two rows for the same
            // item add into one total.
            boolean isTarget = !PaySalaryAccountConstants.NOTTARGET.contains(salaryItemMark);
            String paymentWay = entryData.getString("oppaymentway");
            long salaryItemId = entryData.getLong("opsalaryitemdata.id");
            String salaryItemName = entryData.getString("opsalaryitemdata.name");
            if (isTarget) {
                salaryItemIdMapName.put(salaryItemId, salaryItemName);
            }
            // Only payment way "0" counts as proportional; any other value is treated as a fixed
            // amount.
            if ("0".equals(paymentWay)) {
                BigDecimal payRate = entryData.getBigDecimal("oppayscale");
                if (isTarget) {
                    // Example: rows of 60 and 40 for one item id end with a total of 100 under
                    // that id.
                    BigDecimal payRateTotal = payRateMap.get(salaryItemId) != null ? payRateMap.get(salaryItemId) : BigDecimal.ZERO;
                    payRateMap.put(salaryItemId, payRateTotal.add(payRate));
                } else {
                    BigDecimal payRateTotal = payRateMap.get(salaryItemMark) != null ? payRateMap.get(salaryItemMark) : BigDecimal.ZERO;
                    payRateMap.put(salaryItemMark, payRateTotal.add(payRate));
                }
            } else {
                if (isTarget) {
                    isAmountSet.add(salaryItemId);
                } else {
                    isAmountSet.add(salaryItemMark);
                }
            }
        }

        // This is a live view of payRateMap's keys, so it must be read after the loop has finished
        // filling the map.
        Set<Object> isProportionSet = payRateMap.keySet();

        // 仅设置了指定金额、未设置比例发放的薪酬项目及其他项
        Set<Object> isNotProportionSet = isAmountSet.stream().filter(obj -> !isProportionSet.contains(obj)).collect(Collectors.toSet());

        for (Object mark : isNotProportionSet) {
            // Only String keys can equal "0" or "2"; every Long item id falls through to the
            // per-item message with its stored name.
            if ("0".equals(mark)) {
                errMsg.add(ResManager.loadKDString("薪酬实发项目仅设置了指定金额发放，请为剩余款项设置指定比例发放（比例和100%）。", "PaySettingRuleRateValidator_0", "swc-hsas-business"));
            } else if ("2".equals(mark)) {
                errMsg.add(ResManager.loadKDString("“其他”项仅设置了指定金额发放，请为剩余款项设置指定比例发放（比例和100%）。", "PaySettingRuleRateValidator_1", "swc-hsas-business"));
            } else {
                errMsg.add(String.format(Locale.ROOT, ResManager.loadKDString("薪酬项目%s仅设置了指定金额发放，请为剩余款项设置指定比例发放（比例和100%%)。", "PaySettingRuleRateValidator_2", "swc-hsas-business"), salaryItemIdMapName.get(mark)));
            }
        }

        for (Map.Entry<Object, BigDecimal> entry : payRateMap.entrySet()) {
            Object mark = entry.getKey();
            BigDecimal payRate = entry.getValue();
            // compareTo ignores scale, so a total of 100.00 matches 100, while 99.99 does not.
            BigDecimal hundred = new BigDecimal(100);
            if (hundred.compareTo(payRate) == 0) {
                continue;
            }
            if ("0".equals(mark)) {
                errMsg.add(ResManager.loadKDString("“薪酬项目”的发放比例 ≠ 100%，请修订。", "PaySettingRuleRateValidator_3", "swc-hsas-business"));
            } else if ("2".equals(mark)) {
                errMsg.add(ResManager.loadKDString("“其他”项的发放比例 ≠ 100%，请修订。", "PaySettingRuleRateValidator_4", "swc-hsas-business"));
            } else {
                errMsg.add(String.format(Locale.ROOT, ResManager.loadKDString("薪酬项目%s的发放比例 ≠ 100%%，请修订。", "PaySettingRuleRateValidator_5", "swc-hsas-business"), salaryItemIdMapName.get(mark)));
            }
        }

        // Later validators run only when this one found no errors, so messages from different
        // validators are never mixed in one result.
        if (errMsg.isEmpty()) {
            if (getNextValidator() != null) {
                return getNextValidator().validator(paySetting);
            }
        }
        return errMsg;
    }


}
