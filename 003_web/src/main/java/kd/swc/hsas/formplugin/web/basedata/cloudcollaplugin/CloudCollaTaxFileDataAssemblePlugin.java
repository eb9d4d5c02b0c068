/*
 * Assembles a China individual income tax file during a cloud collaboration rule run, sends it to
 * the tax application, and then links the tax file to a salary file. afterAssembleData stores the
 * execute context and finds a salary file, either from earlier rule results or from a lookup by
 * the dependent-employment record. It then checks that China tax calculation is enabled and builds
 * the task data map. execute sends the first record to the itc IDataSynService.taxFileDataSync
 * service and adds the returned entries to the context result. afterCommit either reports the
 * matching warnings or relates the returned tax file to the salary file. The three calls share
 * state through instance fields: execute relies on fields set by afterAssembleData, and
 * afterCommit relies on the result stored by execute.
 */
package kd.swc.hsas.formplugin.web.basedata.cloudcollaplugin;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.swc.hsas.business.cloudcolla.CloudSalaryFileDataHelper;
import kd.swc.hsas.business.salaryfile.SalaryTaxFileRelServiceHelper;
import kd.swc.hsas.business.salaryfile.SalaryTaxFileRelViewHelper;
import kd.swc.hsas.common.utils.BaseResult;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCJSONUtils;
import kd.swc.hsbp.common.util.SWCMServiceUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hsbp.common.vo.AbstractCloudCollaExecutePlugin;
import kd.swc.hsbp.common.vo.CollaRuleExecuteContext;

import org.apache.commons.collections.MapUtils;

public class CloudCollaTaxFileDataAssemblePlugin implements AbstractCloudCollaExecutePlugin, Serializable {
    private static final Log LOGGER = LogFactory.getLog(CloudCollaTaxFileDataAssemblePlugin.class);
    private static final long serialVersionUID = -8961835809073654877L;
    /**
     * Passed to SalaryTaxFileRelViewHelper.enableTaxCal; the run stops with a business error when
     * tax calculation is not enabled for this country id.
     */
    public static final long CHINA_COUNTRY_ID = 1000001L;
    /**
     * Compared with the "code" value of the tax service result; any other code turns the service's
     * errorMsg into a business exception.
     */
    public static final int SUCCESS_CODE = 200;

    /**
     * Kept from afterAssembleData; execute copies it as the base of the parameters sent to the tax
     * service.
     */
    private Map<String, Object> commonParams;
    /**
     * Holds the field mapping, field rule result, rule engine data, converted API data and, when a
     * salary file was found, salaryFileBoId. It is passed unchanged as the third service argument.
     */
    private Map<String, Object> taskDataMap;
    /**
     * Set only when a salary file was found; afterCommit skips the relation when it is null or 0.
     */
    private Long existSalaryFileId;
    private CollaRuleExecuteContext executeInfo;
    /**
     * Raw map returned by the tax service. execute reads code, errorMsg and executeResult from it,
     * and afterCommit reads its "data" map.
     */
    private Map<String, Object> executeResult = null;
    /**
     * Collects salary-file matching warnings; if any exist, afterCommit copies them to the context
     * warnings and does not relate the files.
     */
    private List<String> relWarnMsg = new ArrayList<>(10);

