/*
 * Collects attendance summary rows for one batch version and a set of attendance files, and turns
 * them into non-recurring payroll business data. It also writes a per-person detail log and a
 * per-item log for each file. The constructor indexes the scheme rows and their calculation period
 * types. `call()` then runs `doIntegrate` on a worker thread. That method pulls rows from the
 * attendance service, groups them by file, person and summary item, and matches each person to a
 * salary file, scheme and period. It validates the values and saves logs, business data and batch
 * counters in one transaction, then always triggers write-back. Checks and validation share state
 * maps keyed "file_person" and "file_person_item", which record pass, ignore and reason for each
 * file, person and item.
 */
package kd.swc.hsas.business.attintegrate;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.sdk.swc.hsas.business.extpoint.attinteg.IAttIntegrateExtPlugin;
import kd.sdk.swc.hsas.common.events.attinteg.AfterCreateBizDataEvent;
import kd.swc.hsas.business.attintegrate.enums.IgnoredState;
import kd.swc.hsas.business.attintegrate.enums.IntegrationProcessState;
import kd.swc.hsas.business.attintegrate.enums.ProcessResult;
import kd.swc.hsas.business.attintegrate.enums.WriteBackState;
import kd.swc.hsas.business.bizdata.service.BizDataServiceHelper;
import kd.swc.hsas.business.salaryfile.SalaryFileServiceHelper;
import kd.swc.hsas.common.utils.BizDataUniqueCodeUtils;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.enums.BizDataFailStatusEnum;
import kd.swc.hsbp.common.enums.BizDataSrcSystemEnum;
import kd.swc.hsbp.common.util.SWCDateTimeUtils;
import kd.swc.hsbp.common.util.SWCDbUtil;
import kd.swc.hsbp.common.util.SWCMServiceUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 旧版 考勤归集
 */
public class OldAttIntegrateTask implements Callable {

    private static final Log logger = LogFactory.getLog(OldAttIntegrateTask.class);

    /**
     * Plugin proxy with `DefaultAttIntegrateExtPlugin` as its default implementation. It is
     * invoked once for each business data object created in `checkIntegrateData`, so extensions
     * can replace that object before validation.
     */
    private HRPluginProxy<IAttIntegrateExtPlugin> extProxy = HRPlugInProxyFactory.create(
            new DefaultAttIntegrateExtPlugin(), IAttIntegrateExtPlugin.class, "kd.sdk.swc.hsas.business.extpoint.attinteg.IAttIntegrateExtPlugin#afterCreateBizData", null);

    /**
     * Every attendance file id handed to this task. Only those whose file log is still awaiting
     * processing are pulled and integrated, but write-back receives the whole list.
     */
    private List<Long> attFileIds;

    private String batchVersionId;
    private Long summaryLogId;
    /**
     * Batch summary log row. Its "filequantity" is the total number of files in the batch and
     * decides when the batch is marked complete.
     */
    private DynamicObject summaryLog;

    /**
     * Caller's request context, copied onto the worker thread in `call()` before any service or
     * database access.
     */
    private RequestContext context;

    private SWCDataServiceHelper detailLogService = new SWCDataServiceHelper("hsas_attintegdetaillog");

    private SWCDataServiceHelper itemDetailLogService = new SWCDataServiceHelper("hsas_attintegitemlog");

    private SWCDataServiceHelper fileLogService = new SWCDataServiceHelper("hsas_attintegfilelog");

    private SWCDataServiceHelper salaryFileService = new SWCDataServiceHelper("hsas_salaryfile");

    private SWCDataServiceHelper calPeriodTypeService = new SWCDataServiceHelper("hsbs_calperiodtype");

    private SWCDataServiceHelper bizDataService = new SWCDataServiceHelper("hsas_nonrecurbizdata");

    private BizDataServiceHelper bizDataServiceHelper = new BizDataServiceHelper();

    /**
     * Maps "orgId_countryId" to a scheme id. Built in the constructor, where the first scheme for
     * a pair wins. It is read in `checkIntegrateData` with a key built from the salary file's org
     * id and payroll region id.
     */
    private Map<String, Long> orgCountToScmMap;

    /**
     * Scheme rows by id, as handed in. Only schemes that won their org/country key get item
     * mappings and period types loaded.
     */
    private Map<Long, DynamicObject> scmMap;

    /**
     * Calculation period types by id. Each one's "entryentity" rows are kept only if both dates
     * are present, and are sorted by start date, which `matchPeriod` relies on.
     */
    private Map<Long, DynamicObject> periodTypeMap;

    /**
     * <scmId,<attitemid,bizItemId>>
     */
    private Map<Long, Map<Long, Long>> scmToItemMap;

    /**
     * User id written as creator and modifier of every business data object built here.
     */
    private Long operator;

    /**
     * Key format for file_person and person_endDate keys, e.g. file 101 and person 202 give
     * "101_202".
     */
    private static final String TWO_LONG_TPL = "%d_%d";

    /**
     * Key format for file_person_item keys, e.g. "101_202_303". The same string serves as the item
     * state key, the new business data key and the validation "bizdatacode".
     */
    private static final String THIRD_LONG_TPL = "%d_%d_%d";

