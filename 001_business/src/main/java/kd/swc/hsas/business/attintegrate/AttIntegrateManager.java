/*
 * Pulls attendance file IDs for a batch version from the wtc attendance service and hands them to
 * integration tasks. The constructor reads the "wtcinte" salary parameter and, outside scheme one,
 * loads the enabled mapping schemes. dispatchTask then reports a global state back, makes sure a
 * summary log exists, and tops up file log rows by RPC until the stored count reaches fileCount.
 * It next selects files not yet written back that are not running, or that have run for ten
 * minutes or more, and submits them in batches. submitIntegrateTask marks the rows running and,
 * only under scheme three, runs OldAttIntegrateTask on a thread pool. The fields scmMap,
 * attScheme, initSuccess and globalErrorEnum are set once during construction and read on every
 * dispatch.
 */
package kd.swc.hsas.business.attintegrate;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.swc.hsas.business.attintegrate.enums.IntegrationProcessState;
import kd.swc.hsas.business.attintegrate.enums.IntegrationStatus;
import kd.swc.hsas.business.attintegrate.enums.OperationType;
import kd.swc.hsas.business.attintegrate.enums.WriteBackState;
import kd.swc.hsbp.business.coderule.CodeRuleHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCSalaryParameterServiceHelper;
import kd.swc.hsbp.business.threadpool.SWCThreadPoolFactory;
import kd.swc.hsbp.common.constants.WtcInteCfgConstants;
import kd.swc.hsbp.common.enums.BizDataSrcSystemEnum;
import kd.swc.hsbp.common.enums.GlobalAttRecordStateEnum;
import kd.swc.hsbp.common.util.SWCDateTimeUtils;
import kd.swc.hsbp.common.util.SWCMServiceUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 考勤集成
 */
public class AttIntegrateManager {

    private static final Log logger = LogFactory.getLog(AttIntegrateManager.class);

    /**
     * 汇总日志表服务
     */
    private SWCDataServiceHelper summaryLogService = new SWCDataServiceHelper("hsas_attintegsumlog");
    /**
     * 文件日志表服务
     */
    private SWCDataServiceHelper fileLogService = new SWCDataServiceHelper("hsas_attintegfilelog");
    /**
     * 集成映射方案表
     */
    private SWCDataServiceHelper integMapScmService = new SWCDataServiceHelper("hsbs_attintegmapscm");
    /**
     * 新集成映射方案表
     */
    private SWCDataServiceHelper newIntegMapScmService = new SWCDataServiceHelper("hsbs_attintegmapscmnew");
    /**
     * 每批次从考勤接口拉取的文件数量
     */
    private static final Integer PULL_FILE_BATCH_SIZE = 10000;
    /**
     * 集成明细每批次处理的文件数量
     */
    private static final Integer INTEGRATE_FILE_BATCH_SIZE_FOR_DETAIL = 50;
    /**
     * 集成每批次处理的文件数量
     */
    private static final Integer INTEGRATE_FILE_BATCH_SIZE = 1000;
    /**
     * 集成失败时间超时时间600000 ms
     */
    private static final Integer INTEGRATE_OVERTIME = 600000;

    /**
     * 有效的集成映射方案，key为方案id
     */
    private Map<Long, DynamicObject> scmMap;

    /**
     * 方案匹配校验是否初始化成功
     */
    private boolean initSuccess = true;

    /**
     * 是否异步模式
     */
    private boolean asyncModel = true;

    /**
     * scheme 1 2 3
     */
    private Integer attScheme;

    /**
     * Caps the recursion of setGlobalAttRecordState: calls with retryCount 0 through 19 invoke the
     * RPC, so one state report makes at most 20 attempts.
     */
    private static final int MAX_RETRY_COUNT = 20;

    /**
     * Reason sent by dispatchTask when initialisation failed; both failure paths set it together
     * with initSuccess = false, so it is only read when it holds a value.
     */
    private GlobalAttRecordStateEnum globalErrorEnum = null;

    /**
     * Initialisation runs in the constructor, so each instance reads the salary parameter and the
     * scheme table once and does not see later changes.
     */
    public AttIntegrateManager() {
        init();
    }

    /**
     * With false, dispatchTask waits on each submitted batch before submitting the next; the
     * default true only submits.
     */
    public void setAsyncModel(boolean asyncModel) {
        this.asyncModel = asyncModel;
    }

