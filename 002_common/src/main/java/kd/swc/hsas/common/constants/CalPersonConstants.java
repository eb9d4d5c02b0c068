/*
 * Holds the keys shared by the calculation-person code: entity field names, cache-key templates,
 * status and type codes, and permission item identifiers. Templates containing %d or %s are meant
 * for String.format, so callers pass one argument per placeholder, in order. A %d placeholder
 * needs an integral argument, or formatting throws IllegalFormatConversionException. For example,
 * String.format(RESULT_COVER_PERSON_CACHE_KEY, 12L, "abc") yields "personSimpleData_12_abc". Each
 * value is a compile-time constant that is inlined into callers, so changing one means recompiling
 * the code that uses it.
 */
package kd.swc.hsas.common.constants;

/**
 * description: Constants belongs to class CalPerson
 */
public class CalPersonConstants {

    //发薪状态
    public final static String PAY_STATUS = "paystatus";
    //归属状态
    public final static String ALLOT_STATUS = "allotstatus";
    //核算状态
    public final static String CAL_STATUS = "calstatus";
    //工资条状态
    public final static String SALARY_SLIP_STATUS = "salarystatus";
    //累计个税状态
    public final static String TAX_STATUS = "taxstatus";
    //保留发薪状态
    public final static String ON_HOLD_STATUS = "onholdstatus";
    
    public final static String SALARY_FILE = "salaryfile";
    
    public final static String PERSON = "person";
    
    public final static String CAL_RESULT_ID = "calresultid";

    public final static String CALTASK = "caltask";

    public final static String CAL_PERSON_ID = "calpersonid";

    public final static String KEY_VIEWDETAILRESULT = "viewdetailresult";

    /**
     * This template has a single %s segment, so it takes exactly one argument, unlike the
     * two-segment templates below it.
     */
    public final static String RESULT_COVER_APP_CACHE_KEY = "calResultCover_%s";

    /**
     * The first segment is %d and must be a number, while the second accepts any value; passing a
     * String as the first argument fails when the key is formatted.
     */
    public final static String RESULT_COVER_PERSON_CACHE_KEY = "personSimpleData_%d_%s";

    public final static String PRORATION_COVER_DATA_CACHE_KEY = "prorationCoverData_%d_%s";

    public final static String RESULT_COVER_IMPORT_KEY_CACHE_KEY = "resultCoverImportKey_%d_%s";

    public final static String KEY_PAGE_ID = "pageId";

    public final static String RESULT_COVER_SALARY_ITEM_CACHE_KEY = "salaryItemTransfer_%d_%s";

    public final static String RESULT_COVER_VIEW_IDS_CACHE_KEY = "viewpersonidlist_%d_%s";

    public final static String RESULT_COVER_VIEW_DATA_COUNT_CACHE_KEY = "resultcoverdatacount_%d_%s";

    public final static String VIEW_SUM_RESULT_COVER_CACHE_KEY = "viewsumcoverdata_%d_%s";

    public final static String VIEW_PRORATION_RESULT_COVER_CACHE_KEY = "viewprorationcoverdata_%d_%s";

    public final static String VIEW_RESULT_COVER_SEARCH_TEXT_CACHE_KEY = "viewsearchtext_%d_%s";

    public final static String RESULT_COVER_ROWS_ID_MAP_CACHE_KEY = "rowsIdMap_%d_%s";

    public final static String RESULT_COVER_CHANGE_DATA_CACHE_KEY = "changeData_%d_%s";

    public final static String RESULT_COVER_PRORATION_CHANGE_DATA_CACHE_KEY = "prorationChangeData_%d_%s";

    public final static String RESULT_COVER_MEMO_CHANGE_DATA_CACHE_KEY = "memoChangeData_%d_%s";

    /**
     * Save-type codes are "1" for manual and "2" for import. The salary-item cover type pair below
     * reuses the same two values.
     */
    public final static String RESULT_COVER_SAVE_TYPE_MANUAL = "1";

    public final static String RESULT_COVER_SAVE_TYPE_IMPORT = "2";

    public final static String RESULT_COVER_ITEM_INDEX_CACHE_KEY = "itemIndex_%d_%s";

    /**
     * Both segments here are %s, so the first argument need not be a number, unlike the
     * neighbouring %d_%s templates.
     */
    public final static String CUR_RESULT_COVER_PERSON_CACHE_KEY = "curPersonIdList_%s_%s";

    public final static String CUR_RESULT_COVER_SEARCHTEXT_CACHE_KEY = "curSearchText_%d_%s";

    /**
     * Flags are the strings "1" (allowed) and "0" (not allowed), so they compare with equals, not
     * as numbers.
     */
    public final static String RESULT_COVER_ALLOW = "1";

    public final static String RESULT_COVER_ALLOW_NOT = "0";

    public final static String RESULT_COVER_WAIT_DELETE_DATA = "waitDeleteData_%d_%s";

    public final static String SALARY_ITEM_COVER_TYPE_MANUAL = "1";

    public final static String SALARY_ITEM_COVER_TYPE_IMPORT = "2";

    /**
     * Takes one %d argument only.
     */
    public final static String CAL_PERSON_PAGE_ID_CACHE_KEY = "calPersonPageId_%d";