    public OldAttIntegrateTask(DynamicObject summaryLog, List<Long> attFileIds, String batchVersionId,
                               Map<Long, DynamicObject> scmMap, RequestContext context, Long operator) {
        // Only the constructor reads the scheme map. All indexes below are built once here and
        // shared read-only by the checks later in the run.
        this.summaryLogId = summaryLog.getLong("id");
        this.summaryLog = summaryLog;
        this.attFileIds = attFileIds;
        this.batchVersionId = batchVersionId;
        this.context = context;
        this.scmMap = scmMap;
        this.orgCountToScmMap = new HashMap<>(scmMap.size());
        this.scmToItemMap = new HashMap<>(scmMap.size());
        this.operator = operator;
        this.periodTypeMap = new HashMap<>(scmMap.size());
        Set<Long> periodTypeIdSet = new HashSet<>(scmMap.size());
        for (DynamicObject dynamicObject : scmMap.values()) {
            long salaryCalcOrg = dynamicObject.getLong("org.id");
            long country = dynamicObject.getLong("country.id");
            String key = String.format(TWO_LONG_TPL, salaryCalcOrg, country);
            // On a duplicate org/country pair the later scheme is skipped entirely. Its item
            // mappings and period type are then never loaded.
            if (orgCountToScmMap.containsKey(key)) {
                logger.warn("hsbs_attintegmapscm data is duplicated, salaryCalcOrgId= {} ,countryId= {} ", salaryCalcOrg, country);
                continue;
            }
            long scmId = dynamicObject.getLong("id");
            orgCountToScmMap.put(key, scmId);
            periodTypeIdSet.add(dynamicObject.getLong("calperiodtype.id"));

            // The attendance item to business item pairs are keyed by scheme. An attendance item
            // without a pair is treated later as ignored, not failed.
            Map<Long, Long> pairs = scmToItemMap.computeIfAbsent(scmId, value -> new HashMap<>());
            DynamicObjectCollection entryRows = dynamicObject.getDynamicObjectCollection("entryentity");
            for (DynamicObject entryRow : entryRows) {
                long attItemId = entryRow.getLong("attitem.id");
                long bizItemId = entryRow.getLong("bizitem.id");
                pairs.put(attItemId, bizItemId);
            }
        }

        // Loads only the period types referenced by the winning schemes. A scheme whose type is
        // not returned here would have no entry in `periodTypeMap`.
        DynamicObject[] periodTypeResult = calPeriodTypeService.query("id,startdate,enddate", new QFilter[]{new QFilter("id", "in", periodTypeIdSet)});
        periodTypeMap = new HashMap<>(periodTypeResult.length);
        for (DynamicObject periodTypeObj : periodTypeResult) {
            DynamicObjectCollection periodEntry = periodTypeObj.getDynamicObjectCollection("entryentity");
            long id = periodTypeObj.getLong("id");
            for (DynamicObject periodRow : periodEntry) {
                if (periodRow.get("startdate") == null || periodRow.get("enddate") == null) {
                    logger.warn("periodType data error");
                }
            }
            // Rows missing either date are removed so the sort below and `matchPeriod` can call
            // `getDate().getTime()` on every remaining row.
            Iterator<DynamicObject> iterator = periodEntry.iterator();
            while (iterator.hasNext()) {
                DynamicObject periodRow = iterator.next();
                if (periodRow.get("startdate") == null || periodRow.get("enddate") == null) {
                    logger.warn("periodType data error");
                    iterator.remove();
                }
            }
            // Sorting by start date keeps consecutive periods adjacent. Match types 2 and 4 take
            // the row at index i + 1 as "the next period".
            periodEntry.sort(Comparator.comparing(object -> object.getDate("startdate")));
            periodTypeMap.putIfAbsent(id, periodTypeObj);
        }
    }

    @Override
    public Object call() throws Exception {
        // Installs the captured context on this pool thread. Without it, service calls and
        // database routing would run under whatever context the thread holds.
        RequestContext.copyAndSet(this.context);
        try {
            doIntegrate();
        } catch (Exception e) {
            // Any exception is only logged. The task always returns null, so a caller holding the
            // Future cannot tell success from failure by its result.
            logger.error(e);
        }
        return null;
    }