    /**
     * A missing scheme defaults to scheme three. The casts expect a Boolean enableWtcInte and an
     * Integer scheme; any other stored type makes the constructor throw ClassCastException.
     */
    private void init() {
        long beginTime = System.currentTimeMillis();
        Map<String, Object> paramMap = SWCSalaryParameterServiceHelper.getSalaryParam("wtcinte");
        //启用微算对接微考勤
        Boolean enableWtcInte = (Boolean) paramMap.get("enableWtcInte");
        //方案
        attScheme = (Integer) paramMap.getOrDefault("scheme", WtcInteCfgConstants.FIELD_SCHEME_THREE);
        //业务数据模板
        List<Map<String, Object>> mapRuleList = (List<Map<String, Object>>) paramMap.get("mapRuleList");

        // When integration is disabled or not configured, or scheme two is set, initSuccess is
        // false and dispatchTask only reports globalErrorEnum.
        if (!Boolean.TRUE.equals(enableWtcInte) || WtcInteCfgConstants.FIELD_SCHEME_TWO.equals(attScheme)) {
            logger.warn("enableWtcInte is close or scheme is secound");
            globalErrorEnum = GlobalAttRecordStateEnum.DISENABLE_ATT_INTEGRATE_MAP_SCHEME;
            initSuccess = false;
            return;
        }
        // Scheme one takes the template-list path; any other value reaching here loads the enabled
        // rows of the mapping scheme table into scmMap.
        if (WtcInteCfgConstants.FIELD_SCHEME_ONE.equals(attScheme)) {
            initForAttBizData(mapRuleList);
        } else {
            initForBizData();
        }
        long cost = System.currentTimeMillis() - beginTime;
        logger.info("AttIntegrateManager.init,cost time is {} s", cost / 1000);
    }

    /**
     * Under scheme one, scmMap stays null and initSuccess stays true.
     */
    private void initForAttBizData(List<Map<String, Object>> mapRuleList) {
    }

    private void initForBizData() {
        //查询有效的集成映射方案
        DynamicObject[] result = integMapScmService.query("org,country,attperiod,calperiodtype,matchtype,attitem,bizitem",
                new QFilter[]{new QFilter("enable", "=", "1")});
        // With no enabled scheme nothing can be matched, so the manager is marked failed with a
        // not-match reason instead of holding an empty map.
        if (result.length == 0) {
            logger.warn("hsbs_attintegmapscm data is empty");
            globalErrorEnum = GlobalAttRecordStateEnum.ATT_INTEGRATE_MAP_SCHEME_NOT_MATCH;
            initSuccess = false;
            return;
        }
        //初始化集成映射方案
        scmMap = Arrays.stream(result).collect(Collectors.toMap(scheme -> scheme.getLong("id"), scheme -> scheme));
    }

    /**
     * 提交集成任务
     *
     * @param summaryLog   汇总日志数据实体
     * @param batchVersionId 批次版本
     * @param attFileIds 考勤档案ID
     * @param dataType     考勤数据类型  1：汇总数据；2：明细数据；3:业务申请数据
     * @param operator
     * @return
     */
    private Future submitIntegrateTask(DynamicObject summaryLog, String batchVersionId, List<Long> attFileIds,
            String dataType, Long operator)
    {
        // Only file log rows of this batch version whose attfileid is in the list are changed.
        // Each gets a fresh laststarttime, which dispatchTask compares for rows left RUNNING. Only
        // PENDING rows move to RUNNING, so rows in any other state keep it when they are submitted
        // again.
        logger.info("submitIntegrateTask param -> batchVersionId={}, attFileIds={}", batchVersionId, StringUtils.join(attFileIds, ","));
        //2写库
        DynamicObject[] fileLogObjs = fileLogService.query("id,laststarttime,processstate",
                new QFilter[]{new QFilter("attfileid", "in", attFileIds), new QFilter("batchversionid", "=", batchVersionId)});
        Date now = new Date();
        for (DynamicObject fileLogObj : fileLogObjs) {
            fileLogObj.set("laststarttime", now);
            String processState = fileLogObj.getString("processstate");
            //假如已经处理完成，重复接收，并不需要更新处理状态
            if (SWCStringUtils.equals(processState, IntegrationProcessState.PENDING.getCode())) {
                fileLogObj.set("processstate", IntegrationProcessState.RUNNING.getCode());
            }
        }
        // Saved before submission so the RUNNING state and start time are stored before any worker
        // starts.
        fileLogService.save(fileLogObjs);
        //异步处理
        if (WtcInteCfgConstants.FIELD_SCHEME_THREE.equals(attScheme)) {
            // The caller's RequestContext is passed in because the task runs on a pool thread.
            return SWCThreadPoolFactory.getAttIntegrateThreadPool().submit(new OldAttIntegrateTask(summaryLog, attFileIds, batchVersionId, scmMap, RequestContext.get(), operator));
        }
        return null;
    }

