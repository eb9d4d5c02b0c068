/*
 * Static helpers for attendance-to-payroll integration: they filter file logs, turn column-indexed
 * rows into field maps, keep per-item check results, build item logs and write integration results
 * back. Item results live in a caller-owned map of IntegrateState keyed by file id,
 * employment-history id and summary item id. setItemState creates these entries,
 * setReasonToItemOfCheckPass only edits existing ones, and createItemDetailLog reads one to set an
 * item log's reason and state. doWriteBack sorts file logs by outcome, sends one payload to the
 * remote setAttRecordState service, and then marks file, detail and summary logs in a single
 * transaction.
 */
package kd.swc.hsas.business.attintegrate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.business.attintegrate.enums.IgnoredState;
import kd.swc.hsas.business.attintegrate.enums.IntegrationProcessState;
import kd.swc.hsas.business.attintegrate.enums.IntegrationStatus;
import kd.swc.hsas.business.attintegrate.enums.ProcessResult;
import kd.swc.hsas.business.attintegrate.enums.WriteBackState;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.enums.BizDataFailStatusEnum;
import kd.swc.hsbp.common.util.SWCDateTimeUtils;
import kd.swc.hsbp.common.util.SWCDbUtil;
import kd.swc.hsbp.common.util.SWCMServiceUtils;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 考勤数据集成工具类
 */
public class AttIntegrateHelper {
    private static final String TWO_LONG_TPL = "%d_%d";
    /**
     * Key template joining three ids with underscores, e.g. file 10, employment history 20 and
     * item 30 give "10_20_30"; setItemState and setReasonToItemOfCheckPass must build keys the
     * same way so they find the same state.
     */
    private static final String THIRD_LONG_TPL = "%d_%d_%d";
    private static final Log logger = LogFactory.getLog(AttIntegrateHelper.class);

    /**
     * 收集正在处理中的考勤文件id
     *
     * @param fileLogObjs 正在处理的考勤文件处理记录
     * @return 考勤文件id
     */
    public static List<Long> collectAttFileIdOfProcessing(DynamicObject[] fileLogObjs) {
        List<Long> attFileIdOfProcessing = new ArrayList<>(fileLogObjs.length);
        for (DynamicObject fileLogObj : fileLogObjs) {
            String processState = fileLogObj.getString("processstate");
            Long attFileId = fileLogObj.getLong("attfileid");
            // Only RUNNING records are kept; StringUtils.equals is null-safe, so a record with no
            // state is skipped.
            if (StringUtils.equals(IntegrationProcessState.RUNNING.getCode(), processState)) {
                attFileIdOfProcessing.add(attFileId);
            }
        }
        return attFileIdOfProcessing;
    }

    /**
     * 将每一行数据转换为map，key:字段名,value:字段值
     *
     * @param dataIndexMap sqldatareader中属性的位置
     * @param data         sqldatareader转换后的数据
     * @return 每行数据转换后的map集合
     */
    public static List<Map<String, Object>> convertDataToMap(Map<String, Integer> dataIndexMap, List<List> data) {
        // Each row becomes its own map that holds every field of dataIndexMap, read by column
        // position. For example, {"id"->0, "value"->2} and row [5, x, 8] give {id=5, value=8}. An
        // index past the row's end throws.
        List<Map<String, Object>> result = new ArrayList<>(data.size());
        for (List datum : data) {
            HashMap<String, Object> rowMap = new HashMap<>(16);
            result.add(rowMap);
            for (Map.Entry<String, Integer> entry : dataIndexMap.entrySet()) {
                Integer fieldIndex = entry.getValue();
                String fieldName = entry.getKey();
                rowMap.put(fieldName, datum.get(fieldIndex));
            }
        }
        return result;
    }