    /**
     * Steps run in a fixed order: checks fill the state maps, validation can then only turn
     * passing items into failures, and log building reads the final states. Reordering them would
     * let logs or business data be built from states that are not yet final.
     */
    private void doIntegrate() {
        logger.info("doIntegrate param: summaryLogId={} ,attFileIds={} ,batchVersionId ={}", summaryLogId, StringUtils.join(attFileIds), batchVersionId);
        //1.按照文件id和接口版号获取文件归集日志信息
        DynamicObject[] fileLogObjs = fileLogService.query("id,attfileid,processstate,writebackstate," +
                        "ignoredstate,processresult,endtime",
                new QFilter[]{new QFilter("batchversionid", "=", batchVersionId), new QFilter("attfileid", "in", attFileIds)});

        // fileId-fileLogObj
        Map<Long, DynamicObject> fileLogMap = Arrays.stream(fileLogObjs).collect(
                Collectors.toMap(obj -> obj.getLong("attfileid"), Function.identity()));

        //2.获取所有待归集的考勤文件id
        List<Long> attFileIdOfProcessing = AttIntegrateHelper.collectAttFileIdOfProcessing(fileLogObjs);

        // 被忽略的考勤数据item行的id
        Map<Long, Set<Long>> ignoredDataMap = new HashMap<>(16);
        // When no file awaits processing, nothing is pulled or saved and control goes straight to
        // write-back.
        if (CollectionUtils.isNotEmpty(attFileIdOfProcessing)) {
            long beginTime = System.currentTimeMillis();
            //3.通过接口获取考勤数据
            logger.info("doIntegrate_invokeBizService_pullAttRecord param -> batchVersionId={}; attfileid={}", batchVersionId, StringUtils.join(attFileIdOfProcessing, ","));
            // The remote `pullAttRecord` call answers with "dataindex", the column names, and
            // "data", the rows as positional lists. Both are read below.
            Map<String, Object> pullAttRecordParam = new HashMap<>(3);
            pullAttRecordParam.put("version", batchVersionId);
            pullAttRecordParam.put("successfileid", attFileIdOfProcessing);
            Map<String, Object> map = (Map<String, Object>) SWCMServiceUtils
                    .invokeBizService("wtc", "wtis", "ISalaryIntegrationService", "pullAttRecord", new Object[]{pullAttRecordParam});
            logger.info("doIntegrate_invokeBizService_pullAttRecord response ->{}", JSON.toJSONString(map));
            long endTime = System.currentTimeMillis();
            logger.info("doIntegrate.pullAttRecord,cost time is {} s", (endTime - beginTime) / 1000);
            beginTime = endTime;
            //4.按列索引将接口返回的数据转换为行
            List<String> dataIndex = (List<String>) map.get("dataindex");
            // Maps column name to position, e.g. ["id","value"] gives id→0 and value→1, so each
            // positional row can be turned into a name-keyed map.
            Map<String, Integer> dataIndexMap = new HashMap<>(dataIndex.size());
            for (int i = 0; i < dataIndex.size(); ++i) {
                dataIndexMap.put(dataIndex.get(i), i);
            }
            List<Map<String, Object>> rows = AttIntegrateHelper.convertDataToMap(dataIndexMap, (List) map.get("data"));
            //5.按照文件id、人力云人员id、sumattitemid 分组组织数据
            // <attfileid,<depempid,<sumitemid,attsummary>>>
            Map<Long, Map<Long, Map<Long, Map<String, Object>>>> dataMap =
                    groupByFileIdDepEmpIdAndSumItemId(rows);
            // Tag numbers of all pulled rows, including rows the grouping drops. They are used to
            // find business data already saved under this batch number.
            Set<String> tagNumberSet = new HashSet<>(rows.size());
            for (Map<String, Object> row : rows) {
                tagNumberSet.add((String) row.get("tagnumber"));
            }

            Map<Long, IntegrateState> fileStateMap = new HashMap<>(attFileIdOfProcessing.size());
            // <fileid_depempid, IntegrateState>
            Map<String, IntegrateState> fileDepEmpStateMap = new HashMap<>();
            //<fileid_depempid, scmId>
            Map<String, Long> fileDepEmpToScmMap = new HashMap<>();
            //<fileid_depempid_sumitemid, IntegrateState>
            Map<String, IntegrateState> fileDepEmpItemStateMap = new HashMap<>();

            //6.匹配考勤文件-drc，获取薪酬文件id
            SalaryFileServiceHelper fileServiceHelper = new SalaryFileServiceHelper();
            // Builds one salary-file query per distinct person, employee and end date, not one per
            // row.
            List<Map<String, Object>> queryParam = fetchParamForSalaryFileQuery(rows);
            List<Map<String, Object>> result = fileServiceHelper.matchSalaryFileAndValidate(queryParam);
            //<depempid_enddate,salaryfileid>
            Map<String, Long> depEmpToFileMap = groupByDepEmpAndDate(result);

            //7.根据薪酬文件id获取组织的信息
            DynamicObject[] fileResult = salaryFileService.query("id,org,payrollregion,payrollgroup,adminorg,empgroup",
                    new QFilter[]{new QFilter("id", "in", depEmpToFileMap.values())});

            // salaryFileId:obj
            Map<Long, DynamicObject> fileMap = Arrays.stream(fileResult).collect(
                    Collectors.toMap(file -> file.getLong("id"), Function.identity()));

            //8.根据批次号、唯一标识查询非周期工资项目数据，如有则视为已归集
            DynamicObject[] oldBizResult = bizDataService.query("id,batchnumber,identifynumber",
                    new QFilter[]{new QFilter("batchnumber", "=", batchVersionId), new QFilter("identifynumber", "in", tagNumberSet)});
            // Index of already saved business data by identify number, first occurrence kept. A
            // hit marks the item as duplicate in `checkIntegrateData`.
            HashMap<String, DynamicObject> oldBizMap = new HashMap<>(oldBizResult.length);
            for (DynamicObject dynamicObject : oldBizResult) {
                oldBizMap.putIfAbsent(dynamicObject.getString("identifynumber"), dynamicObject);
            }
            // Filled by the checks with one new business data object per passing, mapped item,
            // keyed file_person_item. It is read by validation and then by `createIntegrateLog`.
            Map<String, DynamicObject> newBizDataCollection = new HashMap<>(rows.size());
            //9.执行校验,并将item、文件、文件人员数据标记为可忽略或失败
            batchCheckIntegrateData(attFileIdOfProcessing, dataMap, fileMap, fileStateMap, fileDepEmpStateMap, fileDepEmpToScmMap, fileDepEmpItemStateMap, depEmpToFileMap, ignoredDataMap, oldBizMap, newBizDataCollection);

            //10.验证非周期数据，执行并获取验证结果，如果验证结果不通过，则将item视为失败
            List<Map<String, Object>> params = transBizObjsToValidateParam(newBizDataCollection);
            logger.info("validateDataValue before,param={}", params);
            // Validation works only on items that produced business data. Ignored or already
            // failed items never reach it.
            Map<Long, DynamicObject> bizItemPropMap = bizDataServiceHelper.getBizItemProp(params);
            Map<String, Object> validateResult = bizDataServiceHelper.validateDataValue(params, bizItemPropMap);
            Map<String, String> validateErrorCode = fetchErrorCode(validateResult);
            logger.info("validateDataValue after,validateResult={}", validateResult);

            //11.根据上一步校验失败的结果，将item、人员视为失败
            cleanStatus(attFileIdOfProcessing, validateErrorCode, fileStateMap, dataMap, fileDepEmpStateMap, fileDepEmpItemStateMap);

            //12.组装各种数据，准备落库
            // 详情
            List<DynamicObject> detailLogCollection = new ArrayList<>(fileDepEmpStateMap.size());
            // 详情-item
            List<DynamicObject> itemDetailLogCollection = new ArrayList<>(fileDepEmpStateMap.size());
            // 业务数据-非周期性
            List<DynamicObject> bizDataCollection = new ArrayList<>(newBizDataCollection.size());

            // Sets result fields on the file log objects in place and fills the three output lists
            // from the final states.
            batchCreateIntegrateLog(detailLogCollection, itemDetailLogCollection, bizDataCollection, attFileIdOfProcessing, fileDepEmpStateMap, fileStateMap, fileLogMap, dataMap, fileDepEmpToScmMap, fileDepEmpItemStateMap, newBizDataCollection);

            logger.info("fileStateMap: {}", fileStateMap);
            logger.info("fileDepEmpStateMap: {}", fileDepEmpStateMap);
            logger.info("fileDepEmpItemStateMap: {}", fileDepEmpItemStateMap);
            // File log updates, detail logs, business data, item logs and the summary counters
            // commit or roll back together. On any error the transaction is marked for rollback
            // and the error rethrown.
            try (TXHandle txHandle = TX.required()) {
                try {
                    //落库文件归集日志信息更新
                    fileLogService.update(fileLogObjs);

                    //落库人员归集日志信息
                    detailLogService.save(detailLogCollection.toArray(new DynamicObject[0]));

                    //落库业务数据
                    bizDataService.save(bizDataCollection.toArray(new DynamicObject[0]));

                    //落库明细日志
                    itemDetailLogService.save(itemDetailLogCollection.toArray(new DynamicObject[0]));

                    // Counted inside the transaction, so this task's own file logs, just updated
                    // to complete, are included.
                    int count = countCompleteFiles();
                    IntegrationProcessState processState = IntegrationProcessState.RUNNING;
                    //13.如果所有的考勤文件都处理完毕，则将归集批次日志状态更新为”已完成“
                    if (count >= summaryLog.getInt("filequantity")) {
                        processState = IntegrationProcessState.COMPLETE;
                    }
                    // Increments the counters in SQL instead of writing values read earlier, so
                    // concurrent tasks of the same batch add to one another's totals.
                    String sql = "update t_hsas_attintegsumlog set fintegrationquantity=fintegrationquantity+ ? " +
                            ",fsuccessquantity=fsuccessquantity+ ? ,ffailquantity=ffailquantity+ ? ,fprocessstate= ?  where fid= ? ";
                    // Success and failure counts are per person, across all files of this run.
                    // Ignored persons that passed count as success.
                    int successDepEmpCount = sumCount(fileDepEmpStateMap, true);
                    int failDepEmpCount = fileDepEmpStateMap.size() - successDepEmpCount;
                    SWCDbUtil.execute(DBRoute.of("swc"), sql, new Object[]{detailLogCollection.size(), successDepEmpCount, failDepEmpCount, processState.getCode(), summaryLogId});
                } catch (Throwable e) {
                    txHandle.markRollback();
                    logger.error("doIntegrate transaction error", e);
                    throw e;
                }
            }
            // Tasks of one batch that commit at the same time each count without the other's
            // files, so the count is taken again after the commit and the last one completes the
            // batch.
            if (countCompleteFiles() >= summaryLog.getInt("filequantity")) {
                SWCDbUtil.execute(DBRoute.of("swc"), "update t_hsas_attintegsumlog set fprocessstate= ? where fid= ? ",
                        new Object[]{IntegrationProcessState.COMPLETE.getCode(), summaryLogId});
            }
            endTime = System.currentTimeMillis();
            logger.info("doIntegrate,cost time is {} s", (endTime - beginTime) / 1000);

        }

        //14.执行回写
        AttIntegrateHelper.doWriteBack(fileLogObjs, ignoredDataMap, batchVersionId, attFileIds, summaryLogId);
    }