    /**
     * 适用于中国
     * 用于中国的个税档案的策略在该插件进行数据组装
     *
     * @param assembleSaveData 实体对象和数据的映射
     */
    @Override
    public List<String> afterAssembleData(Map<String, List<DynamicObject>> fieldMapResult, Map<String, Object> fieldRuleResult, Map<String, List<DynamicObject>> assembleSaveData,
                                          Map<String, Object> commonParams, Map<String, Object> ruleEngineData, String currentTriggerObjectName) {
        LOGGER.info("[colla] CloudCollaTaxFileDataAssemblePlugin.afterAssembleData begin");
        // Without an execute context the method returns early, so none of the task fields are set.
        this.executeInfo = (CollaRuleExecuteContext) commonParams.get("executeInfo");
        if (executeInfo == null) {
            return Collections.emptyList();
        }
        Date effectTime = (Date) commonParams.get("effectTime");
        // 获取单据体名称为key 的invoke返回的所有字段的值，这里做了下转换
        Map<String, List<DynamicObject>> apiConvertedData = getApiConvertedData(commonParams);
        // 从api接口拿到的触发单据的动态对象
        CloudSalaryFileDataHelper helper = CloudSalaryFileDataHelper.getInstance();
        // Each lookup falls back to an empty string, so the warning texts still format when an
        // entity is absent from the API data.
        Optional<DynamicObject> employeeOp = helper.getCurrentEntity(apiConvertedData, "hsas_employee");
        String empNumber = employeeOp.isPresent() ? employeeOp.get().getString("empnumber") : "";
        Optional<DynamicObject> personOp = helper.getCurrentEntity(apiConvertedData, "hsas_personhr");
        String personName = personOp.isPresent() ? personOp.get().getString("name") : "";
        Optional<DynamicObject> depEmpOp = helper.getCurrentEntity(apiConvertedData, "hsas_depemp");
        String depEmpNumber = depEmpOp.isPresent() ? depEmpOp.get().getString("number") : "";

        List<Map<String, Object>> preExeResult = executeInfo.getPreExeResult();
        // A salary file already present in earlier rule results takes precedence; the
        // dependent-employment lookup runs only when none is found.
        DynamicObject existSalaryFile = this.getExistSalaryFile(preExeResult);
        if (existSalaryFile == null) {
            List<DynamicObject> matchSalaryFileObjects = new ArrayList<>(10);
            // With no dependent-employment record the list stays empty, which leads to the
            // not-exist warning.
            if (depEmpOp.isPresent()) {
                matchSalaryFileObjects = CloudSalaryFileDataHelper.getInstance().getSalaryFileByDepEmp(depEmpOp.get()
                .getLong("id"), true);
            }

            // Zero matches add the not-exist warning, several matches add the not-unique warning
            // and choose none, and exactly one match is used. For example, with two matches
            // existSalaryFile stays null, so salaryFileBoId is not set and afterCommit stops at
            // the warnings.
            if (CollectionUtils.isEmpty(matchSalaryFileObjects)) {
                String notExistMsg = ResManager.loadKDString(
                        "{0}({1})的岗位({2})不存在已审核的人员薪资档案，无法关联个税档案。", "CloudCollaTaxFileDataAssemblePlugin_0",
                        "swc-hsas-formplugin", new Object[] {personName, empNumber, depEmpNumber});
                relWarnMsg.add(notExistMsg);
            }
            if (matchSalaryFileObjects.size() > 1) {
                String notUniqueMsg = ResManager.loadKDString(
                        "同一管理属地下，{0}({1})存在多个人员薪资档案，请手工关联人员个税档案。", "CloudCollaTaxFileDataAssemblePlugin_3",
                        "swc-hsas-formplugin", new Object[] {personName, empNumber});
                relWarnMsg.add(notUniqueMsg);
            }
            if (matchSalaryFileObjects.size() == 1) {
                existSalaryFile = matchSalaryFileObjects.get(0);
            }
        }

        // This check runs after matching, so the run fails here even when matching produced only
        // warnings.
        boolean isChinaTaxEnabled = SalaryTaxFileRelViewHelper.enableTaxCal(CHINA_COUNTRY_ID);
        if (!isChinaTaxEnabled) {
            throw new KDBizException(ResManager.loadKDString(
                    "未启用中国的个税云计算服务。", "CloudCollaTaxFileDataAssemblePlugin_1", "swc-hsas-formplugin", new Object[0]));
        }
        this.commonParams = commonParams;
        this.taskDataMap = new HashMap<>(10);
        taskDataMap.put("fieldMap", fieldMapResult);
        taskDataMap.put("fieldRule", fieldRuleResult);
        taskDataMap.put("ruleEngineData", ruleEngineData);
        taskDataMap.put("apiDataList", apiConvertedData);
        // salaryFileBoId enters the task map only when a file was found; otherwise the tax service
        // receives no salary file id.
        if (existSalaryFile != null) {
            this.existSalaryFileId = existSalaryFile.getLong("id");
            taskDataMap.put("salaryFileBoId", existSalaryFile.getLong("id"));
        }

        // The tax file records from the field rule result replace any existing itc_taxfile entry
        // in the save data.
        assembleSaveData.put("itc_taxfile", (List<DynamicObject>) fieldRuleResult.get("itc_taxfile"));
        // Delegates to the interface's default implementation for the returned list.
        return AbstractCloudCollaExecutePlugin.super.afterAssembleData(fieldMapResult, fieldRuleResult, assembleSaveData, commonParams, ruleEngineData, currentTriggerObjectName);
    }