    /**
     * 考勤集成调度任务
     *
     * @param batchVersionId 批次版本
     * @param fileCount    文件个数
     * @param operator     操作人（任务执行人）
     * @param dataType     考勤数据类型  1：汇总数据；2：明细数据；3:业务申请数据
     */
    public void dispatchTask(String batchVersionId, int fileCount, Long operator, String dataType) {
        long beginTime = System.currentTimeMillis();
        //1检验
        if (!initSuccess) {
            //初始化失败，回写失败状态，从0开始重试
            setGlobalAttRecordState(batchVersionId, globalErrorEnum, 0);
            return;
        }
        // Scheme three rejects detail data (type "2") as unsupported before anything is stored.
        // Once both checks pass, SUCCESS is reported to the attendance side before any file is
        // pulled or integrated.
        if (WtcInteCfgConstants.FIELD_SCHEME_THREE.equals(attScheme) && "2".equals(dataType)) {
            logger.warn("scheme 3 cannot collect detail data");
            setGlobalAttRecordState(batchVersionId, GlobalAttRecordStateEnum.ATT_DATA_NOT_SUPPORT, 0);
            return;
        }
        //状态方法需要传入的是非初始状态，传入0
        setGlobalAttRecordState(batchVersionId, GlobalAttRecordStateEnum.SUCCESS, 0);
        long endTime = System.currentTimeMillis();
        logger.info("dispatchTask.precheck,cost time is {} s", (endTime - beginTime)/1000);
        beginTime = endTime;

        // A repeated dispatch for the same batch version reuses the summary log found here, so
        // fileCount is stored only on the first call. checkAndCompleteFile still uses the
        // fileCount passed on each call.
        DynamicObject summaryLog = summaryLogService.queryOne("id,batchversionid,filequantity,processstate,writebackstate,attdatatype,storepage",
                new QFilter[]{new QFilter("batchversionid", "=", batchVersionId), new QFilter("operationtype", "=", OperationType.PUSH.getCode())});
        //首次获取到,保存汇总数据
        if (summaryLog == null) {
            // A first call with zero files throws KDBizException; the SUCCESS state has already
            // been sent by this point.
            if (fileCount == 0) {
                logger.warn("fileCount is zero,batchVersionId={}", batchVersionId);
                throw new KDBizException("fileCount is zero");
            }
            summaryLog = initSummaryLog(batchVersionId, operator, OperationType.PUSH.getCode(), fileCount, dataType);
            summaryLogService.saveOne(summaryLog);
        }
        //检查文件是否完整拿到所有的文件
        checkAndCompleteFile(batchVersionId, fileCount);
        endTime = System.currentTimeMillis();
        logger.info("dispatchTask.checkAndCompleteFile,cost time is {} s", (endTime - beginTime)/1000);
        beginTime = endTime;
        //2查询,1,满足处理状态为处理中，拉取时间过去10分钟
        DynamicObject[] result = fileLogService.query("id,attfileid,processstate,writebackstate,laststarttime",
                new QFilter[]{new QFilter("batchversionid", "=", batchVersionId), new QFilter("writebackstate", "=", WriteBackState.INCOMPLETE.getCode())});
        endTime = System.currentTimeMillis();
        logger.info("dispatchTask.queryFileLog,cost time is {} s", (endTime - beginTime)/1000);
        beginTime = endTime;
        //2过滤
        Date now = new Date();
        // A file is taken unless it is RUNNING and started less than INTEGRATE_OVERTIME (600000
        // ms) ago. For example, a file running for 4 minutes is skipped, one running for 12
        // minutes is resubmitted, and a PENDING file is always taken. Rows already written back
        // are excluded by the query above.
        List<Long> fileIds = Arrays.stream(result).filter(obj -> {
            Date lastStartTime = obj.getDate("laststarttime");
            //处理中，拉取时间过去10分钟,或者其他状态
            String processState = obj.getString("processstate");
            return !SWCStringUtils.equals(IntegrationProcessState.RUNNING.getCode(), processState) || SWCDateTimeUtils.dateDiff(lastStartTime, now) >= INTEGRATE_OVERTIME;
        }).map(obj -> obj.getLong("attfileid")).collect(Collectors.toList());
        logger.info("dispatchTask total file count ={}", fileIds.size());
        // An empty list means every incomplete file is still inside its running window, so nothing
        // is submitted.
        if (fileIds.size() == 0) {
            logger.info("after filtered,need deal file count =0 ,program may processing");
            return;
        }
        //3分区
        //4.提交拉取异步线程
        //明细数据集成按照每批次50个进行
        int batchSize = "2".equals(dataType) ? INTEGRATE_FILE_BATCH_SIZE_FOR_DETAIL : INTEGRATE_FILE_BATCH_SIZE;
        // Detail data goes in batches of 50 and other types in batches of 1000; for example, 2500
        // summary files give batches of 1000, 1000 and 500. Guava's partition returns consecutive
        // views of fileIds.
        List<List<Long>> partition = Lists.partition(fileIds, batchSize);
        for (List<Long> batchFileIds : partition) {
            Future future = submitIntegrateTask(summaryLog, batchVersionId, batchFileIds, dataType, operator);
            // In synchronous mode each batch is awaited in turn; an exception from one batch is
            // logged and the loop moves on to the next.
            if (!asyncModel) {
                try {
                    if (future != null) {
                        future.get();
                    }
                } catch (Exception e) {
                    logger.error(e);
                }
            }
        }
        endTime = System.currentTimeMillis();
        logger.info("dispatchTask.submitIntegrateTask,cost time is {} s", (endTime - beginTime)/1000);
    }

