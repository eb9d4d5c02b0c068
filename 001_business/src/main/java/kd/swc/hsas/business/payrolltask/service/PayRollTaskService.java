package kd.swc.hsas.business.payrolltask.service;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 核算任务服务：保存前的字段校验、计算规则版本校验、考勤期间查找
 */
public class PayRollTaskService {

    private static final String[][] FIELD_NAMES = {{"payrollgroup.id", "薪资核算组"}, {"payrollgroupv.id", "薪资核算组版本"},
        {"payrollscene.id", "核算场景"}, {"payrollscenev.id", "核算场景版本"}, {"calrule.id", "计算规则"},
        {"periodtype.id", "期间类型"}, {"callistrule.id", "核算名单规则"}};

    public static PayRollTaskService createInstance() {
        return new PayRollTaskService();
    }

    /**
     * Message per failed field key ("payrollgroup.id", ...) and "partmodify" for a calculation rule version that does
     * not fit the task end date. The flag's meaning is unknown; both values give the same texts.
     */
    public static Map<String, String> getFieldErrMsgWhenSaveMap(boolean flag) {
        Map<String, String> msgMap = new HashMap<>(16);
        for (String[] field : FIELD_NAMES) {
            msgMap.put(field[0], ResManager.loadKDString("{0}为空或已禁用，请重新选择。", "PayRollTaskService_0",
                "swc-hsas-business", field[1]));
        }
        msgMap.put("partmodify", ResManager.loadKDString("计算规则版本在核算任务结束日期不生效，请重新选择计算规则。",
            "PayRollTaskService_1", "swc-hsas-business"));
        return msgMap;
    }

    /**
     * True (an error) when the task's calculation rule version is not the version of its rule effective at endDate.
     */
    public boolean verifyCalRuleV(DynamicObject task, Date endDate) {
        if (endDate == null) {
            return true;
        }
        DynamicObject[] versions = new SWCDataServiceHelper("hsas_calrulev").query("id,bsed,bsled",
            new QFilter[] {new QFilter("calrule", "=", task.getLong("calrule.id"))});
        return Arrays.stream(versions)
            .filter(v -> !v.getDate("bsed").after(endDate) && (v.getDate("bsled") == null || !v.getDate("bsled").before(endDate)))
            .noneMatch(v -> v.getLong("id") == task.getLong("calrulev.id"));
    }

    /**
     * Walks the fields in the given order; the first that is empty or refers to disabled data (enable not "1") gives
     * SaveErrorField (the field, key of the message map) and isSaveErrorMark (the field key without ".id"). Empty map
     * when all pass.
     */
    public Map<String, String> checkFieldsBeforeSaveDataAndGetErrMap(DynamicObject task, List<String> orderFields) {
        Map<String, String> errMap = new HashMap<>(2);
        for (String field : orderFields) {
            String key = field.endsWith(".id") ? field.substring(0, field.length() - 3) : field;
            if (task.getLong(key + ".id") == 0L || !"1".equals(task.getString(key + ".enable"))) {
                errMap.put("SaveErrorField", field);
                errMap.put("isSaveErrorMark", key);
                break;
            }
        }
        return errMap;
    }

    /**
     * The attendance period: among the periods of periodType that end before the salary period starts, the latest
     * ("attperiodrange" of the scene version "1") or the one before it ("2"); null when there is none.
     */
    public DynamicObject getAttDateRange(DynamicObject payrollSceneV, DynamicObject period, DynamicObject periodType) {
        if (period == null || periodType == null) {
            return null;
        }
        int offset = "2".equals(payrollSceneV.getString("attperiodrange")) ? 2 : 1;
        DynamicObject[] periods = new SWCDataServiceHelper("hsbs_calperiod").query("id,number,startdate,enddate",
            new QFilter[] {new QFilter("periodtype", "=", periodType.getLong("id")),
                new QFilter("enddate", "<", period.getDate("startdate"))});
        Arrays.sort(periods, Comparator.comparing((DynamicObject p) -> p.getDate("startdate")).reversed());
        return periods.length < offset ? null : periods[offset - 1];
    }
}
