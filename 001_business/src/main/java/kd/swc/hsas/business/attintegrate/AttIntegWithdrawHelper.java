/*
 * Withdraws attendance data that an earlier integration push stored under a batch version, and
 * writes a withdraw summary log, per-employee detail logs and per-item logs as it goes.
 * batchWithdraw reads the push summary for the version to learn which store was used.
 * doBatchWithdraw then collects the distinct group ids, saves a new summary log and processes the
 * ids in chunks, each in its own transaction. Within a chunk, records are grouped by group id, and
 * a group is withdrawn only when none of its records has a usage count above zero; otherwise the
 * whole group is kept and logged as failed. Withdrawn records are deleted, and the method returns
 * the succeeded and failed group ids as numbers.
 */
package kd.swc.hsas.business.attintegrate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithDistinctable;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.workflow.design.util.DynamicObjectJsonSerializer;
import kd.swc.hsas.business.attbizdata.AttBizDataServiceHelper;
import kd.swc.hsas.business.attintegrate.enums.IntegrationProcessState;
import kd.swc.hsas.business.attintegrate.enums.IntegrationStatus;
import kd.swc.hsas.business.attintegrate.enums.OperationType;
import kd.swc.hsas.business.attintegrate.enums.ProcessResult;
import kd.swc.hsbp.business.coderule.CodeRuleHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.enums.BizDataFailStatusEnum;
import kd.swc.hsbp.common.enums.BizDataSrcSystemEnum;
import kd.swc.hsbp.common.util.SWCListUtils;

public class AttIntegWithdrawHelper {
    private static final Log log = LogFactory.getLog(AttIntegWithdrawHelper.class);

    /**
     * Keys read from the parameter map given to batchWithdraw: the batch version string and an
     * optional list of attendance file ids.
     */
    private static final String VERSION = "version";
    private static final String ATT_FILE = "attfile";
    /**
     * 批量撤回
     */
    public static Map<String, List<Long>> batchWithdraw(Map<String, Object> params) {
        // A null or empty map yields an empty result map with neither the success key nor the
        // failure key, so callers must handle missing keys.
        if (params == null || params.isEmpty()) {
            return new HashMap<>();
        }

        log.info("AttIntegWithdrawHelper#batchWithdraw 传入参数：{}", params);

        // The casts assume version is a String and attfile is a list of Long ids. attfile may be
        // absent or empty, and then every group of the batch is withdrawn.
        String version = (String) params.get(VERSION);
        List<Long> attFileList = (List<Long>) params.get(ATT_FILE);

        //查询本批次推送时的存储页面与考勤数据类型
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_attintegsumlog");
        // Only the PUSH summary of this version is looked up. Its storepage and attdatatype decide
        // which entity holds the data, and both are copied onto the new withdraw summary.
        QFilter filter = new QFilter("operationtype", "=", OperationType.PUSH.getCode());
        filter.and(new QFilter("batchversionid", "=", version));
        DynamicObject sumLog = helper.queryOriginalOne("storepage,attdatatype", new QFilter[] {filter});
        // A version that was never pushed has nothing to withdraw.
        if (sumLog == null) {
            return new HashMap<>();
        }

        Map<String, List<Long>> result;
        // Storepage "1" routes to attendance result details (hsas_attbizdata). Any other value,
        // including null, routes to non-recurring pay data.
        if(!"1".equals(sumLog.get("storepage"))){
            result = doBatchWithdraw(version, attFileList,"hsas_nonrecurbizdata",sumLog.getString("attdatatype"));
        }else{
            result = doBatchWithdraw(version, attFileList,"hsas_attbizdata",sumLog.getString("attdatatype"));
        }

        return result;
    }