    /**
     * 汇总表数据初始化如果不存在
     *
     * @param batchVersionId
     * @param operator
     * @return
     */
    private DynamicObject initSummaryLog(String batchVersionId, Long operator, String operationType, int fileCount, String dataType) {
        // Builds the record without saving it; dispatchTask saves it. storepage is "1" only under
        // scheme one, and the number comes from the code rule of the summary log entity.
        DynamicObject logObj = summaryLogService.generateEmptyDynamicObject();
        logObj.set("number", CodeRuleHelper.getNumber(logObj, null));
        logObj.set("frontendsystem", BizDataSrcSystemEnum.WTC.getCode());
        logObj.set("createtime", new Date());
        logObj.set("creator", operator);
        logObj.set("operationtype", operationType);
        logObj.set("integrationstatus", IntegrationStatus.RUNNING.getCode());
        logObj.set("batchversionid", batchVersionId);
        logObj.set("filequantity", fileCount);
        logObj.set("processstate", IntegrationProcessState.PENDING.getCode());
        logObj.set("writebackstate", WriteBackState.INCOMPLETE.getCode());
        logObj.set("attdatatype", dataType);
        logObj.set("storepage", WtcInteCfgConstants.FIELD_SCHEME_ONE.equals(attScheme) ? "1" : "0");
        return logObj;
    }

    /**
     * 检查是否完整拿到所有的文件
     *
     * @param batchVersionId
     * @param fileCount
     */
    private void checkAndCompleteFile(String batchVersionId, int fileCount) {
        // Compares the rows already stored for the batch version with fileCount and pulls only the
        // missing tail. For example, with 25000 expected and 10000 stored, pulling starts at
        // position 10000. If the stored rows already reach fileCount, nothing is pulled.
        int total = fileLogService.count(new QFilter[]{new QFilter("batchversionid", "=", batchVersionId)});
        if (total < fileCount) {
            logger.info("continue processing,current count is {} ,totalcount is {}", total, fileCount);
            tryPullFileIdsByRPC(total, fileCount, PULL_FILE_BATCH_SIZE, batchVersionId);
        }
    }

