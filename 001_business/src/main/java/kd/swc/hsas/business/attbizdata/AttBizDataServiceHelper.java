/*
 * Deletes attendance business data rows and the records they point to, and looks up rows that
 * already exist. Deletion first splits the requested rows by groupid into successes and failures;
 * a row with usagecount above zero fails. It then drops each parent record that no successful row
 * leaves referenced, and finally deletes the successful rows. Record deletion runs under a
 * distributed lock per attendance period, keyed by the formatted start and end dates.
 * Existing-data lookup and duplicate checks share one key format: start date, end date, depemp id
 * and item id.
 */
package kd.swc.hsas.business.attbizdata;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dlock.DLock;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.enums.BizDataFailStatusEnum;
import kd.swc.hsbp.common.util.SWCDateTimeUtils;

/**
 * description: 考勤业务数据统一获取帮助类
 * 
 *
 */
public class AttBizDataServiceHelper {


    private static final Log LOGGER = LogFactory.getLog(AttBizDataServiceHelper.class);

    /**
     * {0} and {1} are the formatted start and end dates, so every record of the same period
     * contends for one lock.
     */
    public static final String LOCK_KEY_TEMPLATE = "attBizDataRecord_{0}_{1}";

    //************************数据处理接口************************************//

    /**
     * 根据考勤业务数据ID删除考勤业务数据，并删除考勤业务数据快照
     * @param attBizDataIdSet 考勤业务数据ID集合
     * @param relateByAttFileId 是否根据考勤档案关联，考勤档案下出现使用次数大于0的数据后，跳过该考勤档案后续的数据
     * @return 删除后的结果
     */
    public static Map<String, Object> deleteAttBizData(Set<Long> attBizDataIdSet, boolean relateByAttFileId) {
        // With no ids, the result still holds both keys with empty lists, so callers can read it
        // without null checks.
        Map<String, Object> result = new HashMap<>(2);
        if (CollectionUtils.isEmpty(attBizDataIdSet)) {
            result.put("successIdentifyNumberList", new ArrayList<>(0));
            result.put("failInfoList", new ArrayList<>(0));
            return result;
        }
        List<String> successIdentifyNumberList = new ArrayList<>(attBizDataIdSet.size());
        List<Map<String, Object>> failInfoList = new ArrayList<>(attBizDataIdSet.size());
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_attbizdata");
        // 查出所有业务数据
        DynamicObjectCollection attBizDatas = helper.queryOriginalCollection(
            "id,attbizdatarecordid,attstartdate,attenddate,groupid,identifynumber,usagecount",
            new QFilter[] {new QFilter("id", "in", attBizDataIdSet)});
        // 以考勤档案分组考勤业务
        Map<String, List<DynamicObject>> attFileToAttBizDataMap = attBizDatas.stream()
            .collect(Collectors.groupingBy(attBizData -> (String) attBizData.get("groupid")));
        // Ids that the query does not find appear in neither list. Every found row needs a
        // groupid, because groupingBy rejects a null key.
        List<DynamicObject> successDataList = new ArrayList<>(attBizDatas.size());
        for (Map.Entry<String, List<DynamicObject>> entry : attFileToAttBizDataMap.entrySet()) {
            // 考勤档案下的业务是否失败
            boolean isFail = false;
            // Order within a group matters. Take rows A(0), B(2), C(0) with relateByAttFileId
            // true: A succeeds, B fails with 6013, and C fails with 3060. With relateByAttFileId
            // false, A and C both succeed. Rows before the first used row always succeed.
            for (DynamicObject attBizData : entry.getValue()) {
                int usageCount = attBizData.getInt("usagecount");
                Map<String, Object> failInfo = new HashMap<>(2);
                String identifyNumber = attBizData.getString("identifynumber");
                failInfo.put("identifynumber", identifyNumber);
                // 考勤档案异常并且根据考勤档案关联时，全部取消
                if (relateByAttFileId && isFail) {
                    failInfo.put("reasonCode", BizDataFailStatusEnum.FAILSTATUS_3060.getCode());
                    failInfoList.add(failInfo);
                } else if (usageCount > 0) {
                    // 有下线时，整个考勤档案异常
                    isFail = true;
                    failInfo.put("reasonCode", BizDataFailStatusEnum.FAILSTATUS_6013.getCode());
                    failInfoList.add(failInfo);
                } else {
                    // 无异常时，取消成功
                    successDataList.add(attBizData);
                    successIdentifyNumberList.add(identifyNumber);
                }
            }
        }
        // Only successful rows feed record cleanup. Their ids are excluded from the "still
        // referenced" check, and their periods choose the lock.
        Set<Long> attBizDataRecordIdSet = new HashSet<>(attBizDatas.size());
        Set<Long> excludeAttBizDataIdSet = new HashSet<>(attBizDatas.size());
        Map<String, Date> attDateMap = new HashMap<>(attBizDatas.size());
        for (DynamicObject attBizData : successDataList) {
            attBizDataRecordIdSet.add(attBizData.getLong("attbizdatarecordid"));
            excludeAttBizDataIdSet.add(attBizData.getLong("id"));
            // Dates are stored per record id. If several successful rows share a record, the last
            // row's dates are the ones used for its lock key.
            attDateMap.put("attstartdate_" + attBizData.getLong("attbizdatarecordid"),
                attBizData.getDate("attstartdate"));
            attDateMap.put("attenddate_" + attBizData.getLong("attbizdatarecordid"),
                attBizData.getDate("attenddate"));
        }
        // Records are handled before their rows are deleted. This is safe because the record check
        // already leaves out the rows in excludeAttBizDataIdSet.
        deleteAttBizDataRecord(attBizDataRecordIdSet, excludeAttBizDataIdSet, attDateMap);
        // Deletes exactly the rows that were listed as successful. Failed rows stay untouched.
        helper.delete(excludeAttBizDataIdSet.toArray());
        result.put("successIdentifyNumberList", successIdentifyNumberList);
        result.put("failInfoList", failInfoList);
        return result;
    }