    private static Map<String, List<Long>> doBatchWithdraw(String version, List<Long> attFileList,String bizDataEntityKey,String attDataType){
        // Filtering on batchnumber keeps out records from other batches, even when the same
        // attendance file appears in several pushes.
        QFilter filter = new QFilter("batchnumber", "=", version);
        // The attendance file ids are turned into strings because groupid is matched as text, for
        // example 1001L becomes "1001".
        if (!SWCListUtils.isEmpty(attFileList)) {
            List<String> attFileStrList = attFileList.stream().map(att -> att + "").collect(Collectors.toList());
            filter.and(new QFilter("groupid", "in", attFileStrList));
        }
        SWCDataServiceHelper helper = new SWCDataServiceHelper(bizDataEntityKey);
        List<String> groupIds = new ArrayList<>(10);
        // The distinct query returns each group id once, and try-with-resources closes the DataSet
        // even if reading a row fails.
        try (DataSet bizDataGroupIds = helper.queryDataSet("groupid", new QFilter[] {filter}, "", WithDistinctable.get())) {
            for (Row row : bizDataGroupIds) {
                groupIds.add(row.getString("groupid"));
            }
        }

        log.info("AttIntegWithdrawHelper#batchWithdraw groupIds ：{}", groupIds);

        // Empty group ids are dropped before batching, so they never reach withdrawal or the Long
        // parsing at the end.
        groupIds = groupIds.stream().filter(id -> !id.isEmpty()).collect(Collectors.toList());

        log.info("AttIntegWithdrawHelper#batchWithdraw groupIds is noEmpty ：{}", groupIds);

        // 合并结果集合（撤回成功/失败）
        List<String> successfileid = new ArrayList<>(groupIds.size());
        List<String> errorfileid = new ArrayList<>(groupIds.size());
        // 初始化考勤集成汇总日志
        EntityType entityType = EntityMetadataCache.getDataEntityType("hsas_attintegsumlog");
        // The withdraw summary is saved before any chunk runs, so it exists with zero counts even
        // when no group id is found. Each chunk later adds its own counts to it.
        long summaryLogId = genLongId(entityType);
        log.info("汇总日志id ：{}", summaryLogId);
        // Storepage is rebuilt from the entity key, so the withdraw summary carries the same 0/1
        // code that the push summary used.
        String storePage = "hsas_attbizdata".equals(bizDataEntityKey) ? "1" : "0";
        initSummaryLog(summaryLogId, version, storePage,attDataType);
        // 非循环计薪明细 分批次大小 1000 ； 循环计薪数据是考勤结果明细 分批次大小 100
        int dataLimit = "hsas_nonrecurbizdata".equals(bizDataEntityKey) ? 1000 : 100;
        int index = 0;
        List<String> newList = new ArrayList<>(dataLimit);
        // 分批撤回
        for (String groupId : groupIds) {
            newList.add(groupId);
            index++;
            // A chunk is flushed when it reaches the limit or when the last id has been added. For
            // example, 250 ids with a limit of 100 give chunks of 100, 100 and 50. With zero ids
            // the loop body never runs and no transaction is opened.
            if (dataLimit != newList.size() && index != groupIds.size()) {
                continue;
            }
            // Each chunk runs in its own required transaction, so a failure undoes only that
            // chunk's logs, deletions and summary count updates, while earlier chunks keep their
            // work.
            TXHandle txHandle = TX.required();
            try {
                Map<String, List<String>> result;
                if ("hsas_nonrecurbizdata".equals(bizDataEntityKey)){
                    result = withdrawData(summaryLogId, newList, version);
                }else{
                    result = withdrawDataForAttBizData(summaryLogId, newList, version);
                }
                successfileid.addAll(result.get("successfileid")) ;
                errorfileid.addAll(result.get("errorfileid")) ;
            } catch (Exception e) {
                txHandle.markRollback();
                log.info("withdraw data fail : {}", e.getMessage());
            } finally {
                txHandle.close();
                // Clearing the list in finally lets the same list be reused for the next chunk,
                // whether or not this one failed.
                newList.clear();
            }
        }
        // 更新结束时间、总耗时
        DynamicObject summaryLogData = querySummaryLogData(summaryLogId);
        if (summaryLogData != null) {
            Date createTime = summaryLogData.getDate("createtime");
            Date endTime = new Date();
            // Duration is stored in whole seconds by integer division, so 2500 ms becomes 2.
            long timeConsume = endTime.getTime() - createTime.getTime();
            summaryLogData.set("endtime", endTime);
            summaryLogData.set("timeconsume", timeConsume/1000);
            updateSummaryLogData(summaryLogData);
        }
        Map<String, List<Long>> summaryResult = new HashMap<>(2);
        // Chunk results hold one group id per record, so a group with many records repeats and
        // distinct reduces it to one entry. parseLong throws if a group id is not numeric text.
        List<Long> successfileList = successfileid.stream().distinct().map(fid -> Long.parseLong(fid)).collect(Collectors.toList());
        List<Long> errorfileList = errorfileid.stream().distinct().map(fid -> Long.parseLong(fid)).collect(Collectors.toList());

        summaryResult.put("successfileid", successfileList);
        summaryResult.put("errorfileid", errorfileList);

        log.info("撤回结果集合 ：{}", summaryResult);
        return summaryResult;
    }

