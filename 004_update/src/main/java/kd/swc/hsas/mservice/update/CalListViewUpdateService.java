/*
 * Upgrade step that adds ten calculation-person display columns, named in zh_CN and en_US, to each
 * calculation list view that lacks them. afterExecuteSqlWithResult fills the instance fields from
 * three queries: views grouped by fboid, the freeze flag of each view's fseq 4 entry, and the
 * views that already hold hsas_calperson entries, which are dropped. It then builds the insert
 * rows for each group through addParams and addLangParams. Inside one transaction it inserts those
 * rows and moves the existing entries above fseq 3 up by ten. Errors are logged, and the method
 * returns null on every path.
 */
package kd.swc.hsas.mservice.update;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;
import kd.swc.hsbp.common.util.SWCListUtils;

/**
 * 升级过程 新增模板核算结果展示字段
 *
 */
public class CalListViewUpdateService implements IUpgradeService {
    private static final Log log = LogFactory.getLog(CalListViewUpdateService.class);
    /**
     * Fids of views that still need the new columns; it sizes the id allocation at ten per view
     * and lists the views whose entries get shifted.
     */
    private Set<Long> needUpdateIds = new HashSet<>(16);
    /**
     * Maps an fboid to the fids of the views that share it; each key gets its own block of
     * entries, written with fid equal to the key.
     */
    private Map<Long, Set<Long>> needUpdateIdVidMap = new HashMap<>(16);
    /**
     * Freeze flag of the fseq 4 entry for each view fid, read by addParams; a view with no such
     * entry gets "0".
     */
    private Map<Long, String> fidFreezeMap = new HashMap<>(16);
    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration,
         String dbKey, String sqlFileName) {
        try {
            // A view is a candidate when its fboid is real. The fseq 4 entry supplies the freeze
            // flag copied to the new columns. A view that already owns an hsas_calperson entry
            // counts as upgraded.
            String queryAllSql = "select  fid,fboid from t_hsas_callistview where fboid != 0 and fboid is not null";
            String queryIsFreezeColumnSql = "select  fid,fisfreezecolumn,fsourcekey from t_hsas_callistviewentry where fseq = 4";
            String alreadyUpdateSql = "select  fid from t_hsas_callistviewentry where fsourcekey = 'hsas_calperson'";
            //查询所有核算名单视图,判断是否需要升级
            try (DataSet viewDataSet = SWCDbUtil.queryDataSet("CalListViewUpdateService", SWCConstants.SWC_ROUETE, queryAllSql,
                    new Object[0])) {
                while (viewDataSet.hasNext()) {
                    Row row = viewDataSet.next();
                    Long fid = row.getLong("fid");
                    Long fboid = row.getLong("fboid");
                    // Example: rows (100,100) and (101,100) give {100=[100,101]}.
                    Set<Long> vids = needUpdateIdVidMap.computeIfAbsent(fboid, k -> new HashSet<>(16));
                    vids.add(fid);
                    needUpdateIds.add(fid);
                }
            }
            try (DataSet freezeDataSet = SWCDbUtil
                    .queryDataSet("CalListViewUpdateService", SWCConstants.SWC_ROUETE, queryIsFreezeColumnSql,
                            new Object[0])) {
                while (freezeDataSet.hasNext()) {
                    Row row = freezeDataSet.next();
                    Long fid = row.getLong("fid");
                    String isfreezecolumn = row.getString("fisfreezecolumn");
                    fidFreezeMap.put(fid, isfreezecolumn);
                }
            }
            try (DataSet upgradedDataSet = SWCDbUtil
                    .queryDataSet("CalListViewUpdateService", SWCConstants.SWC_ROUETE, alreadyUpdateSql,
                            new Object[0])) {
                while (upgradedDataSet.hasNext()) {
                    Row row = upgradedDataSet.next();
                    Long fid = row.getLong("fid");
                    // An upgraded fid is dropped as a group key and from every group, so views
                    // upgraded by an earlier run are skipped.
                    needUpdateIds.remove(fid);
                    needUpdateIdVidMap.remove(fid);
                    // An upgraded version also leaves the group of its base view.
                    needUpdateIdVidMap.values().forEach(vids -> vids.remove(fid));
                }
            }
            // Nothing is left to upgrade, so no ids are generated and no transaction is opened.
            if (needUpdateIdVidMap.size() <= 0) {
                return null;
            }
            // Each pending view gets ten entry ids and twenty locale pkids (ten columns times two
            // locales); for example, 3 views need 30 long ids and 60 string ids.
            int size = needUpdateIds.size() * 10;
            List<Object[]> params = new ArrayList<>(size);
            List<Object[]> langParams = new ArrayList<>(size);
            long[] ids = DB.genLongIds("t_hsas_callistviewentry", size);
            String[] stringIds = DB.genStringIds("t_hsas_callistviewentry_l", 10 * 2 * needUpdateIds.size());
            int index = 0;
            // index moves through ids in steps of ten and through stringIds in steps of twenty.
            // Example: group 100=[100,101] takes ids 0-9 for view 100, whose fentryboid is its own
            // entry id. It then takes ids 10-19 for view 101, whose fentryboid points at ids 0-9.
            // The strings used are 0-19 and 20-39.
            for (Map.Entry<Long, Set<Long>> entry : needUpdateIdVidMap.entrySet()) {
                long[] entryBoidArr = Arrays.copyOfRange(ids, index, index + 10);
                String[] strPkArr = Arrays.copyOfRange(stringIds, index * 2, index * 2 + 20);
                index += 10;
                addParams(params, entry.getKey(), entryBoidArr, entryBoidArr);
                addLangParams(langParams, entryBoidArr, strPkArr);
                Set<Long> vids = entry.getValue();
                for (Long vid : vids) {
                    // The key's own view already got its block above; skipping it avoids a second
                    // set of rows under the same fid.
                    if (vid.equals(entry.getKey())) {
                        continue;
                    }
                    long[] entryIdArr = Arrays.copyOfRange(ids, index, index + 10);
                    String[] versionStrPkArr = Arrays.copyOfRange(stringIds, index * 2, index * 2 + 20);
                    addParams(params, vid, entryBoidArr, entryIdArr);
                    addLangParams(langParams, entryIdArr, versionStrPkArr);
                    index += 10;
                }

            }
            // Inserts and the fseq shift run under one transaction; any failure rolls them all back,
            // is only logged and the upgrade still returns null.
            TXHandle txHandle = TX.required();
            try {
                String insertSql = "INSERT INTO t_hsas_callistviewentry (fentryid,fid,fseq,fisfreezecolumn,fsourcekey,ffieldkey,fcalcolorid,fsort,fsortpriority,fisdisplay,ffieldname,fsource,ffield,fentryboid) "
                        + "VALUES \n" + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                String insertLangSql = "INSERT INTO t_hsas_callistviewentry_l (fpkid,fentryid,flocaleid,ffieldname,fsource) VALUES (?,?,?,?,?)";
                // The empty checks are guards only: with a nonempty map, every group key adds at
                // least ten rows.
                if (!SWCListUtils.isEmpty(params)) {
                    SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, insertSql, params);
                }
                if (!SWCListUtils.isEmpty(langParams)) {
                    SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, insertLangSql, langParams);
                }
                // Existing entries from fseq 4 up move ten places, so the new columns at fseq 4 to
                // 13 sit after the first three. The hsas_calperson filter keeps the rows just
                // inserted from being shifted as well.
                StringBuilder updateSql = new StringBuilder(
                        "update t_hsas_callistviewentry set fseq = fseq + 10 where fid in (");
                // One placeholder per pending fid, comma separated; for example, three fids give
                // in (?,?,?).
                Object[] fids = needUpdateIds.toArray();
                for (int i = 0; i < fids.length; i++) {
                    updateSql.append('?');
                    if (i + 1 < fids.length) {
                        updateSql.append(',');
                    }
                }
                updateSql.append(") and fsourcekey != 'hsas_calperson' and fseq > 3");
                SWCDbUtil.update(SWCConstants.SWC_ROUETE, updateSql.toString(), fids);
            } catch (Exception e) {
                txHandle.markRollback();
                log.error("CalListViewUpdateService updateDb error", e);
            } finally {
                txHandle.close();
            }

        } catch (Exception e) {
            // Any failure outside the transaction block, including in the three reads, is logged
            // and swallowed, and the method still returns null.
            log.error("CalListViewUpdateService error,", e);
        }
        return null;
    }

    /**
     * Adds the ten hsas_calperson column rows for view fid at fseq 4 through 13, all with the
     * view's freeze flag. entryIdArr gives each row's fentryid, and entryBoidArr gives its
     * fentryboid; a base view passes the same array for both.
     */
    private void addParams(List<Object[]> params, Long fid, long[] entryBoidArr, long[] entryIdArr) {
        // A missing map entry and a null stored flag both fall back to "0".
        String isfreezecolumn = (fidFreezeMap.get(fid) == null ? "0" : fidFreezeMap.get(fid));
        // After the freeze flag, each row holds the source key, field key, a fixed calcolor id,
        // sort "0", sort priority "0", display flag '1', display name, source name, field and
        // entry boid, in the column order of the insert statement.
        params.add(new Object[] {entryIdArr[0], fid, 4, isfreezecolumn, "hsas_calperson",
                "donothing_viewcalresultform", 832553614320283648L, "0", "0", '1', "详细结果", "核算名单信息",
                "viewdetailresult", entryBoidArr[0]});
        params.add(new Object[] {entryIdArr[1], fid, 5, isfreezecolumn, "hsas_calperson", "viewcalpersonmark",
                832553614320283648L, "0", "0", '1', "标记", "核算名单信息", "calpersonmark", entryBoidArr[1]});
        params.add(new Object[] {entryIdArr[2], fid, 6, isfreezecolumn, "hsas_calperson", "isproration",
                832553614320283648L, "0", "0", '1', "是否分段", "核算名单信息", "isproration", entryBoidArr[2]});
        params.add(new Object[] {entryIdArr[3], fid, 7, isfreezecolumn, "hsas_calperson", "addfiletype",
                832553614320283648L, "0", "0", '1', "添加方式", "核算名单信息", "addfiletype", entryBoidArr[3]});
        params.add(new Object[] {entryIdArr[4], fid, 8, isfreezecolumn, "hsas_calperson", "onholdstatus",
                832553614320283648L, "0", "0", '1', "停缓发状态", "核算名单信息", "onholdstatus", entryBoidArr[4]});
        params.add(new Object[] {entryIdArr[5], fid, 9, isfreezecolumn, "hsas_calperson", "calstatus",
                832553614320283648L, "0", "0", '1', "核算状态", "核算名单信息", "calstatus", entryBoidArr[5]});
        params.add(new Object[] {entryIdArr[6], fid, 10, isfreezecolumn, "hsas_calperson", "taxstatus",
                832553614320283648L, "0", "0", '1', "个税数据状态", "核算名单信息", "taxstatus", entryBoidArr[6]});
        params.add(new Object[] {entryIdArr[7], fid, 11, isfreezecolumn, "hsas_calperson", "paystatus",
                832553614320283648L, "0", "0", '1', "发放状态", "核算名单信息", "paystatus", entryBoidArr[7]});
        params.add(new Object[] {entryIdArr[8], fid, 12, isfreezecolumn, "hsas_calperson", "allotstatus",
                832553614320283648L, "0", "0", '1', "分摊状态", "核算名单信息", "allotstatus", entryBoidArr[8]});
        params.add(new Object[] {entryIdArr[9], fid, 13, isfreezecolumn, "hsas_calperson", "salarystatus",
                832553614320283648L, "0", "0", '1', "工资条状态", "核算名单信息", "salarystatus", entryBoidArr[9]});
    }

    /**
     * Adds twenty locale rows. stringsIdArr 0-9 carry the zh_CN names and 10-19 the en_US names,
     * and both halves point at entryIdArr 0-9 in the same column order as addParams.
     */
    private void addLangParams(List<Object[]> params, long[] entryIdArr, String[] stringsIdArr) {
        params.add(new Object[] {stringsIdArr[0], entryIdArr[0], "zh_CN", "详细结果", "核算名单信息"});
        params.add(new Object[] {stringsIdArr[1], entryIdArr[1], "zh_CN", "标记", "核算名单信息"});
        params.add(new Object[] {stringsIdArr[2], entryIdArr[2], "zh_CN", "是否分段", "核算名单信息"});
        params.add(new Object[] {stringsIdArr[3], entryIdArr[3], "zh_CN", "添加方式", "核算名单信息"});
        params.add(new Object[] {stringsIdArr[4], entryIdArr[4], "zh_CN", "停缓发状态", "核算名单信息"});
        params.add(new Object[] {stringsIdArr[5], entryIdArr[5], "zh_CN", "核算状态", "核算名单信息"});
        params.add(new Object[] {stringsIdArr[6], entryIdArr[6], "zh_CN", "个税数据状态", "核算名单信息"});
        params.add(new Object[] {stringsIdArr[7], entryIdArr[7], "zh_CN", "发放状态", "核算名单信息"});
        params.add(new Object[] {stringsIdArr[8], entryIdArr[8], "zh_CN", "分摊状态", "核算名单信息"});
        params.add(new Object[] {stringsIdArr[9], entryIdArr[9], "zh_CN", "工资条状态", "核算名单信息"});

        // The en_US rows reuse entryIdArr indexes 0-9, with pkids offset by ten from their zh_CN
        // counterparts.
        params.add(new Object[] {stringsIdArr[10], entryIdArr[0], "en_US", "Result Details", "Accounting List Information"});
        params.add(new Object[] {stringsIdArr[11], entryIdArr[1], "en_US", "Mark", "Accounting List Information"});
        params.add(new Object[] {stringsIdArr[12], entryIdArr[2], "en_US", "Segmentation", "Accounting List Information"});
        params.add(new Object[] {stringsIdArr[13], entryIdArr[3], "en_US", "Add Method", "Accounting List Information"});
        params.add(new Object[] {stringsIdArr[14], entryIdArr[4], "en_US", "Salary Deferral Status", "Accounting List Information"});
        params.add(new Object[] {stringsIdArr[15], entryIdArr[5], "en_US", "Calculation Status", "Accounting List Information"});
        params.add(new Object[] {stringsIdArr[16], entryIdArr[6], "en_US", "Tax Data Entry Status", "Accounting List Information"});
        params.add(new Object[] {stringsIdArr[17], entryIdArr[7], "en_US", "Payment Status", "Accounting List Information"});
        params.add(new Object[] {stringsIdArr[18], entryIdArr[8], "en_US", "Allocation Status", "Accounting List Information"});
        params.add(new Object[] {stringsIdArr[19], entryIdArr[9], "en_US", "Payslip Status", "Accounting List Information"});
    }

}
