/*
 * Matches salary files with one query per input map, filtering by depEmpId, employeeId, status "C"
 * and a bsed–bsled range that contains endDate. For each input it reports the match count and, for
 * a single hit, the id, with rows kept in input order.
 */
package kd.swc.hsas.business.salaryfile;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 薪资档案服务
 */
public class SalaryFileServiceHelper {

    /**
     * 按任职经历、员工匹配在结束日期有效的已审核薪资档案。
     * 每个入参返回一行：queryRowCount 匹配数量，matchSalaryFileId 仅在唯一匹配时有值，depEmpId、endDate 原样返回。
     */
    public List<Map<String, Object>> matchSalaryFileAndValidate(List<Map<String, Object>> queryParam) {
        SWCDataServiceHelper service = new SWCDataServiceHelper("hsas_salaryfile");
        List<Map<String, Object>> result = new ArrayList<>(queryParam.size());
        for (Map<String, Object> param : queryParam) {
            Date endDate = (Date) param.get("endDate");
            // Both range bounds are inclusive, so a file whose bsled equals endDate still matches.
            DynamicObject[] files = service.query("id", new QFilter[]{
                    new QFilter("depemp", "=", param.get("depEmpId")), new QFilter("employee", "=", param.get("employeeId")),
                    new QFilter("status", "=", "C"), new QFilter("bsed", "<=", endDate), new QFilter("bsled", ">=", endDate)});
            Map<String, Object> row = new HashMap<>(4);
            row.put("queryRowCount", files.length);
            // Zero or several matches both leave the id null; queryRowCount tells them apart, for
            // example 0 for none and 2 for an ambiguous match.
            row.put("matchSalaryFileId", files.length == 1 ? files[0].getLong("id") : null);
            row.put("depEmpId", param.get("depEmpId"));
            row.put("endDate", endDate);
            result.add(row);
        }
        return result;
    }
}