    /**
     * Scans earlier results in order and returns the first record of the first non-empty
     * hsas_salaryfile list, or null when none exists.
     */
    private DynamicObject getExistSalaryFile(List<Map<String, Object>> preExeResult) {
        if (CollectionUtils.isEmpty(preExeResult)) {
            return null;
        }

        for (Map<String, Object> objectMap : preExeResult) {
            if (CollectionUtils.isEmpty(objectMap)) {
                continue;
            }
            List<DynamicObject> salaryFiles = (List<DynamicObject>) objectMap.get("hsas_salaryfile");
            if (!CollectionUtils.isEmpty(salaryFiles)) {
                return salaryFiles.get(0);
            }
        }
        return null;
    }

    /**
     * 获取api调用获得数据, key为实体对象名称
     * return the result converted data
     */
    private Map<String, List<DynamicObject>> getApiConvertedData(Map<String, Object> commonParams) {
        // Reads the context from the parameters again, so this works independently of the
        // executeInfo field.
        CollaRuleExecuteContext executeInfo = (CollaRuleExecuteContext) commonParams.get("executeInfo");
        if (executeInfo == null) {
            return Collections.emptyMap();
        }

        Map<String, List<Object>> convertedApiDatas = executeInfo.getConvertedApiDatas();
        if (CollectionUtils.isEmpty(convertedApiDatas)) {
            return Collections.emptyMap();
        }

        // Each list is keyed by the entity type name of its first DynamicObject; elements that are
        // not DynamicObjects are dropped and empty lists are skipped. Two source lists of the same
        // entity type overwrite each other, and the later one in iteration order wins.
        Map<String, List<DynamicObject>> result = new HashMap<>(convertedApiDatas.size());
        convertedApiDatas.forEach((key, value) -> {
            if (CollectionUtils.isEmpty(value)) {
                return;
            }

            List<DynamicObject> tempList = new ArrayList<>();
            for (Object element : value) {
                if (element instanceof DynamicObject) {
                    tempList.add((DynamicObject) element);
                }
            }
            if (CollectionUtils.isEmpty(tempList)) {
                return;
            }
            DynamicObject obj = tempList.get(0);
            String name = obj.getDataEntityType().getName();
            result.put(name, tempList);
        });

        return result;
    }