    /**
     * 设置校验通过的项次错误码
     *
     * @param fileDepEmpItemStateMap 汇总方案项次校验状态
     * @param attFileId              考勤文件id
     * @param depEmpId               任职经历id
     * @param itemDataMap            项次数据
     * @param code                   错误码
     */
    public static void setReasonToItemOfCheckPass(Map<String, IntegrateState> fileDepEmpItemStateMap, Long attFileId, Long depEmpId, Map<Long, Map<String, Object>> itemDataMap, String code) {
        for (Long sumItemId : itemDataMap.keySet()) {
            String itemKey = String.format(THIRD_LONG_TPL, attFileId, depEmpId, sumItemId);
            IntegrateState itemState = fileDepEmpItemStateMap.get(itemKey);
            // Missing keys are skipped, not created, and failed or ignored items keep their
            // earlier reason code.
            if (itemState != null && itemState.isCheckPass() && !itemState.isIgnored()) {
                itemState.setReasonCode(code);
            }
        }
    }

    /**
     * 执行回写
     *
     * @param unWriteBackFile 未回写的日志
     * @param ignoredDataMap  忽略数据
     * @param batchVersionId  批次id
     * @param attFileIds      所有的考勤文件id
     * @param summaryLogId    汇总日志id
     */
    public static void doWriteBack(DynamicObject[] unWriteBackFile, Map<Long, Set<Long>> ignoredDataMap, String batchVersionId, List<Long> attFileIds, Long summaryLogId) {
        // 转化回写数据，调用接口状态回写
        long beginTime = System.currentTimeMillis();
        SWCDataServiceHelper detailLogService = new SWCDataServiceHelper("hsas_attintegdetaillog");
        SWCDataServiceHelper itemDetailLogService = new SWCDataServiceHelper("hsas_attintegitemlog");
        SWCDataServiceHelper fileLogService = new SWCDataServiceHelper("hsas_attintegfilelog");
        SWCDataServiceHelper summaryLogService = new SWCDataServiceHelper("hsas_attintegsumlog");

        // Each file log is sorted by result and ignored state into the lists below, which become
        // the payload for the remote call.
        List<Long> attFileIdOfFail = new ArrayList<>(unWriteBackFile.length);
        List<Long> attFileIdOfSuccess = new ArrayList<>(unWriteBackFile.length);
        List<Long> attFileIdOfIgnore = new ArrayList<>(unWriteBackFile.length);
        List<Long> attFileIdOfPartSuccess = new ArrayList<>(unWriteBackFile.length);
        for (DynamicObject fileLogObj : unWriteBackFile) {
            String processResult = fileLogObj.getString("processresult");
            String ignoredState = fileLogObj.getString("ignoredstate");
            Long attFileId = fileLogObj.getLong("attfileid");
            // Failure and success are exclusive, but a failed file whose ignored state is YES also
            // goes into the ignore list.
            if (StringUtils.equals(ProcessResult.FAILURE.getCode(), processResult)) {
                attFileIdOfFail.add(attFileId);
            }
            // A successful, not-ignored file counts as partial success when ignoredDataMap has an
            // entry for it; such files are reported only under ignoredinfo, never in
            // successfileid.
            if (StringUtils.equals(ProcessResult.SUCCESS.getCode(), processResult) && StringUtils.equals(IgnoredState.NO.getCode(), ignoredState)) {
                if (ignoredDataMap.containsKey(attFileId)) {
                    attFileIdOfPartSuccess.add(attFileId);
                } else {
                    attFileIdOfSuccess.add(attFileId);
                }
            }

            if (StringUtils.equals(IgnoredState.YES.getCode(), ignoredState)) {
                attFileIdOfIgnore.add(attFileId);
            }
        }
        // Detail logs are fetched for every file in attFileIds under this summary, not only the
        // unwritten files, and all of them are marked complete further down.
        DynamicObject[] detailLogResult = detailLogService.query("id,writebackstate,attfile,depemp,processresult", new QFilter[]{
                new QFilter("attintegsumlog", QCP.equals, summaryLogId),
                new QFilter("attfile", QCP.in, attFileIds)
        });

        Map<Long, List<DynamicObject>> fileToDetailMap = new HashMap<>(attFileIds.size());
        List<Long> detailLogIdList = new ArrayList<>(detailLogResult.length);
        // Only failed detail logs are collected here, because item-level errors are reported just
        // for those.
        List<Long> detailLogIdOfFail = new ArrayList<>(attFileIdOfFail.size() * 4);
        for (DynamicObject object : detailLogResult) {
            long detailLogId = object.getLong("id");
            detailLogIdList.add(detailLogId);
            long attFileId = object.getLong("attfile.id");
            List<DynamicObject> values = fileToDetailMap.computeIfAbsent(attFileId, val -> new ArrayList<>());
            values.add(object);
            if (ProcessResult.FAILURE.getCode().equals(object.getString("processresult"))) {
                detailLogIdOfFail.add(detailLogId);
            }
        }

        // Item logs are loaded only for failed detail logs, so detailToItemDetailMap has no
        // entries for detail logs that passed.
        DynamicObject[] itemDetailLogResult = itemDetailLogService.query("id,tagnumber,attsummaryitemid,integdetailedlog,reason,state", new QFilter[]{
                new QFilter("integdetailedlog", QCP.in, detailLogIdOfFail)
        });
        Map<Long, List<DynamicObject>> detailToItemDetailMap = new HashMap<>(detailLogIdList.size());
        for (DynamicObject object : itemDetailLogResult) {
            long detailLogId = object.getLong("integdetailedlog.id");
            List<DynamicObject> values = detailToItemDetailMap.computeIfAbsent(detailLogId, val -> new ArrayList<>());
            values.add(object);
        }

        // Each failed file gives {attfileid, detail}, where detail lists {id = summary item id,
        // state, reasonCode} for the items of its failed people; a failed file with no such items
        // sends an empty list.
        List<Map<String, Object>> errorInfo = new ArrayList<>(attFileIdOfFail.size());
        for (Long attFileId : attFileIdOfFail) {
            // A file that failed before any person was recorded has no detail logs.
            List<DynamicObject> detailLogList = fileToDetailMap.getOrDefault(attFileId, new ArrayList<>(0));
            Map<String, Object> attFileError = new HashMap<>(2);
            ArrayList<Object> detail = new ArrayList<>();
            attFileError.put("attfileid", attFileId);
            attFileError.put("detail", detail);
            errorInfo.add(attFileError);
            for (DynamicObject detailLog : detailLogList) {
                long detailLogId = detailLog.getLong("id");
                // Null for detail logs that did not fail, since their items were never queried.
                List<DynamicObject> itemDetailLogList = detailToItemDetailMap.get(detailLogId);
                if (CollectionUtils.isNotEmpty(itemDetailLogList)) {
                    for (DynamicObject itemDetailLog : itemDetailLogList) {
                        Map<String, Object> itemDetailInfo = new HashMap<>(3);
                        detail.add(itemDetailInfo);
                        itemDetailInfo.put("id", itemDetailLog.getLong("attsummaryitemid"));
                        itemDetailInfo.put("state", itemDetailLog.getString("state"));
                        itemDetailInfo.put("reasonCode", itemDetailLog.getString("reason"));
                    }
                }
            }
        }

        // Each partial-success file gives {attfileid, detail}, where every ignored attendance data
        // id is reported with reason code FAILSTATUS_3050.
        List<Map<String, Object>> ignoredInfo = new ArrayList<>(attFileIdOfFail.size());
        for (Long attFileId : attFileIdOfPartSuccess) {
            Map<String, Object> attFileInfo = new HashMap<>(16);
            attFileInfo.put("attfileid", attFileId);
            Set<Long> ignoredData = ignoredDataMap.getOrDefault(attFileId, new HashSet<>(0));
            List<Map<String, Object>> detailInfo = new ArrayList<>(ignoredInfo.size());
            attFileInfo.put("detail", detailInfo);
            for (Long attDataId : ignoredData) {
                Map<String, Object> detail = new HashMap<>(2);
                detail.put("id", attDataId);
                detail.put("reasonCode", BizDataFailStatusEnum.FAILSTATUS_3050.getCode());
                detailInfo.add(detail);
            }
            ignoredInfo.add(attFileInfo);
        }


        // Payload keys version, successfileid, ignoredfileid, errorinfo and ignoredinfo are the
        // fields sent to setAttRecordState.
        Map<String, Object> resultMap = new HashMap<>(5);
        resultMap.put("version", batchVersionId);
        resultMap.put("successfileid", attFileIdOfSuccess);
        resultMap.put("ignoredfileid", attFileIdOfIgnore);
        resultMap.put("errorinfo", errorInfo);
        resultMap.put("ignoredinfo", ignoredInfo);

        long endTime = System.currentTimeMillis();
        // Integer division by 1000 logs whole seconds, so durations under one second show as 0.
        logger.info("doWriteBack.packageData,cost time is {} s", (endTime - beginTime) / 1000);
        beginTime = endTime;
        logger.info("doWriteBack_invokeBizService_setAttRecordState param -> batchVersionId={} ; successfileSize={}; ignoredfileSize={}; errorinfoSize={};ignoredinfo={}",
                batchVersionId, attFileIdOfSuccess.size(), attFileIdOfIgnore.size(), errorInfo.size(), ignoredInfo.size());
        // The response is only logged, not checked. If the call throws, the method stops before
        // any log is changed, so these file logs stay unwritten.
        Map<String, Object> map = (Map<String, Object>) SWCMServiceUtils.invokeBizService("wtc",
                "wtis",
                "ISalaryIntegrationService",
                "setAttRecordState",
                new Object[]{resultMap});
        logger.info("doWriteBack_invokeBizService_setAttRecordState response ->{}", map);
        endTime = System.currentTimeMillis();
        logger.info("doWriteBack.setAttRecordState,cost time is {} s", (endTime - beginTime) / 1000);
        beginTime = endTime;

        // One timestamp serves as the end time of the file logs and of the summary log, so they
        // match.
        Date now = new Date();
        for (DynamicObject fileLog : unWriteBackFile) {
            fileLog.set("writebackstate", WriteBackState.COMPLETE.getCode());
            fileLog.set("endtime", now);
        }
        for (DynamicObject detailObj : detailLogResult) {
            detailObj.set("writebackstate", WriteBackState.COMPLETE.getCode());
        }

        // 更新日志信息
        try (TXHandle txHandle = TX.required()) {
            try {
                fileLogService.save(unWriteBackFile);
                detailLogService.save(detailLogResult);
                // 汇总数据中的回写文件数量在数据库中直接递增
                String sql = "update t_hsas_attintegsumlog set fwritebackfilequantity=fwritebackfilequantity+ ?  where fid= ? ";
                SWCDbUtil.execute(DBRoute.of("swc"), sql, new Object[]{unWriteBackFile.length, summaryLogId});
                // Re-read after the increment so writebackfilequantity includes this batch.
                DynamicObject summaryLogResult = summaryLogService.queryOne("id,filequantity,integrationquantity,integrationstatus,writebackstate,writebackfilequantity,createtime,endtime,timeconsume", new QFilter[]{
                        new QFilter("id", QCP.equals, summaryLogId)});

                int writeBackFileQuantity = summaryLogResult.getInt("writebackfilequantity");
                // The summary completes only when the written-back count is positive and equals
                // filequantity. For example, filequantity 5, a stored count of 3 and a batch of 2
                // reach 5 and complete it; a stored count of 2 reaches 4 and leaves it open.
                if (writeBackFileQuantity > 0 && writeBackFileQuantity == summaryLogResult.getInt("filequantity")) {
                    summaryLogResult.set("writebackstate", WriteBackState.COMPLETE.getCode());
                    summaryLogResult.set("integrationstatus", IntegrationStatus.COMPLETE.getCode());
                    summaryLogResult.set("endtime", now);
                    // Time from the summary's createtime to now, divided by 1000 and floored to
                    // whole seconds.
                    summaryLogResult.set("timeconsume",
                            Math.floor(SWCDateTimeUtils.dateDiff(summaryLogResult.getDate("createtime"), now) / 1000L));

                }
                // Saved in both cases; when not complete, only the re-read fields are written
                // back.
                summaryLogService.saveOne(summaryLogResult);
            } catch (Throwable e) {
                txHandle.markRollback();
                logger.error("doWriteBack transaction error", e);
                throw e;
            }
        }
        endTime = System.currentTimeMillis();
        logger.info("doWriteBack.updateLog,cost time is {} s", (endTime - beginTime) / 1000);

    }