    /**
     * Counts file logs of this batch version, from any task, whose process state is complete.
     */
    private int countCompleteFiles() {
        return fileLogService.count(new QFilter[]{new QFilter("batchversionid", "=", batchVersionId),
                new QFilter("processstate", "=", IntegrationProcessState.COMPLETE.getCode())});
    }

    /**
     * For each processed file, marks its log complete with a success or failure result and ignored
     * flag, then builds that file's person and item output. `fileStateMap` has an entry for every
     * processed file, because `batchCheckIntegrateData` creates one even for files without rows.
     */
    private void batchCreateIntegrateLog(List<DynamicObject> detailLogCollection, List<DynamicObject> itemDetailLogCollection, List<DynamicObject> bizDataCollection, List<Long> attFileIdOfProcessing, Map<String, IntegrateState> fileDepEmpStateMap, Map<Long, IntegrateState> fileStateMap, Map<Long, DynamicObject> fileLogMap, Map<Long, Map<Long, Map<Long, Map<String, Object>>>> dataMap, Map<String, Long> fileDepEmpToScmMap, Map<String, IntegrateState> fileDepEmpItemStateMap, Map<String, DynamicObject> newBizDataCollection) {
        for (Long attFileId : attFileIdOfProcessing) {
            IntegrateState attFileState = fileStateMap.get(attFileId);
            //更新日志
            DynamicObject fileLogObj = fileLogMap.get(attFileId);
            // Every processed file is marked complete, whether it passed or failed. The completion
            // count therefore grows by one per file, not per success.
            fileLogObj.set("processstate", IntegrationProcessState.COMPLETE.getCode());
            fileLogObj.set("processresult", attFileState.isCheckPass() ? ProcessResult.SUCCESS.getCode() : ProcessResult.FAILURE.getCode());
            fileLogObj.set("ignoredstate", attFileState.isIgnored() ? IgnoredState.YES.getCode() : IgnoredState.NO.getCode());
            //如果文件处理失败，则全部非周期数据视为失败
            Map<Long, Map<Long, Map<String, Object>>> depEmpIdAndItemIdToDataMap = dataMap.getOrDefault(attFileId, new HashMap<>(0));
            createIntegrateLog(attFileId, detailLogCollection, itemDetailLogCollection, bizDataCollection, fileDepEmpStateMap, depEmpIdAndItemIdToDataMap, fileDepEmpToScmMap, fileDepEmpItemStateMap, newBizDataCollection, attFileState);
        }
    }

    /**
     *
     * @param attFileId 考勤文件id
     * @param detailLogCollection 详情日志
     * @param itemDetailLogCollection 详情日志 -item
     * @param bizDataCollection 业务数据
     * @param fileDepEmpStateMap <考勤文件id_人员id, IntegrateState>
     * @param depEmpIdAndItemIdToDataMap 一张考勤文件下 <人员id, <汇总项id, 考勤数据>>
     * @param fileDepEmpToScmMap <考勤文件id_人员id, scmId>
     * @param fileDepEmpItemStateMap <考勤文件id_人员id_汇总项id, IntegrateState>
     * @param newBizDataCollection 新创建的业务数据
     * @param attFileState 一张考勤文件的状态
     */
    private void createIntegrateLog(Long attFileId, List<DynamicObject> detailLogCollection, List<DynamicObject> itemDetailLogCollection, List<DynamicObject> bizDataCollection,
                                    Map<String, IntegrateState> fileDepEmpStateMap, Map<Long, Map<Long, Map<String, Object>>> depEmpIdAndItemIdToDataMap,
                                    Map<String, Long> fileDepEmpToScmMap, Map<String, IntegrateState> fileDepEmpItemStateMap, Map<String, DynamicObject> newBizDataCollection, IntegrateState attFileState) {
        // Reserves one detail log id per person of the file up front. The index below advances
        // once per person, so it never exceeds the array.
        long[] detailLogIds = DBServiceHelper.genLongIds("t_hsas_attintegdetaillog", depEmpIdAndItemIdToDataMap.size());
        int detailLogIdIndex = 0;
        for (Map.Entry<Long, Map<Long, Map<String, Object>>> depEmpEntry : depEmpIdAndItemIdToDataMap.entrySet()) {
            Long depEmpId = depEmpEntry.getKey();
            Map<Long, Map<String, Object>> itemDataMap = depEmpEntry.getValue();
            String fileDepEmpKey = String.format(TWO_LONG_TPL, attFileId, depEmpId);
            Long scmId = fileDepEmpToScmMap.get(fileDepEmpKey);
            IntegrateState fileDepEmpState = fileDepEmpStateMap.get(fileDepEmpKey);
            // For a failed person, the 3060 code is handed to `AttIntegrateHelper` together with
            // this person's items before any item log is built from those item states.
            if (!fileDepEmpState.isCheckPass()) {
                AttIntegrateHelper.setReasonToItemOfCheckPass(fileDepEmpItemStateMap, attFileId, depEmpId, itemDataMap, BizDataFailStatusEnum.FAILSTATUS_3060.getCode());
            }
            // A person rejected before scheme matching, for no single salary file or no scheme,
            // has no scheme id. The detail log is then saved with an empty scheme reference.
            if (scmId == null) {
                logger.info("current file depemp has no scm,fileDepEmpKey={}", fileDepEmpKey);
            }
            long detailLogId = detailLogIds[detailLogIdIndex++];
            /* 生成详情 */
            DynamicObject detailLog = createDetailLog(detailLogId, summaryLogId, attFileId, depEmpId, scmId
                    , IntegrationProcessState.COMPLETE, WriteBackState.INCOMPLETE, fileDepEmpState);
            detailLogCollection.add(detailLog);
            for (Map.Entry<Long, Map<String, Object>> itemEntry : itemDataMap.entrySet()) {
                Long sumAttItemId = itemEntry.getKey();
                Map<String, Object> itemData = itemEntry.getValue();
                String fileDepEmpItemStateKey = String.format(THIRD_LONG_TPL, attFileId, depEmpId, sumAttItemId);
                IntegrateState itemState = fileDepEmpItemStateMap.get(fileDepEmpItemStateKey);
                // Item logs are written only for failed files, one per item. A passing file
                // produces business data instead, and only for items that pass and are not ignored
                // at file, person and item level.
                if (!attFileState.isCheckPass()) {
                    //生成详情-item
                    DynamicObject itemDetailLog = AttIntegrateHelper.createItemDetailLog(detailLogId, itemData, itemState, summaryLogId);
                    itemDetailLogCollection.add(itemDetailLog);
                } else if (!attFileState.isIgnored() && fileDepEmpState.isCheckPass() && !fileDepEmpState.isIgnored() && itemState.isCheckPass() && !itemState.isIgnored()) {
                    //生成业务数据
                    String bizDataKey = THIRD_LONG_TPL.formatted(attFileId, depEmpId, sumAttItemId);
                    DynamicObject bizData = newBizDataCollection.get(bizDataKey);
                    bizDataCollection.add(bizData);
                }
            }
        }
    }