    /**
     * Fills the new withdraw summary with integration status COMPLETE and zero quantities up
     * front. The quantities grow through updateSummaryLog, and endtime is overwritten once all
     * chunks finish.
     */
    private static void initSummaryLog(Long summaryLogId, String version, String storePage,String attDataType){
        log.info("initSummaryLog param: summaryLogId={} ,version={} ,batchVersionId ={}",
            summaryLogId, version);
        DynamicObject summaryLogDyObj = BusinessDataServiceHelper.newDynamicObject("hsas_attintegsumlog");
        summaryLogDyObj.set("id", summaryLogId);
        // The code rule number is requested when only the id has been set on the new summary
        // object.
        String number = CodeRuleHelper.getNumber(summaryLogDyObj, null);
        long userId = RequestContext.get().getCurrUserId();
        summaryLogDyObj.set("number", number);
        summaryLogDyObj.set("batchversionid", version);
        summaryLogDyObj.set("frontendsystem", BizDataSrcSystemEnum.WTC.getCode());
        summaryLogDyObj.set("operationtype", OperationType.WITHDRAW.getCode());
        summaryLogDyObj.set("integrationstatus", IntegrationStatus.COMPLETE.getCode());
        summaryLogDyObj.set("integrationquantity", 0);
        summaryLogDyObj.set("successquantity", 0);
        summaryLogDyObj.set("failquantity", 0);
        summaryLogDyObj.set("endtime", new Date());
        // 存储在那个页面：0：非循环计薪  1：循环计薪（考勤结果明细）
        summaryLogDyObj.set("storepage",storePage);
        // 考勤数据类型
        summaryLogDyObj.set("attdatatype",attDataType);
        summaryLogDyObj.set("creator", userId);
        // Createtime is the base from which doBatchWithdraw computes timeconsume.
        summaryLogDyObj.set("createtime", new Date());
        Object result = saveSummaryLogData(summaryLogDyObj);
        log.info("保存汇总日志返回结果集：{}", DynamicObjectJsonSerializer.convertDynamicObjectToJson((DynamicObject) result));
    }