    /**
     * 删除无使用的考勤业务数据记录
     * 
     * @param attBizDataRecordIdSet 考勤业务数据记录ID集合
     * @param excludeAttBizDataIdSet 排除的考勤业务数据ID集合
     * @param attDateMap 考勤业务使用期间集合
     */
    public static void deleteAttBizDataRecord(Set<Long> attBizDataRecordIdSet, Set<Long> excludeAttBizDataIdSet,
        Map<String, Date> attDateMap) {
        // The same helper serves two entities, so the entity name is switched before each query
        // and delete.
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_attbizdata");
        // 考勤业务起始时间分组
        Map<String, Set<Long>> dateToRecordIdSetMap = new HashMap<>(attBizDataRecordIdSet.size());
        for (Long deleteId : attBizDataRecordIdSet) {
            Date startDate = attDateMap.get("attstartdate_" + deleteId);
            Date endDate = attDateMap.get("attenddate_" + deleteId);
            // Records whose periods format the same share one key and one set, so each period is
            // queried and locked once.
            String key = MessageFormat.format(LOCK_KEY_TEMPLATE, SWCDateTimeUtils.format(startDate),
                SWCDateTimeUtils.format(endDate));
            Set<Long> recordIdSet = dateToRecordIdSetMap.computeIfAbsent(key, k -> new HashSet<>(16));
            recordIdSet.add(deleteId);
        }
        for (Map.Entry<String, Set<Long>> entry : dateToRecordIdSetMap.entrySet()) {
            // The wait for the lock is up to 600 * 1000 ms, which is ten minutes. If the lock is
            // not obtained, the whole group is skipped and none of its records are deleted.
            // Try-with-resources releases the lock after each group.
            try (DLock lock = DLock.create(entry.getKey())) {
                if (lock.tryLock(600 * 1000L)) {
                    // Resets the entity name, because the previous group left the helper pointing
                    // at hsas_attbizdatarecord.
                    helper.setEntityName("hsas_attbizdata");
                    // 查出不在待删除范围内的记录ID
                    QFilter filter = new QFilter("attbizdatarecordid", "in", entry.getValue());
                    // Finds rows that will remain after deletion. Any record they reference must
                    // be kept.
                    filter.and(new QFilter("id", "not in", excludeAttBizDataIdSet));
                    DynamicObjectCollection attBizDatas = helper.queryOriginalCollection("id,attbizdatarecordid",
                        new QFilter[] {filter});
                    Set<Long> deleteIdSet = new HashSet<>(entry.getValue().size());
                    deleteIdSet.addAll(entry.getValue());
                    // Example: record 7 has rows 1 and 2, and only row 1 is excluded. The query
                    // returns row 2, so record 7 is kept. If both rows were excluded, record 7
                    // would be deleted.
                    deleteIdSet.removeAll(attBizDatas.stream()
                        .map(attBizData -> attBizData.getLong("attbizdatarecordid"))
                        .collect(Collectors.toList()));
                    // Only record ids with no remaining rows reach this delete.
                    helper.setEntityName("hsas_attbizdatarecord");
                    helper.delete(deleteIdSet.toArray());
                }
            }
        }
    }