    /**
     * Applies validation error codes to items of files that still pass and are not ignored. Files
     * already failed keep their earlier states.
     */
    private void cleanStatus(List<Long> attFileIdOfProcessing, Map<String, String> validateErrorCode,
                             Map<Long, IntegrateState> fileStateMap, Map<Long, Map<Long, Map<Long, Map<String, Object>>>> dataMap,
                             Map<String, IntegrateState> fileDepEmpStateMap, Map<String, IntegrateState> fileDepEmpItemStateMap) {
        for (Long attFileId : attFileIdOfProcessing) {
            IntegrateState attFileState = fileStateMap.get(attFileId);
            if (attFileState.isCheckPass() && !attFileState.isIgnored()) {
                Map<Long, Map<Long, Map<String, Object>>> depEmpIdAndSumItemIdToDataMap = dataMap.get(attFileId);
                for (Map.Entry<Long, Map<Long, Map<String, Object>>> entry : depEmpIdAndSumItemIdToDataMap.entrySet()) {
                    Long depEmpId = entry.getKey();
                    IntegrateState fileDepEmpState = fileDepEmpStateMap.get(String.format(TWO_LONG_TPL, attFileId, depEmpId));
                    // Ignored persons have only unmapped items, so they have no business data and
                    // no error codes to apply.
                    if (fileDepEmpState.isIgnored()) {
                        continue;
                    }
                    Map<Long, Map<String, Object>> sumItemIdToDataMap = entry.getValue();
                    doCleanStatus(sumItemIdToDataMap, attFileId, depEmpId, validateErrorCode, attFileState, fileDepEmpState, fileDepEmpItemStateMap);
                }
                // True here only if some item of this file got an error code. Then every person of
                // the file is set to failed, e.g. one bad item among three persons fails all
                // three.
                if (!attFileState.isCheckPass()) {
                    setDepEmpState(fileDepEmpStateMap, attFileId, depEmpIdAndSumItemIdToDataMap.keySet(), false);
                }
            }
        }
    }

    /**
     * Looks up each item's validation error by its file_person_item key, the same string used as
     * "bizdatacode". Each error marks the item, its person and its file as failed.
     */
    private void doCleanStatus(Map<Long, Map<String, Object>> sumItemIdToDataMap, Long attFileId, Long depEmpId, Map<String, String> validateErrorCode, IntegrateState attFileState, IntegrateState fileDepEmpState, Map<String, IntegrateState> fileDepEmpItemStateMap) {
        for (Map.Entry<Long, Map<String, Object>> itemEntry : sumItemIdToDataMap.entrySet()) {
            Long sumAttItemId = itemEntry.getKey();
            String itemKey = String.format(THIRD_LONG_TPL, attFileId, depEmpId, sumAttItemId);
            IntegrateState itemState = fileDepEmpItemStateMap.get(itemKey);
            // Ignored items were never validated, so they are left as they are.
            if (itemState.isIgnored()) {
                continue;
            }
            String errorCode = validateErrorCode.get(itemKey);
            if (errorCode == null) {
                continue;
            }
            // 非周期验证不通过 业务上视为失败
            itemState.setCheckPass(false);
            itemState.setReasonCode(errorCode);
            fileDepEmpState.setCheckPass(false);
            attFileState.setCheckPass(false);
        }
    }

    /**
     * Runs `checkIntegrateData` for each processed file and guarantees that each file ends with an
     * entry in `fileStateMap`.
     */
    private void batchCheckIntegrateData(List<Long> attFileIdOfProcessing, Map<Long, Map<Long, Map<Long, Map<String, Object>>>> dataMap,
                                         Map<Long, DynamicObject> fileMap, Map<Long, IntegrateState> fileStateMap,
                                         Map<String, IntegrateState> fileDepEmpStateMap, Map<String, Long> fileDepEmpToScmMap,
                                         Map<String, IntegrateState> fileDepEmpItemStateMap, Map<String, Long> depEmpToFileMap,
                                         Map<Long, Set<Long>> ignoredDataMap, HashMap<String, DynamicObject> oldBizMap,
                                         Map<String, DynamicObject> newBizDataCollection) {
        for (Long attFileId : attFileIdOfProcessing) {
            Map<Long, Map<Long, Map<String, Object>>> depEmpIdAndSumItemIdToDataMap = dataMap.get(attFileId);
            // A file with no valid rows fails here, with no persons. The later steps look files up
            // in fileStateMap.
            if (depEmpIdAndSumItemIdToDataMap == null || depEmpIdAndSumItemIdToDataMap.size() == 0) {
                logger.info(MessageFormat.format("attitem data error,attFileId={0}", attFileId));
                fileStateMap.computeIfAbsent(attFileId, val -> new IntegrateState()).setCheckPass(false);
                continue;
            }
            checkIntegrateData(attFileId, fileMap, fileStateMap, fileDepEmpStateMap, fileDepEmpToScmMap, fileDepEmpItemStateMap, depEmpToFileMap, ignoredDataMap, oldBizMap, newBizDataCollection, depEmpIdAndSumItemIdToDataMap);
        }
    }