    private static Map<String, List<String>> withdrawData(long summaryLogId, List<String> groupIds, String batchnumber) {
        log.info("withdrawData param: summaryLogId={} ,groupIds={} ", summaryLogId, groupIds);
        // 可以撤回的业务数据集合
        List<DynamicObject> withdrawBizDatas = new ArrayList<>();
        // 不可以撤回的业务数据集合
        List<DynamicObject> noWithdrawBizDatas = new ArrayList<>();
        // 非循环计薪业务数据
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_nonrecurbizdata");
        // 从groupIds里面获取过滤条件
        QFilter filter = new QFilter("groupid", "in", groupIds);
        filter.and(new QFilter("batchnumber", "=", batchnumber));
        // Loads this chunk's records for the batch. usagecount is read for the check, and the
        // item, bsed and datavalue fields are read so they can be copied into item logs.
        DynamicObject[] bizDataList = helper.query("id,groupid,depemp.id,usagecount,bizitem.id,identifynumber,datavalue,bsed",  new QFilter[] {filter});
        // 按groupid分组
        Map<String, List<DynamicObject>> bizDataByGroupId = Arrays.stream(bizDataList)
            .collect(Collectors.groupingBy(dy -> dy.getString("groupid")));
        // Failure reasons from every rejected group are merged into one map, keyed as in
        // checkData, and handed to saveLog for the item logs.
        Map<String, String> noWithdrawBizDataMsgs = new LinkedHashMap<>(bizDataByGroupId.size());
        for (Map.Entry<String, List<DynamicObject>> bizData : bizDataByGroupId.entrySet()) {
            // 撤回校验
            Map<String, String> checkDataResults = checkData(bizData.getValue(), "bizitem.id");
            log.info("校验结果集 ：{}", checkDataResults);
            // 校验通过，放入可以撤回的集合
            if (checkDataResults.size() == 0) {
                withdrawBizDatas.addAll(bizData.getValue());
            } else { // 不通过，放入不可撤回的集合
                noWithdrawBizDataMsgs.putAll(checkDataResults);
                noWithdrawBizDatas.addAll(bizData.getValue());
            }
        }
        // 保存撤回过程日志
        saveLog(summaryLogId, withdrawBizDatas, noWithdrawBizDatas, noWithdrawBizDataMsgs, "hsas_nonrecurbizdata");

        // Both lists hold one entry per record rather than per group; doBatchWithdraw removes the
        // duplicates.
        List<String> successfileid = withdrawBizDatas.stream().map(biz -> biz.getString("groupid")).collect(Collectors.toList());
        List<String> errorfileid = noWithdrawBizDatas.stream().map(biz -> biz.getString("groupid")).collect(Collectors.toList());

        Map<String, List<String>> result = new HashMap<>(2);
        result.put("successfileid", successfileid);
        result.put("errorfileid", errorfileid);
        log.info("返回结果集，分批 ：{}", result);
        return result;
    }

    private static void updateSummaryLog(Long summaryLogId, int successQuantity, int failQuantity,
                                         int integrationQuantity) {
        // 更新结果汇总日志
        DynamicObject summaryLogData = querySummaryLogData(summaryLogId);
        // Adds this chunk's counts to the stored values. For example, a stored success count of 5
        // plus 3 from this chunk saves 8. If the summary row cannot be read, nothing is updated.
        if (summaryLogData != null) {
            successQuantity += summaryLogData.getInt("successquantity");
            failQuantity += summaryLogData.getInt("failquantity");
            integrationQuantity += summaryLogData.getInt("integrationquantity");
            summaryLogData.set("successquantity", successQuantity);
            summaryLogData.set("failquantity", failQuantity);
            summaryLogData.set("integrationquantity", integrationQuantity);
            Object result = updateSummaryLogData(summaryLogData);
            log.info("更新汇总日志返回结果集：{}", DynamicObjectJsonSerializer.convertDynamicObjectToJson((DynamicObject) result));

        }

    }

    /**
     * 考勤结果明细撤回
     */
    private static Map<String, List<String>> withdrawDataForAttBizData(long summaryLogId, List<String> groupIds, String batchnumber) {
        List<DynamicObject> withdrawBizDatas = new ArrayList<>();
        List<DynamicObject> noWithdrawBizDatas = new ArrayList<>();
        // Applies the same per-group rule as withdrawData, but to attendance result details keyed
        // by attbizitem.
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_attbizdata");
        QFilter filter = new QFilter("groupid", "in", groupIds);
        filter.and(new QFilter("batchnumber", "=", batchnumber));
        DynamicObject[] bizDataList = helper.query("id,groupid,depemp.id,attbizitem.id,identifynumber,attstartdate,attenddate,textvalue,usagecount", new QFilter[] {filter});
        Map<String, String> noWithdrawBizDataMsgs = new LinkedHashMap<>(bizDataList.length);
        // 按groupid分组，组内有已使用的数据时整组不可撤回
        for (List<DynamicObject> bizDatas : Arrays.stream(bizDataList).collect(Collectors.groupingBy(dy -> dy.getString("groupid"))).values()) {
            Map<String, String> checkDataResults = checkData(bizDatas, "attbizitem.id");
            // An empty check map adds nothing, so only failed groups contribute reasons.
            noWithdrawBizDataMsgs.putAll(checkDataResults);
            (checkDataResults.isEmpty() ? withdrawBizDatas : noWithdrawBizDatas).addAll(bizDatas);
        }
        saveLog(summaryLogId, withdrawBizDatas, noWithdrawBizDatas, noWithdrawBizDataMsgs, "hsas_attbizdata");
        // 删除可撤回的考勤业务数据，及不再被引用的考勤业务数据记录
        AttBizDataServiceHelper.deleteAttBizData(withdrawBizDatas.stream().map(dy -> dy.getLong("id")).collect(Collectors.toSet()), true);
        Map<String, List<String>> result = new HashMap<>(2);
        result.put("successfileid", withdrawBizDatas.stream().map(biz -> biz.getString("groupid")).collect(Collectors.toList()));
        result.put("errorfileid", noWithdrawBizDatas.stream().map(biz -> biz.getString("groupid")).collect(Collectors.toList()));
        return result;
    }