    /**
     * Sends only the first record of executeData together with the shared task data, then turns
     * the service reply into a business error, warnings or context result entries.
     */
    @Override
    public List<String> execute(List<DynamicObject> executeData, Map<String, Object> ruleEngineData) {
        LOGGER.info("[colla] CloudCollaTaxFileDataAssemblePlugin.execute start");

        Map<String, Object> result = null;
        try {
            // An empty input raises a business exception, which the first catch clause rethrows
            // unchanged.
            if (CollectionUtils.isEmpty(executeData)) {
                throw new KDBizException(ResManager.loadKDString(
                        "个税协作插件中没有任何可以协作的个税档案数据。", "CloudCollaTaxFileDataAssemblePlugin_4", "swc-hsas-formplugin", new Object[0]));
            }
            DynamicObject data = executeData.get(0);
            // Copying leaves the shared commonParams untouched when flowOutResult is added.
            Map<String, Object> taxFileParams = new HashMap<>(commonParams);
            taxFileParams.put("flowOutResult", getFlowOutResult(executeInfo));
            executeResult = (Map<String, Object>) SWCMServiceUtils.invokeSITService("itc", "IDataSynService", "taxFileDataSync", new Object[]{data, taxFileParams, taskDataMap});
            LOGGER.info("[colla][tax] result->data ={}", SWCJSONUtils.toString(executeResult));
        } catch (KDBizException bizEx) {
            // The plugin's own and the tax app's business messages reach the user unchanged.
            throw bizEx;
        } catch (KDException mEx) {
            // Other platform exceptions are wrapped, with the cause kept, in a message saying the
            // China tax application was not found.
            LOGGER.info("[colla][tax] invoke mservice KDBizException.", mEx);
            throw new KDBizException(mEx, new ErrorCode("", ResManager.loadKDString(
                    "未找到中国个税应用，请联系管理员。", "CloudCollaTaxFileDataAssemblePlugin_2", "swc-hsas-formplugin", new Object[0])), new Object[0]);
        } catch (Exception ex) {
            // Any remaining exception becomes a business exception that carries its own message.
            LOGGER.info("[colla][tax] invoke mservice error.", ex);
            throw new KDBizException(ex, new ErrorCode("", ex.getMessage()), new Object[0]);
        }

        // A code other than 200 raises errorMsg as a business error; with code 200 a non-empty
        // errorMsg becomes only a warning.
        int code = (Integer) executeResult.get("code");
        if (SUCCESS_CODE != code) {
            throw new KDBizException((String) executeResult.get("errorMsg"));
        }

        String errorMsg = MapUtils.getString(executeResult, "errorMsg");
        if (!SWCStringUtils.isEmpty(errorMsg)) {
            executeInfo.getWarnMsgs()
                    .add(errorMsg);
        }

        // A missing executeResult list defaults to an empty list, so nothing is added to the
        // context result.
        List<Map<String, Object>> data = (List<Map<String, Object>>) MapUtils.getObject(executeResult,
                "executeResult", Collections.emptyList());
        Map<String, List<Map<String, Object>>> executeInfoResult = executeInfo.getResult();
        // Entries are grouped under their entityNumber lower-cased with Locale.ROOT; entries
        // without one are skipped. For example, "ITC_TaxFile" and "itc_taxfile" both land in the
        // list under "itc_taxfile".
        for (Map<String, Object> datum : data) {
            String entityNumber = org.apache.commons.collections4.MapUtils.getString(datum, "entityNumber");
            if (SWCStringUtils.isEmpty(entityNumber)) {
                continue;
            }
            List<Map<String, Object>> maps = executeInfoResult.computeIfAbsent(entityNumber.toLowerCase(Locale.ROOT),
                    item -> new ArrayList<>(10));
            maps.add(datum);
        }

        return AbstractCloudCollaExecutePlugin.super.execute(executeData, ruleEngineData);
    }

    /**
     * Builds data only when the flow type equals "1", ignoring case; otherwise it returns an empty
     * map. The task center list under key "2" is read, and the JSON "result" of each entry is
     * parsed as a map of entity number to list. Lists with the same entity number are concatenated
     * across all entries: two entries each holding {"a":[x]} give {"a":[x, x]}.
     */
    private Map<String, Object> getFlowOutResult(CollaRuleExecuteContext executeInfo) {
        Map<String, List<Map<String, Object>>> batchTaskCenterData = executeInfo.getBatchTaskCenterData();
        String flowType = executeInfo.getFlowType();
        if (!"1".equalsIgnoreCase(flowType)) {
            return Collections.emptyMap();
        }
        List<Map<String, Object>> taskCenterList = (List<Map<String, Object>>) org.apache.commons.collections4.MapUtils.getObject(
                batchTaskCenterData, "2", Collections.emptyList());
        Map<String, Object> result = new HashMap<>(taskCenterList.size() * 2);
        for (Map<String, Object> taskCenter : taskCenterList) {
            List<Map<String, Object>> entryEntity = (List<Map<String, Object>>) org.apache.commons.collections4.MapUtils.getObject(taskCenter, "entryEntity", Collections.emptyList());
            for (Map<String, Object> entry : entryEntity) {
                String executeResult = org.apache.commons.collections4.MapUtils.getString(entry, "result");
                if (SWCStringUtils.isEmpty(executeResult)) {
                    continue;
                }
                Map<String, Object> parseResult = (Map<String, Object>) JSON.parse(executeResult);
                if (CollectionUtils.isEmpty(parseResult)) {
                    continue;
                }

                // 对data结构中的数据进行合并到result容器
                parseResult.forEach((entityNumber, dataMap) -> {
                    // The key is created even when its list is empty, so that entity number still
                    // appears, mapped to an empty list.
                    List<Map<String, Object>> tempList = (List<Map<String, Object>>) result.computeIfAbsent(entityNumber, item -> new ArrayList<>(10));
                    if (!CollectionUtils.isEmpty((List<Map<String, Object>>) dataMap)) {
                        tempList.addAll((List<Map<String, Object>>) dataMap);
                    }
                });
            }
        }
        return result;
    }