    /**
     * Checks each person of one file in order: a unique salary file, a scheme, the attendance
     * period, a calculation period, then each item for duplicates and mapping. Passing mapped
     * items get new business data; unmapped ones become ignored.
     */
    private void checkIntegrateData(Long attFileId, Map<Long, DynamicObject> fileMap, Map<Long, IntegrateState> fileStateMap, Map<String, IntegrateState> fileDepEmpStateMap, Map<String, Long> fileDepEmpToScmMap, Map<String, IntegrateState> fileDepEmpItemStateMap, Map<String, Long> depEmpToFileMap, Map<Long, Set<Long>> ignoredDataMap, HashMap<String, DynamicObject> oldBizMap, Map<String, DynamicObject> newBizDataCollection, Map<Long, Map<Long, Map<String, Object>>> depEmpIdAndSumItemIdToDataMap) {
        IntegrateState attFileState = fileStateMap.computeIfAbsent(attFileId, val -> new IntegrateState());
        int curFileDepEmpIgnoredSize = 0;
        for (Map.Entry<Long, Map<Long, Map<String, Object>>> entry : depEmpIdAndSumItemIdToDataMap.entrySet()) {
            Long depEmpId = entry.getKey();
            String fileDepEmpKey = String.format(TWO_LONG_TPL, attFileId, depEmpId);
            // Person states start as passing. Early rejections below change only the item states
            // and the file state; the person is failed afterwards through `setDepEmpState`.
            IntegrateState fileDepEmpState = fileDepEmpStateMap.computeIfAbsent(fileDepEmpKey, val -> new IntegrateState());
            Map<Long, Map<String, Object>> sumItemIdToDataMap = entry.getValue();
            // Sets all of the person's items to passing with no reason, so every item has a state
            // before any check can flag it.
            AttIntegrateHelper.setItemState(fileDepEmpItemStateMap, attFileId, depEmpId, sumItemIdToDataMap, null, true);

            // 取得startDate/endDate/attperid
            Map<String, Object> firstDataOfCurrentFileDepEmp = new ArrayList<>(sumItemIdToDataMap.values()).get(0);
            Long startDate = (Long) firstDataOfCurrentFileDepEmp.get("startdate");
            Long endDate = (Long) firstDataOfCurrentFileDepEmp.get("enddate");
            Long attPeriodIdOfData = (Long) firstDataOfCurrentFileDepEmp.get("attperiodid");

            //匹配考勤文件-drc，获取薪酬文件id
            Long salaryFileId = depEmpToFileMap.get(String.format(TWO_LONG_TPL, depEmpId, endDate));
            if (salaryFileId == null) {
                AttIntegrateHelper.setItemState(fileDepEmpItemStateMap, attFileId, depEmpId, sumItemIdToDataMap, BizDataFailStatusEnum.FAILSTATUS_3010, false);
                attFileState.setCheckPass(false);
                continue;
            }

            //根据薪酬文件的组织、计薪地区匹配 scm
            DynamicObject salaryFileObj = fileMap.get(salaryFileId);
            // Org and payroll region of the salary file select the scheme through the org/country
            // index built in the constructor.
            long orgId = salaryFileObj.getLong("org.id");
            long payRollRegionId = salaryFileObj.getLong("payrollregion.id");
            Long scmId = orgCountToScmMap.get(String.format(TWO_LONG_TPL, orgId, payRollRegionId));
            if (scmId == null) {
                AttIntegrateHelper.setItemState(fileDepEmpItemStateMap, attFileId, depEmpId, sumItemIdToDataMap, BizDataFailStatusEnum.FAILSTATUS_3020, false);
                attFileState.setCheckPass(false);
                continue;
            }

            fileDepEmpToScmMap.put(fileDepEmpKey, scmId);
            DynamicObject scmObj = this.scmMap.get(scmId);
            //考勤期间类型
            long attPeriodTypeId = scmObj.getLong("attperiod.id");
            //匹配规则
            String matchType = scmObj.getString("matchtype");
            //匹配考勤期间类型
            if (attPeriodTypeId != attPeriodIdOfData) {
                logger.info("FAILSTATUS_3030 ,attperiod = {} ,attPeriodIdOfData = {}", attPeriodTypeId, attPeriodIdOfData);
                AttIntegrateHelper.setItemState(fileDepEmpItemStateMap, attFileId, depEmpId, sumItemIdToDataMap, BizDataFailStatusEnum.FAILSTATUS_3030, false);
                attFileState.setCheckPass(false);
                continue;
            }
            //根据期间类型匹配
            long calPeriodTypeId = scmObj.getLong("calperiodtype.id");
            // The period type was loaded in the constructor for each indexed scheme. Its entry
            // rows are already filtered and sorted by start date.
            DynamicObject periodTypeObj = this.periodTypeMap.get(calPeriodTypeId);
            DynamicObjectCollection periodEntry = periodTypeObj.getDynamicObjectCollection("entryentity");
            // No matching calculation period, including when type 2 or 4 hits the last row, also
            // rejects the person's items with 3030.
            DynamicObject periodObj = matchPeriod(matchType, startDate, endDate, periodEntry);
            if (periodObj == null) {
                logger.info("FAILSTATUS_3030 ,matchType={} ,startDate = {} ,endDate = {} ,calPeriodTypeId={} ,periodEntry.size = {}",
                        matchType, startDate, endDate, calPeriodTypeId, periodEntry.size());
                AttIntegrateHelper.setItemState(fileDepEmpItemStateMap, attFileId, depEmpId, sumItemIdToDataMap, BizDataFailStatusEnum.FAILSTATUS_3030, false);
                attFileState.setCheckPass(false);
                continue;
            }
            // Counts this person's unmapped items. Only that count decides whether the person is
            // ignored.
            int curDepEmpIgnoredItemSize = 0;
            for (Map.Entry<Long, Map<String, Object>> itemEntry : sumItemIdToDataMap.entrySet()) {
                Long sumItemId = itemEntry.getKey();
                Map<String, Object> itemData = itemEntry.getValue();
                String tagNumber = (String) itemData.get("tagnumber");
                Long attItemId = (Long) itemData.get("attitemid");

                // 归集检查 重复数据
                DynamicObject oldBizData = oldBizMap.get(tagNumber);
                IntegrateState itemState = fileDepEmpItemStateMap.computeIfAbsent(String.format(THIRD_LONG_TPL, attFileId, depEmpId, sumItemId), val -> new IntegrateState());
                if (oldBizData != null) {
                    itemState.setCheckPass(false);
                    itemState.setReasonCode(BizDataFailStatusEnum.FAILSTATUS_1010.getCode());
                    attFileState.setCheckPass(false);
                    continue;
                }

                // 考勤数据项目是否有映射
                Map<Long, Long> pairs = scmToItemMap.get(scmId);
                // `scmToItemMap` has an entry for every scheme id found in `orgCountToScmMap`, so
                // `pairs` is not null here.
                Long bizItemId = pairs.get(attItemId);
                if (bizItemId == null) {
                    // 没有映射的项目视为忽略
                    ignoredDataMap.computeIfAbsent(attFileId, key -> new HashSet<>(16)).add((Long) itemData.get("id"));
                    itemState.setIgnored(true);
                    itemState.setReasonCode(BizDataFailStatusEnum.FAILSTATUS_3050.getCode());
                    curDepEmpIgnoredItemSize++;
                    continue;
                }

                DynamicObject newBizData = createBizData(batchVersionId, salaryFileObj, bizItemId, itemData, periodObj,
                        periodTypeObj);
                // 扩展插件可替换生成的业务数据
                AfterCreateBizDataEvent event = new AfterCreateBizDataEvent(this);
                event.setSalaryFileId(salaryFileId);
                event.setBizItemId(bizItemId);
                event.setItemData(itemData);
                event.setPeriodTypeObj(periodTypeObj);
                event.setPeriodObj(periodObj);
                event.setBizData(newBizData);
                this.extProxy.callAfter((plugin) -> {
                    plugin.afterCreateBizData(event);
                    return null;
                });
                if (event.getBizData() != null) {
                    newBizData = event.getBizData();
                }
                String bizDataKey = THIRD_LONG_TPL.formatted(attFileId, depEmpId, sumItemId);
                // Keys are unique per file, person and summary item, so a repeat should not occur.
                // If it does, the first object is kept and the repeat is only logged.
                DynamicObject duplicateObj = newBizDataCollection.putIfAbsent(bizDataKey, newBizData);
                if (duplicateObj != null) {
                    // 不做处理
                    logger.error(MessageFormat.format("attbizdata is error , key is {0}", bizDataKey));
                }
            }
            // A person is ignored only when every item was unmapped. For example, two unmapped
            // items and one duplicate item out of three leave the person not ignored.
            if (curDepEmpIgnoredItemSize == sumItemIdToDataMap.size()) {
                // 人员忽略
                fileDepEmpState.setIgnored(true);
                curFileDepEmpIgnoredSize++;
            }
        }
        // A file is ignored only when every person was ignored. Persons rejected earlier in the
        // loop never count, so any such person prevents it.
        if (curFileDepEmpIgnoredSize == depEmpIdAndSumItemIdToDataMap.size()) {
            // 文件忽略
            attFileState.setIgnored(true);
        }
        // Any failure in the file, from a person or an item, marks every person of the file
        // failed, including persons whose own checks passed.
        if (!attFileState.isCheckPass()) {
            setDepEmpState(fileDepEmpStateMap, attFileId, depEmpIdAndSumItemIdToDataMap.keySet(), false);
        }
    }