    /**
     * 保存撤回日志
     */
    private static void saveLog(Long summaryLog,
        List<DynamicObject> withdrawBizDatas, List<DynamicObject> noWithdrawBizDatas,
        Map<String, String> noWithdrawBizDataMsgs, String bizDataEntityKey) {
        //可以撤回的业务数据集合
        Map<String, List<DynamicObject>> withdrawBizDataMap = withdrawBizDatas.stream()
            .collect(Collectors.groupingBy(dy -> dy.getLong("groupid") + "&" + dy.getLong("depemp.id")));
        //不可以撤回的业务数据集合
        Map<String, List<DynamicObject>> noWithdrawBizDataMap = noWithdrawBizDatas.stream()
            .collect(Collectors.groupingBy(dy -> dy.getLong("groupid") + "&" + dy.getLong("depemp.id")));
        log.info("可撤回的业务数据集合keys -> ：{}", withdrawBizDataMap.keySet());
        log.info("不可撤回的业务数据集合keys -> ：{}", noWithdrawBizDataMap.keySet());
        // 更新结果汇总日志
        int successQuantity = withdrawBizDataMap.size();
        // Quantities count groupid&depemp pairs, not records. A group holding employees 11 and 12
        // with three records each counts as 2.
        int failQuantity = noWithdrawBizDataMap.size();
        int integrationQuantity = successQuantity + failQuantity;
        // Counts are added before any detail log is written, in the same chunk transaction, so a
        // rollback undoes both.
        updateSummaryLog(summaryLog, successQuantity, failQuantity, integrationQuantity);
        // Successes are logged with no reason map, and failures carry the reasons gathered by
        // checkData.
        if (!withdrawBizDataMap.isEmpty()) {
            // 保存可以撤回的日志
            saveAttIntegDetailLog(summaryLog, withdrawBizDataMap,
                    ProcessResult.SUCCESS.getCode(), null, bizDataEntityKey);
        }
        if (!noWithdrawBizDataMap.isEmpty()) {
            // 保存不可撤回的日志
            saveAttIntegDetailLog(summaryLog, noWithdrawBizDataMap,
                    ProcessResult.FAILURE.getCode(), noWithdrawBizDataMsgs, bizDataEntityKey);
        }
    }

