/*
 * Validates non-recurring business data records for the save/submit, delete and
 * effective-date-update operations, reporting each failure as a fatal message on the record rather
 * than throwing. validate picks a path from the operation key. The save path loads salary files
 * with status "C" once per batch and then runs per-record checks in a fixed order. In that chain a
 * record's first failed check ends its checks, so each record gets at most one message from it.
 * The option variables isImport and isListOp choose which chain runs. Permission filters are
 * cached in GlobalParam and reused by later calls that find them non-empty.
 */
package kd.swc.hsas.opplugin.validator.bizdatatpl;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.ParseException;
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
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.swc.hsas.common.utils.GlobalParam;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper;
import kd.swc.hsbp.common.util.SWCDateTimeUtils;
import kd.swc.hsbp.common.util.SWCObjectUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hsbp.opplugin.validator.SWCDataBaseValidator;

public class NonRecurBizDataValidator extends SWCDataBaseValidator {

    private static final Log log = LogFactory.getLog(NonRecurBizDataValidator.class);

    @Override
    public void validate() {
        // Start time for the total-duration log at the end; the save branch logs its own duration
        // separately.
        long time = System.currentTimeMillis();
        String operateKey = getOperateKey();
        ExtendedDataEntity[] dataEntities = getDataEntities();
        log.info("NonRecurBizDataValidator batch size is:{}", dataEntities.length);
        // Save and submit share one set of checks. Any key not listed falls to default and adds no
        // messages, so those operations pass this validator untouched.
        switch (operateKey) {
            case "save":
            case "submit":
                long saveTime = System.currentTimeMillis();
                saveValidator(dataEntities);
                log.info("NonRecurBizDataValidator saveValidator total use time:{}",
                    System.currentTimeMillis() - saveTime);
                break;
            case "delete":
                deleteValidator(dataEntities);
                break;
            // The effective-date update operation is validated here even though its key starts
            // with donothing.
            case "donothing_updatebsed":
                updateBsedValidator(dataEntities);
                break;
            default:
                break;
        }

        log.info("NonRecurBizDataValidator total use time:{}", System.currentTimeMillis() - time);
    }