    /**
     * Sets the pass flag for each given person of one file. Persons without a state entry are
     * logged and skipped.
     */
    private void setDepEmpState(Map<String, IntegrateState> fileDepEmpStateMap, Long attFileId, Set<Long> depEmpIdSet, boolean isCheckPass) {
        for (Long depEmpId : depEmpIdSet) {
            String fileDepEmpItemStateKey = String.format(TWO_LONG_TPL, attFileId, depEmpId);
            IntegrateState depEmpState = fileDepEmpStateMap.get(fileDepEmpItemStateKey);
            if (depEmpState == null) {
                logger.info("fileDepEmpStateMap data error");
                continue;
            }
            depEmpState.setCheckPass(isCheckPass);
        }
    }

    /**
     * Counts state entries whose pass flag equals `checkPass`. An empty map gives 0.
     */
    private int sumCount(Map<String, IntegrateState> fileDepEmpStateMap, boolean checkPass) {
        int count = 0;
        for (Map.Entry<String, IntegrateState> stateEntry : fileDepEmpStateMap.entrySet()) {
            if (stateEntry.getValue().isCheckPass() == checkPass) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds one person detail log. Ignored and result codes follow the person's final state, and
     * the write-back state starts as incomplete.
     */
    private DynamicObject createDetailLog(long detailLogId, Long summaryLogId, Long attFileId, Long depEmpId
            , Long scmId, IntegrationProcessState processState, WriteBackState writeBackState, IntegrateState fileDepEmpState) {
        DynamicObject dynamicObject = detailLogService.generateEmptyDynamicObject();
        dynamicObject.set("id", detailLogId);
        dynamicObject.set("attintegsumlog", summaryLogId);
        dynamicObject.set("attfile", attFileId);
        dynamicObject.set("depemp", depEmpId);
        dynamicObject.set("attintegmapscm", scmId);
        dynamicObject.set("processstate", processState.getCode());
        dynamicObject.set("writebackstate", writeBackState.getCode());
        dynamicObject.set("ignoredstate", fileDepEmpState.isIgnored() ? IgnoredState.YES.getCode() : IgnoredState.NO.getCode());
        dynamicObject.set("processresult", fileDepEmpState.isCheckPass() ? ProcessResult.SUCCESS.getCode() : ProcessResult.FAILURE.getCode());
        return dynamicObject;
    }

    /**
     * Keeps only the entries with status 0, mapping their "bizdatacode" to "errorcode". The first
     * code seen per item wins. `doCleanStatus` treats any key present here as a validation
     * failure.
     */
    private Map<String, String> fetchErrorCode(Map<String, Object> validateResult) {
        List<Map<String, Object>> result = (List<Map<String, Object>>) validateResult.get("result");
        Map<String, String> resultMap = new HashMap<>(result.size());
        for (Map<String, Object> oneData : result) {
            int status = (int) oneData.get("status");
            if (status == 0) {
                String bizDataCode = (String) oneData.get("bizdatacode");
                String errorCode = (String) oneData.get("errorcode");
                resultMap.putIfAbsent(bizDataCode, errorCode);
            }
        }
        return resultMap;
    }

    /**
     * Turns each new business data object into a validation entry. Its "bizdatacode" is the
     * file_person_item key, so results can be mapped back to item states.
     */
    private List<Map<String, Object>> transBizObjsToValidateParam(Map<String, DynamicObject> newBizDataCollection) {
        List<Map<String, Object>> result = new ArrayList<>(newBizDataCollection.size());
        for (Map.Entry<String, DynamicObject> entry : newBizDataCollection.entrySet()) {
            String key = entry.getKey();
            DynamicObject itemData = entry.getValue();
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("bizdatacode", key);
            hashMap.put("bizitemid", itemData.getLong("bizitem"));
            hashMap.put("value", itemData.getString("datavalue"));
            result.add(hashMap);
        }
        return result;
    }

    /**
     * Creates an unsaved non-recurring business data object. Org fields come from the salary file,
     * the period from the matched calculation period, and the value from the attendance row.
     */
    private DynamicObject createBizData(String batchVersionId, DynamicObject salaryFileObj, Long bizItemId,
                                        Map<String, Object> itemData, DynamicObject periodObj, DynamicObject periodTypeObj) {
        DynamicObject dynamicObject = bizDataService.generateEmptyDynamicObject();
        dynamicObject.set("batchnumber", batchVersionId);
        dynamicObject.set("salaryfile", salaryFileObj.getLong("id"));
        dynamicObject.set("groupid", itemData.get("attfileid"));
        dynamicObject.set("depemp", itemData.get("depempid"));
        dynamicObject.set("employee", itemData.get("employeeid"));
        dynamicObject.set("bizitem", bizItemId);
        // The row value must be a `BigDecimal`. `toPlainString` avoids exponent notation, e.g.
        // 1E+2 is stored as "100".
        dynamicObject.set("datavalue", ((BigDecimal) itemData.get("value")).toPlainString());
        // Business start and end dates are those of the matched calculation period, not the
        // attendance row's own start and end dates.
        dynamicObject.set("bsed", periodObj.getDate("startdate"));
        dynamicObject.set("bsled", periodObj.getDate("enddate"));
        dynamicObject.set("calperiodtype", periodTypeObj.get("id"));
        dynamicObject.set("calperiod", periodObj.get("id"));
        dynamicObject.set("identifynumber", itemData.get("tagnumber"));
        dynamicObject.set("srcsystem", BizDataSrcSystemEnum.WTC.getCode());
        dynamicObject.set("auditstatus", "C");
        dynamicObject.set("billstatus", "C");
        dynamicObject.set("datasources", "2");
        // The unique code is derived from the row's tag number and the mapped business item, so
        // the same attendance row mapped to the same item always gives the same code.
        dynamicObject.set("bizuniquecode", BizDataUniqueCodeUtils.getBizDataUniqueCode((String) itemData.get("tagnumber"), bizItemId));
        dynamicObject.set("org", salaryFileObj.get("org"));
        dynamicObject.set("payrollregion", salaryFileObj.get("payrollregion"));
        dynamicObject.set("payrollgroup", salaryFileObj.get("payrollgroup"));
        dynamicObject.set("adminorg", salaryFileObj.get("adminorg"));
        dynamicObject.set("empgroup", salaryFileObj.get("empgroup"));
        dynamicObject.set("creator", operator);
        dynamicObject.set("modifier", operator);
        return dynamicObject;
    }

    /**
     * 按匹配规则匹配期间：1/3 按开始/结束日期取所在期间，2/4 按开始/结束日期取所在期间的下一期间
     */
    private DynamicObject matchPeriod(String matchType, Long startDate, Long endDate, DynamicObjectCollection periodEntry) {
        // Returns the first sorted period row matching the rule, or null. For example, with Jan,
        // Feb and Mar periods, type "2" and a start date in Jan return Feb. A start date in Mar
        // has no next row, so the loop ends and returns null. Any other match type also gives
        // null.
        int lastIndex = periodEntry.size() - 1;
        String timeFormatTpl = "yyyy-MM-dd HH:mm:ss";
        for (int i = 0; i < periodEntry.size(); i++) {
            DynamicObject periodRow = periodEntry.get(i);
            long periodStartDate = periodRow.getDate("startdate").getTime();
            long periodEndDate = periodRow.getDate("enddate").getTime();
            switch (matchType) {
                case "1" -> {
                    // Bounds are inclusive on both ends, with dates compared as epoch
                    // milliseconds.
                    if (startDate >= periodStartDate && startDate <= periodEndDate) {
                        return periodRow;
                    }
                }
                case "2" -> {
                    if (startDate >= periodStartDate && startDate <= periodEndDate) {
                        if (i + 1 <= lastIndex) {
                            return periodEntry.get(i + 1);
                        }
                    }
                }
                case "3" -> {
                    if (endDate >= periodStartDate && endDate <= periodEndDate) {
                        return periodRow;
                    }
                }
                case "4" -> {
                    if (endDate >= periodStartDate && endDate <= periodEndDate) {
                        if (i + 1 <= lastIndex) {
                            return periodEntry.get(i + 1);
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Keeps only people whose salary file query matched exactly one file, keyed
     * person_endDateMillis. Zero or several matches are logged and left out, which later fails the
     * person with 3010.
     */
    private Map<String, Long> groupByDepEmpAndDate(List<Map<String, Object>> result) {
        Map<String, Long> resultMap = new HashMap<>(result.size());
        for (Map<String, Object> map : result) {
            int queryRowCount = (int) map.get("queryRowCount");
            Long matchSalaryFileId = (Long) map.get("matchSalaryFileId");
            Long depEmpId = (Long) map.get("depEmpId");
            Date date = (Date) map.get("endDate");
            if (queryRowCount == 0) {
                logger.info("queryRowCount = 0,current result is ->{}", JSON.toJSONString(map));
                continue;
            } else if (queryRowCount > 1) {
                logger.info(MessageFormat.format("current depemp has more than one file,depempid = {0},date = {1}", depEmpId, SWCDateTimeUtils.format(date)));
                continue;
            } else if (queryRowCount == 1) {
                // Uses the millisecond value of the returned end date so the key equals the one
                // built from the row's Long "enddate" in `checkIntegrateData`.
                String key = String.format(TWO_LONG_TPL, depEmpId, date.getTime());
                resultMap.putIfAbsent(key, matchSalaryFileId);
            }
        }
        return resultMap;
    }

    /**
     * Builds salary file queries deduplicated by person, employee and end date. For example, five
     * items of one person in one period yield a single query entry.
     */
    private List<Map<String, Object>> fetchParamForSalaryFileQuery(List<Map<String, Object>> rows) {
        List<Map<String, Object>> result = new ArrayList<>(rows.size());
        HashSet<String> keySet = new HashSet<>();
        for (Map<String, Object> row : rows) {
            Long depEmpId = (Long) row.get("depempid");
            Long employeeId = (Long) row.get("employeeid");
            Long startDate = (Long) row.get("startdate");
            Long endDate = (Long) row.get("enddate");
            String key = String.format(THIRD_LONG_TPL, depEmpId, employeeId, endDate);
            if (keySet.add(key)) {
                Map<String, Object> subParam = new HashMap<>(3);
                subParam.put("employeeId", employeeId);
                subParam.put("depEmpId", depEmpId);
                subParam.put("endDate", new Date(endDate));
                result.add(subParam);
            }
        }
        return result;
    }

    /**
     * Nests valid rows as file id, then person id, then summary row "id". A later row with the
     * same row id under the same file and person replaces the earlier one.
     */
    private Map<Long, Map<Long, Map<Long, Map<String, Object>>>> groupByFileIdDepEmpIdAndSumItemId(List<Map<String, Object>> rows) {
        Map<Long, Map<Long, Map<Long, Map<String, Object>>>> resultMap = new HashMap<>();
        for (Map<String, Object> row : rows) {
            Long fileId = (Long) row.get("attfileid");
            Long depEmpId = (Long) row.get("depempid");
            Long attItemId = (Long) row.get("attitemid");
            Long sumItemId = (Long) row.get("id");
            Long attPeriodId = (Long) row.get("attperiodid");
            Long employeeId = (Long) row.get("employeeid");
            Long startDate = (Long) row.get("startdate");
            Long endDate = (Long) row.get("enddate");
            Object value = row.get("value");
            // Rows missing a required field, or with a zero id, are logged and dropped. Their
            // files may then end with no rows and fail in `batchCheckIntegrateData`.
            if (fileId == null
                    || fileId == 0
                    || depEmpId == null
                    || depEmpId == 0
                    || attItemId == null
                    || attItemId == 0
                    || attPeriodId == null
                    || attPeriodId == 0
                    || employeeId == null
                    || employeeId == 0
                    || startDate == null
                    || endDate == null
                    || value == null) {
                logger.info(MessageFormat.format("att summary data error, data is -> {0}", JSON.toJSONString(row)));
            } else {
                // 以上为必填字段
                Map<Long, Map<Long, Map<String, Object>>> depEmpMap = resultMap.computeIfAbsent(fileId, val -> new HashMap<>());
                Map<Long, Map<String, Object>> itemMap = depEmpMap.computeIfAbsent(depEmpId, val -> new HashMap<>());
                itemMap.put(sumItemId, row);
            }
        }
        return resultMap;
    }
}