    /**
     * 设置项次状态
     *
     * @param depEmpItemStateMap  项次状态映射
     * @param attFileId           考勤文件id
     * @param depEmpId            任职经历id
     * @param sumItemIdToDataMap  项次数据
     * @param reasonCode          错误码
     * @param checkPass           项次是否通过校验的布尔值
     */
    public static void setItemState(Map<String, IntegrateState> depEmpItemStateMap, Long attFileId, Long depEmpId, Map<Long, Map<String, Object>> sumItemIdToDataMap, BizDataFailStatusEnum reasonCode, boolean checkPass) {
        // A state is created per summary item on first use. checkPass is overwritten on every
        // call, so a later call can turn a failed item back to passing, while a null reasonCode
        // keeps the earlier code.
        for (Long sumItemId : sumItemIdToDataMap.keySet()) {
            String depEmpItemStateKey = String.format(THIRD_LONG_TPL, attFileId, depEmpId, sumItemId);
            IntegrateState fileDepEmpItemState = depEmpItemStateMap.computeIfAbsent(depEmpItemStateKey, val -> new IntegrateState());
            fileDepEmpItemState.setCheckPass(checkPass);
            if (reasonCode != null) {
                fileDepEmpItemState.setReasonCode(reasonCode.getCode());
            }
        }
    }