    public final static String RESULT_COVER_IMPORT_ERR_PATH_CACHE_KEY = "importErrorFilePath";

    public final static String APPROVE_BILL_NO = "approveBillNo";

    public final static String APPROVE_BILL_SALARY_ITEM = "approveBillNoSalaryItem";

    public final static String APPROVE_PERSON_SET = "approvePersonSet";

    public final static String APPROVE_FILE_SET = "approveFileSet";
    
    /**
     * These lock flags are the strings "1" and "0". TAX_STATE_LOCKED below is the int 25, so a
     * value of one kind never equals the other.
     */
    public final static String TAX_STATUS_LOCKED = "1";
    
    public final static String TAX_STATUS_UNLOCKED = "0";
    public final static String CAL_TASK_CHECK_CACHE_KEY = "cal_task_check_cache_key_%s";
    public final static String CAL_TASK_CHECK_VALUE_CACHE_KEY = "cal_task_check_value_cache_key_%s";

    /**
     * 累计专项附加扣除方案状态（已锁定）
     */
    public final static int TAX_STATE_LOCKED = 25;

    /**
     * 清除算薪人员时缓存任务操作数据的key，段值：任务标识
     */
    public final static String CAL_PERSON_DEL_CACHE_KEY = "CAL_PERSON_DEL_CACHE_KEY_%s";

    /**
     * 覆盖方式：COVER_TYPE_SUM=汇总覆盖，COVER_TYPE_PRORATION=分摊覆盖
     */
    public final static String COVER_TYPE_SUM = "2";

    /**
     * Proration is "1" and sum is "2", which is the reverse of the order in which they are
     * declared.
     */
    public final static String COVER_TYPE_PRORATION = "1";

    /**
     * 撤销核算校验数据类型："0" 在岗人员数据未计算，"1" 在岗人员已计算未确认
     */
    public final static String CALCEL_CAL_DATA_TYPE_UNCAL = "0";

    /**
     * "1" marks the already-calculated-but-unconfirmed case and "0" the uncalculated case.
     */
    public final static String CALCEL_CAL_DATA_TYPE_PRETAXCAL = "1";

    /**
     * 汇总覆盖进度条使用缓存，缓存字符串前缀，段值：任务id
     */
    public final static String CACHE_SWC_RETCOVERIMPORT_PROGRESS_KEY = "resultcoverimport_%s";
    /**
     * 分摊覆盖进度条使用缓存，缓存字符串前缀，段值：任务id
     */
    public final static String CACHE_SWC_PRORATIONCOVERIMPORT_PROGRESS_KEY = "prorationcoverimport_%s";
    /**
     * 核算结果覆盖进度条使用缓存，缓存字符串前缀，段值：任务id
     */
    public final static String CACHE_SWC_RESULT_PROGRESS_KEY = "cache_swc_result_progress_%s";
    /**
     * 核算结果覆盖调用来源-查看金额调整（人员核算结果-【调整】）
     */
    public final static String RESULT_COVER_OPEN_SOURCE_VIEWDATA = "2";

    /**
     * "1" is the person-side source and "2" is the view-data adjustment source described above.
     */
    public final static String RESULT_COVER_OPEN_SOURCE_PERSON = "1";

    /**
     * 导入金额调整覆盖缓存key，段值：calPersonId
     */
    public final static String CAL_RESULT_COVER_IMPORTING_CACHE_KEY = "cal_result_cover_importing_cache_key_%s";

    /**
     * 进度条缓存key，导入错误信息下载路径
     */
    public final static String CAL_IMPORTING_ERROR_FILE_CACHE_KEY = "cal_importing_error_file_cache_key_%s";
    /**
     * 核算结果覆盖权限标识
     */
    public final static String CAL_RESULT_COVER_PERMITEMID = "2DXPSF5JTISP";

    /**
     * Permission item identifier for viewing cover data; it is passed on as an opaque string.
     */
    public final static String VIEW_COVER_DATA_PERMITEMID = "2DXPU453B4ZK";

    public final static String GEN_BIZDATA_CACHE_KEY = "genbizdata_%s";

    public final static String GEN_BIZDATA_PROGRESS_CACHE_KEY = "genbizdata_progress_%s";

    public final static String DEL_BIZDATA_PROGRESS_CACHE_KEY = "delbizdata_progress_%s";

    /**
     * Generation status codes for business data: "1" means not generated and "2" means generated.
     */
    public final static String PERSON_BIZDATA_GENSTATUS_NOTGEN = "1";

    public final static String PERSON_BIZDATA_GENSTATUS_GENED = "2";

    public final static String GEN_BIZDATA_PROGRESS_FAILMSG_CACHE_KEY = "genbizdata_failmsg_%s";

    public final static String GENBIZDATA_BGGROUND_TASKID_CACHE_KEY = "genbizdata_bggroud_taskid_%s";

    /**
     * Key name under which a background task id is passed.
     */
    public final static String BGTASKID = "bgTaskId";

    public final static String GENBIZDATA_PERMITEMID = "43+730XBEQJ9";

    public final static String DELBIZDATA_PERMITEMID  = "432CBM42/J+D";

    public final static String GENBIZDATA_STATUS  = "bizdatagenstatus";
}