    /**
     * 获取已存在的业务数据
     * 
     * @param depEmpIdSet 人事雇佣关系ID集合
     * @param attBizItemIdSet 考勤业务事项ID
     * @param attStartDateSet 考勤期间开始日期
     * @param attEndDateSet 考勤期间截止日期
     * @return
     *      已存在的业务数据Map， key为 ：考勤开始日期_考勤截止日期_人事雇佣关系ID_考勤业务事项ID，
     *      value 为已存在的考勤业务数据识别号
     */
    public static Map<String, String> getExistAttBizDataInfo(Set<Long> depEmpIdSet, Set<Long> attBizItemIdSet,
        Set<Date> attStartDateSet, Set<Date> attEndDateSet) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_attbizdata");
        // Each IN condition is applied separately, so the query may return any combination of the
        // given values. The key built below identifies the exact combination a caller asks about.
        QFilter filter = new QFilter("depemp", "in", depEmpIdSet);
        filter.and(new QFilter("attbizitem", "in", attBizItemIdSet));
        filter.and(new QFilter("attstartdate", "in", attStartDateSet));
        filter.and(new QFilter("attenddate", "in", attEndDateSet));
        // 数据（非拒绝状态）
        filter.and(new QFilter("auditstatus", "!=", "F"));
        DynamicObjectCollection attBizDatas =
            helper.queryOriginalCollection("depemp.id,attbizitem.id,attstartdate,attenddate,identifynumber",
                new QFilter[] {filter});
        // An empty query result gives a new empty map rather than null.
        if (CollectionUtils.isEmpty(attBizDatas)) {
            return new HashMap<>(16);
        }
        Map<String, String> attBizDataKeyMap = new HashMap<>(attBizDatas.size() * 2);
        for (DynamicObject attBizData : attBizDatas) {
            String attBizDataKey = getAttBizDataKey(attBizData.getDate("attstartdate"), attBizData.getDate("attenddate"),
                attBizData.getLong("depemp.id"), attBizData.getLong("attbizitem.id"));
            // Rows with the same key overwrite each other, so the last identifynumber wins. A row
            // missing any key part is stored under "".
            attBizDataKeyMap.put(attBizDataKey, attBizData.getString("identifynumber"));
        }
        return attBizDataKeyMap;
    }

    /**
     * 获取考勤业务数据唯一标识
     * 
     * @param attStartDate 考勤期间开始日期
     * @param attEndDate 考勤期间截止日期
     * @param depEmpId 人事雇佣关系ID
     * @param attBizItemId 考勤业务事项ID
     * @return 唯一标识
     */
    public static String getAttBizDataKey(Date attStartDate, Date attEndDate, Long depEmpId, Long attBizItemId) {
        // Any null part gives the empty string, so all such rows collapse onto one key.
        if (attStartDate == null || attEndDate == null || depEmpId == null || attBizItemId == null) {
            return "";
        }
        StringBuilder keyBuilder = new StringBuilder();
        // Truncates both dates to the day, so rows that differ only in time of day share a key. If
        // truncation throws, the error is logged and the original dates are formatted instead.
        try {
            attStartDate = SWCDateTimeUtils.formatDateToDate(attStartDate, "yyyy-MM-dd");
            attEndDate = SWCDateTimeUtils.formatDateToDate(attEndDate, "yyyy-MM-dd");
        } catch (Exception exception) {
            LOGGER.error("format date error", exception);
        }
        // Example: start and end dates formatted as yyyy-MM-dd, depemp 1001 and item 2002 give
        // "<start>_<end>_1001_2002".
        keyBuilder.append(SWCDateTimeUtils.format(attStartDate, "yyyy-MM-dd")).append('_');
        keyBuilder.append(SWCDateTimeUtils.format(attEndDate, "yyyy-MM-dd")).append('_');
        keyBuilder.append(depEmpId).append('_');
        keyBuilder.append(attBizItemId);
        return keyBuilder.toString();
    }
}