    /**
     * 尝试拉取档案id，入库
     *
     * @param start
     * @param fileCount
     * @param batchSize
     * @param batchVersionId
     */
    private void tryPullFileIdsByRPC(int start, int fileCount, int batchSize, String batchVersionId) {
        // Requests inclusive windows [begin, end] of at most batchSize, running from start up to
        // fileCount - 1. For example, start 0, fileCount 25000 and batchSize 10000 give 0-9999,
        // 10000-19999 and 20000-24999. After that, begin is 25000 and end is 24999, so the loop
        // breaks.
        logger.info("tryPullFileIdsByRPC param -> start={}; fileCount={}; batchSize={}; batchVersionId={}", start, fileCount, batchSize, batchVersionId);
        // Nothing is missing when the stored count already equals the expected count.
        if (start == fileCount) {
            return;
        }
        // One map is reused for every window and cleared after each call.
        HashMap<Object, Object> pullRpcParam = new HashMap<>(3);
        //分批次拉取
        for (int i = start; i <= fileCount; ) {
            int begin = i;
            int end = Math.min((begin + batchSize), fileCount) - 1;
            i = end + 1;
            if (begin > end) {
                break;
            }
            //拉取文件id 1-fileCount
            logger.info("tryPullFileIdsByRPC_invokeBizService_pullAttfile param -> begin={}; end={}; batchVersionId={}", begin, end, batchVersionId);
            pullRpcParam.put("version", batchVersionId);
            pullRpcParam.put("start", begin);
            pullRpcParam.put("end", end);
            List<Long> attFileIds = (List<Long>) SWCMServiceUtils.invokeBizService("wtc", "wtis", "ISalaryIntegrationService",
                    "pullAttfile", new Object[]{pullRpcParam});
            pullRpcParam.clear();
            logger.info("tryPullFileIdsByRPC_invokeBizService_pullAttfile response ->{}", JSON.toJSONString(attFileIds));
            // An empty or null reply ends pulling for this dispatch. Rows saved so far remain, and
            // the next dispatch resumes from the new stored count.
            if (CollectionUtils.isEmpty(attFileIds)) {
                logger.error("wtc api response empty, start={} end={}", start, end);
                break;
            }
            List<DynamicObject> fileObjList = new ArrayList<>(attFileIds.size());
            // Each returned id becomes a new file log row in PENDING and INCOMPLETE state, which
            // the dispatch query then picks up.
            for (Long attFileId : attFileIds) {
                DynamicObject fileObj = fileLogService.generateEmptyDynamicObject();
                fileObjList.add(fileObj);
                fileObj.set("batchversionid", batchVersionId);
                fileObj.set("attfileid", attFileId);
                fileObj.set("processstate", IntegrationProcessState.PENDING.getCode());
                fileObj.set("writebackstate", WriteBackState.INCOMPLETE.getCode());
            }
            fileLogService.save(fileObjList.toArray(new DynamicObject[0]));
        }
    }

    /**
     * 考勤集成全局状态
     * RPC接口
     *
     * @param batchVersionId
     * @param stateEnum
     */
    private void setGlobalAttRecordState(String batchVersionId, GlobalAttRecordStateEnum stateEnum, int retryCount) {
        // Retries by recursion when the reply's success is not "1" or the call throws, and stops
        // silently at MAX_RETRY_COUNT. A null reply throws on resultMap.get and is retried through
        // the catch. The request sends success "1" for success states and "2" otherwise, along
        // with the enum's reason code.
        if (retryCount >= MAX_RETRY_COUNT) {
            return;
        }
        try {
            Map<String, Object> param = new HashMap<>(3);
            param.put("version", batchVersionId);
            param.put("success", stateEnum.isSuccess() ? "1" : "2");
            param.put("reasonCode", stateEnum.getStatusEnum().getCode());
            Map<String, Object> resultMap = (Map<String, Object>) SWCMServiceUtils.invokeBizService("wtc", "wtis",
                    "ISalaryIntegrationService", "setGlobalAttRecordState", new Object[]{param});
            if (!"1".equals(resultMap.get("success"))) {
                setGlobalAttRecordState(batchVersionId, stateEnum, retryCount + 1);
            }
        } catch (Exception exception) {
            logger.error("setGlobalAttRecordState error", exception);
            setGlobalAttRecordState(batchVersionId, stateEnum, retryCount + 1);
        }
    }
}