    /**
     * 创建汇总项次数据日志对象
     *
     * @param detailLogId  汇总数据明细日志id
     * @param itemData     汇总数据
     * @param itemState    项次处理状态
     * @param summaryLogId 汇总日志id
     * @return 汇总项次数据日志对象
     */
    public static DynamicObject createItemDetailLog(long detailLogId, Map<String, Object> itemData, IntegrateState itemState, Long summaryLogId) {
        // The new item log is only built here, not saved; the caller must persist it.
        DynamicObject dynamicObject = new SWCDataServiceHelper("hsas_attintegitemlog").generateEmptyDynamicObject();
        dynamicObject.set("integdetailedlog", detailLogId);
        dynamicObject.set("attintegsumlog", summaryLogId);
        dynamicObject.set("attitem", itemData.get("attitemid"));
        dynamicObject.set("tagnumber", itemData.get("tagnumber"));
        dynamicObject.set("attsummaryitemid", itemData.get("id"));
        dynamicObject.set("value", itemData.get("value"));
        // The dates are set only when present, so missing dates leave the object's default values.
        if (itemData.get("datastartdate") != null) {
            dynamicObject.set("attstartdate", itemData.get("datastartdate"));
        }
        if (itemData.get("dataenddate") != null) {
            dynamicObject.set("attenddate", itemData.get("dataenddate"));
        }
        dynamicObject.set("reason", itemState.getReasonCode());
        // A failed check gives FAILURE even if the item is also ignored; a passed item gives
        // IGNORED when ignored and SUCCESS otherwise.
        dynamicObject.set("state", !itemState.isCheckPass() ? ProcessResult.FAILURE.getCode() :
                (itemState.isIgnored() ? ProcessResult.IGNORED.getCode() : ProcessResult.SUCCESS.getCode()));
        return dynamicObject;
    }
}