    private void updateBsedValidator(ExtendedDataEntity[] dataEntities) {
        // The new date comes from the updatebsed option variable. A ParseException is only logged,
        // leaving formatDate null; that turns off the no-change check but not the status check
        // below.
        String updateBsed = getOption().getVariableValue("updatebsed");
        Date formatDate = null;
        String errorMsg = null;
        try {
            formatDate = SWCDateTimeUtils.parseDate(updateBsed);
        } catch (ParseException e) {
            log.info(e.toString());
        }
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dynamicObject = dataEntity.getDataEntity();

            String identifyNumber = dynamicObject.getString("identifynumber");
            Date bsed = dynamicObject.getDate("bsed");
            // compareTo equals zero only when both dates hold the same millisecond value, so dates
            // that differ only in time of day count as changed.
            if (!SWCObjectUtils.isEmpty(formatDate) && !SWCObjectUtils.isEmpty(bsed)
                && formatDate.compareTo(bsed) == 0) {
                errorMsg = ResManager.loadKDString("{0}：生效日期无变化。", "NonRecurBizDataValidator_20",
                    "swc-hsas-opplugin");
                this.addMessage(dataEntity, MessageFormat.format(errorMsg, identifyNumber), ErrorLevel.FatalError);
            }

            // This check runs independently of the one above, so one record can receive both
            // messages.
            String auditStatus = dynamicObject.getString("auditstatus");
            int usageCount = dynamicObject.getInt("usagecount");
            // Passes only when auditstatus is exactly "C" and usagecount is zero or less; any
            // other status, including null, fails.
            if (!SWCStringUtils.equals("C", auditStatus) || usageCount > 0) {
                errorMsg = ResManager.loadKDString("{0}：仅支持状态为“已审核”且使用次数=0的数据更新生效日期。",
                    "NonRecurBizDataValidator_22", "swc-hsas-opplugin");
                this.addMessage(dataEntity, MessageFormat.format(errorMsg, identifyNumber), ErrorLevel.FatalError);
            }
        }
    }

    private void saveValidator(ExtendedDataEntity[] dataEntities) {
        // Distinct salary file ids of the batch; records sharing a file collapse to one id, so the
        // later query fetches each file once.
        Set<Long> salaryFileIdSet = new HashSet<>(dataEntities.length);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject data = dataEntity.getDataEntity();
            salaryFileIdSet.add(data.getLong("salaryfile.id"));
        }
        Map<String, String> variables = getOption().getVariables();
        // Without the isImport variable, importValidator runs the full chain, including permission
        // filtering. With the variable set, files are loaded below by id and status alone, with no
        // permission filter.
        if (!variables.containsKey("isImport")) {
            importValidator(salaryFileIdSet);
        } else {
            // Only status "C" files are loaded, so a missing map entry later means the file was
            // not found or is not in that status.
            QFilter filter = new QFilter("id", "in", salaryFileIdSet);
            filter.and("status", "=", "C");
            DynamicObjectCollection salaryFiles = getSalaryFileObj(new QFilter[] {
                filter });
            Map<Long, DynamicObject> salaryFileMap = new HashMap<>(salaryFiles.size());
            for (DynamicObject salaryFile : salaryFiles) {
                salaryFileMap.put(salaryFile.getLong("id"), salaryFile);
            }
            // Without isListOp, only the salary file status is checked. With it, value, effective
            // date and salary file checks run in that order, and a record's first failure skips
            // the rest.
            if (!variables.containsKey("isListOp")) {
                for (ExtendedDataEntity dataEntity : dataEntities) {

                    DynamicObject data = dataEntity.getDataEntity();
                    String personName = data.getString("salaryfile.person.name");
                    String bizItemName = data.getString("bizitem.name");

                    if (!checkSalaryFile(dataEntity, data, personName, bizItemName, salaryFileMap)) {
                        continue;
                    }
                }
            } else {
                for (ExtendedDataEntity dataEntity : dataEntities) {
                    DynamicObject data = dataEntity.getDataEntity();
                    String personName = data.getString("salaryfile.person.name");
                    String bizItemName = data.getString("bizitem.name");
                    if (!checkSaveValue(dataEntity, data, personName, bizItemName)) {
                        continue;
                    }
                    if (!checkEffectiveDate(dataEntity, personName, bizItemName)) {
                        continue;
                    }
                    if (!checkSalaryFile(dataEntity, data, personName, bizItemName, salaryFileMap)) {
                        continue;
                    }
                }
            }
        }
    }

    private boolean checkSalaryFile(ExtendedDataEntity dataEntity, DynamicObject data, String personName,
                                    String bizItemName, Map<Long, DynamicObject> salaryFileMap) {
        // Looks the record's file up in the map built from status "C" files; a missing entry is
        // the failure case.
        long salaryFileId = data.getLong("salaryfile.id");
        DynamicObject salaryFileObj = salaryFileMap.get(salaryFileId);
        String errorMsg = "";
        if (SWCObjectUtils.isEmpty(salaryFileObj)) {
            // A record with no person name passes even when its file is absent from the map; only
            // named persons get the status message.
            if (SWCStringUtils.isEmpty(personName)) {
                return true;
            }
            errorMsg = ResManager.loadKDString("{0}的薪资档案需为已审核状态。", "NonRecurBizDataValidator_01",
                    "swc-hsas-opplugin");
            errorMsg = MessageFormat.format(errorMsg, personName);
            this.addMessage(dataEntity, errorMsg, ErrorLevel.FatalError);
            return false;
        }
        return true;
    }

    /**
     * Fails when the salary file's org id is not in permOrgSet. An empty set therefore rejects
     * every record; importValidator calls this only when the user lacks all-org permission.
     */
    private boolean checkSalaryFileOrg(ExtendedDataEntity dataEntity, DynamicObject data, Set<Long> permOrgSet) {
        Long orgId = data.getLong("salaryfile.org.id");
        String errorMsg = "";
        if (!permOrgSet.contains(orgId)) {
            errorMsg = ResManager.loadKDString("该薪资档案的算发薪管理组织不在用户权限下。", "NonRecurBizDataValidator_0",
                    "swc-hsas-opplugin");
            this.addMessage(dataEntity, errorMsg, ErrorLevel.FatalError);
            return false;
        }
        return true;
    }

    /**
     * 校验保存的数据值
     */
    private boolean checkSaveValue(ExtendedDataEntity dataEntity, DynamicObject data, String personName,
                                   String bizItemName) {
        // With no business item there are no limits to check against, so the record passes.
        DynamicObject bizItem = data.getDynamicObject("bizitem");
        if (SWCObjectUtils.isEmpty(bizItem)) {
            return true;
        }

        // Dispatches on the item's data type id. 1030 checks the string length, 1010 checks the
        // decimal range, 1050 checks the date range and 1020 checks the currency. Any other id
        // passes unchecked. This save-list path skips the scale and amount-precision checks that
        // the import path applies.
        long dataTypeId = bizItem.getLong("datatype.id");
        if (dataTypeId == 1030L) {
            String value = data.getString("datavalue");
            if (!checkTextValue(dataEntity, value, personName, bizItem)) {
                return false;
            }
        } else if (dataTypeId == 1010L) {
            BigDecimal value = data.getBigDecimal("decimalvalue");
            if (!checkMaxValAndMinVal(dataEntity, personName, bizItem, bizItemName, value)) {
                return false;
            }
        } else if (dataTypeId == 1050L) {
            Date value = data.getDate("datevalue");
            if (!checkDateValue(dataEntity, personName, data, bizItem, value)) {
                return false;
            }
        } else if (dataTypeId == 1020L
                && !checkCurrency(dataEntity, personName, data, bizItem, bizItemName)) {
            return false;
        }
        return true;
    }

    private boolean checkCurrency(ExtendedDataEntity dataEntity, String personName, DynamicObject data,
                                  DynamicObject bizItem, String bizItemName) {
        // A record whose type needs a currency must have one set; a null currency fails before the
        // allowed list is consulted.
        DynamicObject usedCurrency = data.getDynamicObject("currency");
        if (usedCurrency == null) {
            String errorMsg = ResManager.loadKDString("{0}的{1}数据类型为金额，必须填写币别.货币代码。",
                    "NonRecurBizDataValidator_02", "swc-hsas-opplugin");
            errorMsg = MessageFormat.format(errorMsg, personName, bizItemName);
            this.addMessage(dataEntity, errorMsg, ErrorLevel.FatalError);
            return false;
        }
        // Each entry of the item's currency collection holds the allowed currency under
        // fbasedataid, so the map is keyed by that currency's id.
        DynamicObjectCollection currencys = bizItem.getDynamicObjectCollection("currency");
        Map<Long, DynamicObject> currencyMap = new HashMap<>(currencys.size());
        for (DynamicObject currency : currencys) {
            currencyMap.put(currency.getDynamicObject("fbasedataid").getLong("id"), currency);
        }
        // An empty allowed list accepts any currency. Otherwise the used id must be present:
        // allowed ids {1, 2} with used id 3 yields message 03.
        if (currencys.size() > 0) {
            boolean isMatch = currencyMap.containsKey(usedCurrency.getLong("id"));
            if (!isMatch) {
                String errorMsg = ResManager.loadKDString("{0}的{1}币别必须根据业务项目中可输入币别进行选择。",
                        "NonRecurBizDataValidator_03", "swc-hsas-opplugin");
                errorMsg = MessageFormat.format(errorMsg, personName, bizItemName);
                this.addMessage(dataEntity, errorMsg, ErrorLevel.FatalError);
                return false;
            }
        }
        return true;
    }

    private boolean checkAmountAccuracy(ExtendedDataEntity dataEntity, String personName, DynamicObject data,
                                        BigDecimal value) {
        DynamicObject usedCurrency = data.getDynamicObject("currency");
        // Reached only after checkCurrency passed, so the currency is non-null here. amtprecision
        // is the maximum number of decimal places allowed for the value.
        int amtprecision = usedCurrency.getInt("amtprecision");
        // scale counts decimal digits as written, trailing zeros included. With amtprecision 2,
        // "12.345" (scale 3) fails, and so does "12.300"; "12.3" passes.
        int scale = value.scale();
        if (scale > amtprecision) {
            String errorMsg = ResManager.loadKDString("{0}的值请在数据精度要求“{1}位小数”内。",
                    "NonRecurBizDataValidator_04", "swc-hsas-opplugin");
            errorMsg = MessageFormat.format(errorMsg, personName, amtprecision);
            this.addMessage(dataEntity, errorMsg, ErrorLevel.FatalError);
            return false;
        }
        return true;
    }

    private boolean checkMaxValAndMinVal(ExtendedDataEntity dataEntity, String personName, DynamicObject bizItem,
                                         String bizItemName, BigDecimal value) {
        BigDecimal minValue = bizItem.getBigDecimal("minvalue");
        BigDecimal maxValue = bizItem.getBigDecimal("maxvalue");
        // Each flag marks that side of the range as unbounded, and the matching min or max value
        // is then ignored.
        boolean isMinValNull = bizItem.getBoolean("isminvalnull");
        boolean isMaxValNull = bizItem.getBoolean("ismaxvalnull");
        boolean checkResult;
        String errorMsg = ResManager.loadKDString("{0}的{1}的值需在业务项目的最大最小值范围内。",
                "NonRecurBizDataValidator_05", "swc-hsas-opplugin");
        // Bounds are inclusive. With min 10 and max 100, the value 100 passes and 100.01 fails
        // with the general range message. When only one side is bounded, the message names that
        // side instead.
        if (isMinValNull && isMaxValNull) {
            checkResult = true;
        } else if (isMinValNull) {
            checkResult = maxValue.compareTo(value) >= 0;
            errorMsg = ResManager.loadKDString("{0}的{1}的值请小于等于业务项目的最大值。",
                    "NonRecurBizDataValidator_06", "swc-hsas-opplugin");
        } else if (isMaxValNull) {
            checkResult = minValue.compareTo(value) <= 0;
            errorMsg = ResManager.loadKDString("{0}的{1}的值请大于等于业务项目的最小值。",
                    "NonRecurBizDataValidator_07", "swc-hsas-opplugin");
        } else {
            checkResult = minValue.compareTo(value) <= 0 && maxValue.compareTo(value) >= 0;
        }
        if (!checkResult) {
            errorMsg = MessageFormat.format(errorMsg, personName, bizItemName);
            this.addMessage(dataEntity, errorMsg, ErrorLevel.FatalError);
            return false;
        }
        return true;
    }

    private boolean checkDecimalAccuracy(ExtendedDataEntity dataEntity, String personName, DynamicObject bizItem,
                                         String bizItemName, BigDecimal value) {
        // scalelimit caps decimal places. With scalelimit 2, "3.5" passes and "3.501" fails.
        // Exponent forms such as "1E+3" have a negative scale and always pass this check.
        int scalelimit = bizItem.getInt("scalelimit");
        int scale = value.scale();
        if (scale > scalelimit) {
            String errorMsg = ResManager.loadKDString("{0}的值请在数据精度要求“{1}位小数”内。",
                    "NonRecurBizDataValidator_08", "swc-hsas-opplugin");
            errorMsg = MessageFormat.format(errorMsg, personName, scalelimit);
            this.addMessage(dataEntity, errorMsg, ErrorLevel.FatalError);
            return false;
        }
        return true;
    }

    private boolean checkDateValue(ExtendedDataEntity dataEntity, String personName, DynamicObject data,
                                   DynamicObject bizItem, Date value) {
        // The message uses the business item's own name rather than a name passed in by the
        // caller.
        String bizItemName = bizItem.getString("name");
        Date earliestDate = bizItem.getDate("earliestdate");
        Date lastDate = bizItem.getDate("lastdate");
        boolean checkResult = false;
        String errorMsg = ResManager.loadKDString("{0}的{1}的值需在业务项目的日期范围内。",
                "NonRecurBizDataValidator_09", "swc-hsas-opplugin");
        // A null earliest or last date leaves that side open. Both ends are inclusive because a
        // value equal to a bound is neither before nor after it.
        if (earliestDate == null && lastDate == null) {
            checkResult = true;
        } else if (earliestDate == null) {
            // Passes when the value is not after lastDate; a value equal to lastDate is accepted.
            checkResult = !lastDate.before(value);
            errorMsg = ResManager.loadKDString("{0}的{1}值不能晚于最晚日期。",
                    "NonRecurBizDataValidator_10", "swc-hsas-opplugin");
        } else if (lastDate == null) {
            checkResult = !earliestDate.after(value);
            errorMsg = ResManager.loadKDString("{0}的{1}的值不能早于最早日期。",
                    "NonRecurBizDataValidator_11", "swc-hsas-opplugin");
        } else {
            checkResult = !lastDate.before(value) && !earliestDate.after(value);
        }
        if (!checkResult) {
            errorMsg = MessageFormat.format(errorMsg, personName, bizItemName);
            this.addMessage(dataEntity, errorMsg, ErrorLevel.FatalError);
            return false;
        }
        return true;
    }

    private boolean checkTextValue(ExtendedDataEntity dataEntity, String value, String personName,
                                   DynamicObject bizItem) {
        // Length is counted in Java chars, so a 10-char limit rejects an 11-char value. The caller
        // must pass a non-null value; the import path checks for emptiness first.
        int dataLength = bizItem.getInt("datalength");
        if (value.length() > dataLength) {
            String errorMsg = ResManager.loadKDString("{0}的{1}的值不可大于在业务项目的数据长度。",
                    "NonRecurBizDataValidator_12", "swc-hsas-opplugin");
            errorMsg = MessageFormat.format(errorMsg, personName, bizItem.getString("name"));
            this.addMessage(dataEntity, errorMsg, ErrorLevel.FatalError);
            return false;
        }
        return true;
    }

    private void importValidator(Set<Long> salaryFileIdSet) {

        // Filters cached in GlobalParam under permissionFilterList from an earlier call are
        // reused. An empty or null cached list triggers a fresh query, which is stored back even
        // if it is null.
        List<QFilter> permissionFilterList =
            (List<QFilter>) GlobalParam.get("permissionFilterList");
        // 有效的薪资档案权限过滤
        // 如果该次校验没有设置过权限，则查询一次，否则直接使用
        if (permissionFilterList == null || permissionFilterList.size() == 0) {
            log.info("importValidator start query permission");
            permissionFilterList = SWCPermissionServiceHelper
                .getAuthorizedDataRuleQFilter("/UHMBBGZQ65X",
                    "hsas_salaryfile",
                    "47150e89000000ac");
            GlobalParam.set("permissionFilterList", permissionFilterList);
        }
        // 权限过滤 + 状态为已审核
        List<QFilter> filterList = new ArrayList<>(10);
        // 没有薪资档案权限时查不到任何数据
        if (permissionFilterList == null) {
            // A null filter list means no salary file permission. The always-false filter 1 != 1
            // then returns no files, so every record fails checkImportPermission. An empty list
            // adds no restriction.
            filterList.add(new QFilter("1", "!=", 1));
        } else if (permissionFilterList.size() > 0) {
            filterList.addAll(permissionFilterList);
        }
        // 已审核
        filterList.add(new QFilter("id", "in", salaryFileIdSet).and("status", "=", "C"));
        QFilter[] filters = new QFilter[filterList.size()];
        filters = filterList.toArray(filters);
        DynamicObjectCollection salaryFiles = getSalaryFileObj(filters);
        // Both collections are keyed by the ids found. The set drives the permission check and the
        // map drives the salary file check.
        Set<Long> validSalaryFileIdSet = new HashSet<>(0);
        Map<Long, DynamicObject> salaryFileMap = new HashMap<>(salaryFiles.size());
        if (!CollectionUtils.isEmpty(salaryFiles)) {
            salaryFiles.forEach(salaryFile -> {
                validSalaryFileIdSet.add(salaryFile.getLong("id"));
                salaryFileMap.put(salaryFile.getLong("id"), salaryFile);
            });
        }

        // The org permission is checked against hsas_nonrecurbizdata, while the salary file query
        // above uses hsas_salaryfile.
        HasPermOrgResult hasPermOrgResult = SWCPermissionServiceHelper.getPermOrgs("29",
                "/UHMBBGZQ65X", "hsas_nonrecurbizdata",
                "47150e89000000ac");
        Set<Long> permOrgSet = new HashSet<>(16);
        // With all-org permission, permOrgSet stays empty and the org check below is skipped.
        // Without it, a null or empty org list also leaves the set empty, and every record then
        // fails the org check.
        if (!hasPermOrgResult.hasAllOrgPerm()) {
            List<Long> permOrgList = hasPermOrgResult.getHasPermOrgs();
            if (permOrgList != null && permOrgList.size() > 0) {
                permOrgSet = permOrgList.stream().collect(Collectors.toSet());
            }
        }

        // Iterates the inherited dataEntities field rather than a parameter, while the id set
        // passed in was built from getDataEntities in saveValidator.
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject data = dataEntity.getDataEntity();
            DynamicObject bizItem = data.getDynamicObject("bizitem");
            String bizItemName = data.getString("bizitem.name");
            String personName = data.getString("salaryfile.person.name");
            // The order is permission, then cycle, then value, then effective date, then salary
            // file status, then org. A record's first failure skips its later checks, and the
            // batch moves on to the next record.
            if (!checkImportPermission(dataEntity, data, validSalaryFileIdSet)) {
                continue;
            }

            // 校验引入数据是否为循环业务项目
            if (!checkBizItem(dataEntity, bizItem, personName, bizItemName)) {
                continue;
            }
            if (!checkImportValue(dataEntity, bizItem, personName, bizItemName)) {
                continue;
            }
            if (!checkEffectiveDate(dataEntity, personName, bizItemName)) {
                continue;
            }
            if (!checkSalaryFile(dataEntity, data, personName, bizItemName, salaryFileMap)) {
                continue;
            }
            if (!hasPermOrgResult.hasAllOrgPerm()) {
                if (!checkSalaryFileOrg(dataEntity, data, permOrgSet)) {
                    continue;
                }
            }
        }
    }

    /**
     * 校验是否有权限
     */
    private boolean checkImportPermission(ExtendedDataEntity dataEntity, DynamicObject data,
                                          Set<Long> validSalaryFileIdSet) {
        // One message covers both causes because the single query cannot tell an unaudited file
        // from one hidden by permission filters.
        long salaryFileId = data.getLong("salaryfile.id");
        if (!validSalaryFileIdSet.contains(salaryFileId)) {
            String errorMsg = ResManager.loadKDString("薪资档案不是“已审核”状态，或您没有权限，无法引入业务数据。",
                    "NonRecurBizDataValidator_13", "swc-hsas-opplugin");
            this.addMessage(dataEntity, errorMsg, ErrorLevel.FatalError);
            return false;
        }
        return true;
    }

    /**
     * 校验是否是循环业务项目
     */
    private boolean checkBizItem(ExtendedDataEntity dataEntity, DynamicObject bizItem, String personName,
                                 String bizItemName) {
        // A null or empty cycle counts as recurring and is rejected; only the exact string "0"
        // passes. For example, cycle "1" is rejected.
        String cycle = bizItem.getString("cycle");
        boolean isRecur = true;
        if (SWCStringUtils.isNotEmpty(cycle)) {
            isRecur = !cycle.equals("0");
        }
        if (isRecur) {
            String errorMsg = ResManager.loadKDString("{0}的{1}为循环业务数据请在循环业务数据列表中操作引入。",
                    "NonRecurBizDataValidator_14", "swc-hsas-opplugin");
            errorMsg = MessageFormat.format(errorMsg, personName, bizItemName);
            this.addMessage(dataEntity, errorMsg, ErrorLevel.FatalError);
            return false;
        }
        return true;
    }

    /**
     * 校验引入时的值
     */
    private boolean checkImportValue(ExtendedDataEntity dataEntity, DynamicObject bizItem, String personName,
                                     String bizItemName) {
        DynamicObject data = dataEntity.getDataEntity();
        // Imported values of every data type arrive as a string in datavalue, so emptiness is
        // checked once before the type dispatch.
        String strValue = data.getString("datavalue");
        if (SWCStringUtils.isEmpty(strValue)) {
            String errorMsg = ResManager.loadKDString("{0}的{1}的值不可为空。",
                    "NonRecurBizDataValidator_15", "swc-hsas-opplugin");
            errorMsg = MessageFormat.format(errorMsg, personName, bizItemName);
            this.addMessage(dataEntity, errorMsg, ErrorLevel.FatalError);
            return false;
        }
        long dataTypeId = bizItem.getLong("datatype.id");
        // 文本
        if (dataTypeId == 1030L) {
            if (!checkTextValue(dataEntity, strValue, personName, bizItem)) {
                return false;
            }
        } else if (dataTypeId == 1010L || dataTypeId == 1020L) {
            BigDecimal value = null;
            try {
                value = new BigDecimal(strValue);
            } catch (Exception e) {
                String errorMsg = ResManager.loadKDString("{0}的{1}的值不合法。",
                        "NonRecurBizDataValidator_16", "swc-hsas-opplugin");
                errorMsg = MessageFormat.format(errorMsg, personName, bizItemName);
                this.addMessage(dataEntity, errorMsg, ErrorLevel.FatalError);
                return false;
            }
            // For 1020, the currency must pass first, so checkAmountAccuracy can read amtprecision
            // from a non-null currency.
            if (dataTypeId == 1020L && !checkCurrency(dataEntity, personName, data, bizItem, bizItemName)) {
                return false;
            }
            if (dataTypeId == 1020L && !checkAmountAccuracy(dataEntity, personName, data, value)) {
                return false;
            }
            // The range check runs before the scale check, and short-circuiting means a record
            // gets only the first of the two messages.
            if (!checkMaxValAndMinVal(dataEntity, personName, bizItem, bizItemName, value)
                    || !checkDecimalAccuracy(dataEntity, personName, bizItem, bizItemName, value)) {
                return false;
            }
        } else if (dataTypeId == 1050L) {
            Date value = null;
            try {
                // Strings rejected by validDateEffecitive fail before parsing; a ParseException
                // from parseDate produces the same message 16.
                if (!SWCDateTimeUtils.validDateEffecitive(strValue)) {
                    String errorMsg = ResManager.loadKDString("{0}的{1}的值不合法。",
                            "NonRecurBizDataValidator_16", "swc-hsas-opplugin");
                    errorMsg = MessageFormat.format(errorMsg, personName, bizItemName);
                    this.addMessage(dataEntity, errorMsg, ErrorLevel.FatalError);
                    return false;
                }

                value = SWCDateTimeUtils.parseDate(strValue);
                // Rewrites datavalue as yyyy-MM-dd on the entity itself. The rewrite stays even if
                // checkDateValue then fails.
                data.set("datavalue", SWCDateTimeUtils.format(value, "yyyy-MM-dd"));
            } catch (ParseException e) {
                String errorMsg = ResManager.loadKDString("{0}的{1}的值不合法。",
                        "NonRecurBizDataValidator_16", "swc-hsas-opplugin");
                errorMsg = MessageFormat.format(errorMsg, personName, bizItemName);
                this.addMessage(dataEntity, errorMsg, ErrorLevel.FatalError);
                return false;
            }
            if (!checkDateValue(dataEntity, personName, data, bizItem, value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 校验生效日期
     */
    private boolean checkEffectiveDate(ExtendedDataEntity dataEntity, String personName, String bizItemName) {
        DynamicObject data = dataEntity.getDataEntity();
        // A null bsled means no end date and always passes. Equal dates pass, since after is
        // strict. This check expects bsed to be set whenever bsled is.
        Date bsed = data.getDate("bsed");
        Date bsled = data.getDate("bsled");
        if (bsled != null && bsed.after(bsled)) {
            String errorMsg = ResManager.loadKDString("{0}的{1}失效日期不可小于生效日期。",
                    "NonRecurBizDataValidator_17", "swc-hsas-opplugin");
            errorMsg = MessageFormat.format(errorMsg, personName, bizItemName);
            this.addMessage(dataEntity, errorMsg, ErrorLevel.FatalError);
            return false;
        }
        return true;
    }

    /**
     * 删除校验
     */
    private void deleteValidator(ExtendedDataEntity[] dataEntities) {
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dynamicObject = dataEntity.getDataEntity();

            String identifyNumber = dynamicObject.getString("identifynumber");
            // A record with updatetimes above zero cannot be deleted. Zero allows deletion, and
            // each failing record gets its own message, so the others in the batch are not
            // affected.
            int updateTimes = dynamicObject.getInt("updatetimes");
            if (updateTimes > 0) {
                String errorMsg = ResManager.loadKDString("{0}：业务数据已被手动更新，不可删除，您可以审核后废弃该数据。", "NonRecurBizDataValidator_18",
                    "swc-hsas-opplugin");
                this.addMessage(dataEntity, MessageFormat.format(errorMsg, identifyNumber), ErrorLevel.FatalError);
            }
        }
    }

    /**
     * 根据过滤条件查询薪资档案
     */
    private DynamicObjectCollection getSalaryFileObj(QFilter[] filters) {
        // A new helper is created and one query runs per call. Only id, firstbsed, payrollgroup
        // and status are selected, and the callers here read only id.
        SWCDataServiceHelper salaryFileHelper = new SWCDataServiceHelper("hsas_salaryfile");
        return salaryFileHelper.queryOriginalCollection("id, firstbsed, payrollgroup, status", filters);
    }
}