    /**
     * 保存集成明细日志
     * @param pkId 考勤集成汇总日志 id
     * @param bizDataMap 业务数据集合
     * @param result 结果
     * @param bizDataCheckDataResults 校验业务数据结果
     */
    private static void saveAttIntegDetailLog(Long pkId, Map<String, List<DynamicObject>> bizDataMap, String result,
                                              Map<String, String> bizDataCheckDataResults, String bizDataEntityKey) {
        log.info("saveAttIntegDetailLog param: pkId={} ,result={} ", pkId, result);
        // Maps each new detail log id to the records behind it, so each item log can point at its
        // parent.
        Map<Long, List<DynamicObject>> itemLogMap = new HashMap<>(bizDataMap.size());
        // 考勤集成明细日志 DynamicObjectCollection
        EntityType entityType = EntityMetadataCache.getDataEntityType("hsas_attintegdetaillog");
        DynamicObjectCollection detailLogColl = new DynamicObjectCollection(entityType, null);
        for (Map.Entry<String, List<DynamicObject>> bizData : bizDataMap.entrySet()) {
            String bizDataKey = bizData.getKey();
            // The id is generated before saving so that the item logs can reference this detail
            // log.
            long id = genLongId(entityType);
            // saveLog built the key as groupid&depemp id, so split[0] is the attendance file and
            // split[1] is the employee.
            String[] split = bizDataKey.split("&");
            DynamicObject detailLogDyObj = detailLogColl.addNew();
            detailLogDyObj.set("id", id);
            // 明细日志 父级汇总日志
            detailLogDyObj.set("attintegsumlog", pkId);
            // 明细日志 考勤档案
            detailLogDyObj.set("attfile", split[0]);
            // 明细日志 部门人员
            detailLogDyObj.set("depemp", split[1]);
            // 处理状态
            detailLogDyObj.set("processstate", IntegrationProcessState.COMPLETE.getCode());
            // 处理结果
            detailLogDyObj.set("processresult", result);
            itemLogMap.put(id, bizData.getValue());
        }
        // 保存考勤集成明细日志
        SWCDataServiceHelper detailLogHelper = new SWCDataServiceHelper("hsas_attintegdetaillog");
        // Detail logs are saved before the item logs that reference them.
        detailLogHelper.save(detailLogColl);
        saveAttIntegItemLog(itemLogMap, result, bizDataCheckDataResults, bizDataEntityKey);
    }

    /**
     * 保存考勤集成项目日志
     * @param itemLogMap Map<考勤集成明细日志 id, 业务数据集合>
     * @param result 结果
     * @param bizDataCheckDataResults 校验业务数据结果
     */
    private static void saveAttIntegItemLog(Map<Long, List<DynamicObject>> itemLogMap, String result, Map<String,String> bizDataCheckDataResults, String bizDataEntityKey) {
        log.info("saveAttIntegItemLog param: result={} ,bizDataCheckDataResults={} ", result, bizDataCheckDataResults);
        // 删除业务数据id
        List<Long> deleteBizDataIds = new ArrayList<>();
        // 考勤集成项目日志 DynamicObjectCollection
        EntityType entityType = EntityMetadataCache.getDataEntityType("hsas_attintegitemlog");
        DynamicObjectCollection itemLogColl = new DynamicObjectCollection(entityType, null);
        String itemKey;
        String itemIdKey;
        // The item field and its id path differ by store: bizitem for non-recurring data,
        // attbizitem for attendance result details.
        if ("hsas_nonrecurbizdata".equals(bizDataEntityKey)){
            itemKey = "bizitem";
            itemIdKey = "bizitem.id";
        }else{
            itemKey = "attbizitem";
            itemIdKey = "attbizitem.id";
        }

        // Writes one item log per record, under the detail log of its group and employee.
        for (Map.Entry<Long, List<DynamicObject>> itemLog : itemLogMap.entrySet()) {
            List<DynamicObject> bizDataList = itemLog.getValue();
            Long detailLogId = itemLog.getKey();
            for (DynamicObject bizData : bizDataList) {
                DynamicObject itemLogDyObj = itemLogColl.addNew();
                // 考勤集成明细日志
                itemLogDyObj.set("integdetailedlog", detailLogId);
                // 业务项目
                itemLogDyObj.set(itemKey, bizData.getLong(itemIdKey));
                // 状态
                itemLogDyObj.set("state", result);
                // 标识编码
                itemLogDyObj.set("tagnumber", bizData.getString("identifynumber"));
                // Built exactly like the key in checkData (groupid, then depemp id, then item id,
                // with no separator) so the reason lookup matches. For example, group 7, employee
                // 11 and item 3 give "7113".
                String onlyNumber = bizData.getString("groupid") + bizData.getLong("depemp.id") + bizData.getLong(itemIdKey);
                // 原因 只有不可撤回，才会有原因
                if (bizDataCheckDataResults != null) {
                    String bizDataFailStatusCode = bizDataCheckDataResults.get(onlyNumber);
                    // A blank or missing code leaves reason unset.
                    if (StringUtils.isNotBlank(bizDataFailStatusCode)) {
                        itemLogDyObj.set("reason", bizDataFailStatusCode);
                    }
                }
                // Non-recurring records carry a single date and datavalue, while attendance
                // details carry a start date, an end date and a text value.
                if ("hsas_nonrecurbizdata".equals(bizDataEntityKey)){
                    // 日期
                    itemLogDyObj.set("bsed", bizData.getDate("bsed"));
                    // 值
                    itemLogDyObj.set("value", bizData.getString("datavalue"));
                }else{
                    // 开始时间
                    itemLogDyObj.set("attstartdate", bizData.getDate("attstartdate"));
                    // 结束时间
                    itemLogDyObj.set("attenddate", bizData.getDate("attenddate"));
                    // 值
                    itemLogDyObj.set("value", bizData.getString("textvalue"));
                }
                // Ids are collected for every record, successful or not, but they are used only by
                // the deletion below.
                deleteBizDataIds.add(bizData.getLong("id"));
            }
        }
        // 保存考勤集成项目日志
        SWCDataServiceHelper detailLogHelper = new SWCDataServiceHelper("hsas_attintegitemlog");
        detailLogHelper.save(itemLogColl);
        // 只有撤回成功的非循环计薪明细才删除业务数据
        log.info("result : {} ; 收集删除的业务数据id集：{}; ", result, deleteBizDataIds);
        // Attendance result details are deleted in withdrawDataForAttBizData instead, and records
        // of failed groups are never deleted here.
        if (ProcessResult.SUCCESS.getCode().equals(result) && "hsas_nonrecurbizdata".equals(bizDataEntityKey)){
            deleteBizData(deleteBizDataIds);
        }
    }