    /**
     * 建立与薪资档案的联系
     */
    @Override
    public void afterCommit(List<DynamicObject> executeData, Map<String, Object> ruleEngineData) {
        // The default commit handling runs first; relating the files comes after it.
        AbstractCloudCollaExecutePlugin.super.afterCommit(executeData, ruleEngineData);
        try {
            // Any matching warning stops the relation. Because the method returns here,
            // itcTaxFileBoId is not recorded in exeResult either.
            if (!CollectionUtils.isEmpty(relWarnMsg)) {
                executeInfo.getWarnMsgs()
                        .addAll(relWarnMsg);
                return;
            }
            // A reply without a data map is only logged, and nothing is related.
            Map<String, Object> dataMap = MapUtils.getMap(executeResult, "data");
            if (CollectionUtils.isEmpty(dataMap)) {
                LOGGER.info("[colla][tax] result->data is null.");
                return;
            }
            Long itcTaxFileBoId = (Long) dataMap.get("itcTaxFileBoId");
            // The tax file id is recorded before the checks below, so it is stored even when it is
            // null or 0.
            executeInfo.getExeResult()
                    .put("itcTaxFileBoId", itcTaxFileBoId);
            // Relating the files needs both a tax file id and a salary file id that are non-null
            // and non-zero.
            if (itcTaxFileBoId == null || itcTaxFileBoId == 0 || existSalaryFileId == null || existSalaryFileId == 0) {
                return;
            }

            // Looks up an existing relation with status C for the same salary file and tax file;
            // its id is passed on as oldRelId, or null when there is none.
            SWCDataServiceHelper relOrm = new SWCDataServiceHelper("hsas_salarytaxfilerel");
            DynamicObject data = relOrm.queryOne(new QFilter[] {new QFilter("status", "=", "C"), new QFilter(
                    "salaryfile", "=", existSalaryFileId), new QFilter("taxfile", "=", itcTaxFileBoId)});
            Long oldRelId = null;
            if (data != null) {
                oldRelId = data.getLong("id");
            }
            LOGGER.info(
                    "[colla][tax] before relateSalaryWithTaxFile, itcTaxFileBoId = {},existSalaryfileId = {},oldRelId = {}",
                    itcTaxFileBoId, existSalaryFileId, oldRelId);
            // 关联到薪资档案 赋值关联字段

            BaseResult<?> baseResult = SalaryTaxFileRelServiceHelper.relateSalaryWithTaxFile(itcTaxFileBoId,
                    existSalaryFileId, oldRelId);
            LOGGER.info("[colla][tax] before SalaryTaxFileRelServiceHelper.batchRelateSalaryTaxFile result = {}",
                    SWCJSONUtils.toString(baseResult));

            // A failed relation is reported as a warning and does not raise an exception.
            if (!baseResult.isSuccess()) {
                executeInfo.getWarnMsgs()
                        .add(baseResult.getMessage());
            }
        } catch (Exception exception) {
            // Any failure in relating the files becomes a warning with the exception message, so
            // the commit itself does not fail; the null check covers a context that was never set.
            LOGGER.info("[colla][tax] add file relation error.", exception);
            if (executeInfo != null) {
                executeInfo.getWarnMsgs()
                        .add(exception.getMessage());
            }
        }
    }
}