    /**
     * 删除非循环计薪业务数据
     */
    private static void deleteBizData(List<Long> ids) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_nonrecurbizdata");
        // Receives the ids of every record logged in one saveAttIntegItemLog call and deletes them
        // together.
        helper.delete(ids.toArray());
    }

    /**
     * 校验业务数据
     */
    private static Map<String, String> checkData(List<DynamicObject> bizDatas, String itemIdKey) {
        // 可以撤回的校验条件：用途关联次数=0
        Map<String, String> results = new LinkedHashMap<>(bizDatas.size());
        // An empty result means the whole list may be withdrawn. Each used record adds its key
        // with the FAILSTATUS_1050 code, and a repeated key keeps one entry.
        for (DynamicObject bizData : bizDatas) {
            int usageCount = bizData.getInt("usagecount");
            // Only a usage count above zero blocks withdrawal; a count of zero passes.
            if (usageCount > 0) {
                // 已被使用的数据不可撤回
                results.put(bizData.getString("groupid") + bizData.getLong("depemp.id") + bizData.getLong(itemIdKey), BizDataFailStatusEnum.FAILSTATUS_1050.getCode());
            }
        }
        return results;
    }

    /**
     * 生成long Id
     */
    private static long genLongId(EntityType type) {
        // Creates an ORM instance and asks it for a new long id for the given entity type; used
        // for summary and detail log ids.
        ORM orm = ORM.create();
        return orm.genLongId(type);
    }
    /**
     * 查询考勤集成汇总日志
     */
    private static DynamicObject querySummaryLogData(Long summaryLogId) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_attintegsumlog");
        // Reads only the count and time fields that updateSummaryLog and doBatchWithdraw change;
        // callers check the result for null.
        return helper.queryOne("id, integrationquantity, successquantity, failquantity, createtime, endtime, timeconsume", new QFilter[] { new QFilter("id", "=", summaryLogId) });
    }
    /**
     * 更新考勤集成汇总日志
     */
    private static Object updateSummaryLogData(DynamicObject summaryLogDyObj) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_attintegsumlog");
        // Updates an existing row, so the summary must already have been saved through
        // saveSummaryLogData.
        return helper.updateOne(summaryLogDyObj);
    }
    /**
     * 保存考勤集成汇总日志
     */
    private static Object saveSummaryLogData(DynamicObject summaryLogDyObj) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_attintegsumlog");
        // Saves the new summary built by initSummaryLog and returns what the helper returns, which
        // initSummaryLog logs as a DynamicObject.
        return helper.saveOne(summaryLogDyObj);
    }
}
