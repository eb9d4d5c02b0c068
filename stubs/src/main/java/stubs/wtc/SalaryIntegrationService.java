// Stand-in for the attendance app's ISalaryIntegrationService (an outside server): works on its own tables.
package stubs.wtc;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.db.StandInDb;

/**
 * Batches and their attendance files are in t_wtis_batchfile (fseq = position in the batch, from 0), summary
 * records in t_wtis_attrecord; every state call received is kept in t_wtis_receivelog.
 */
public class SalaryIntegrationService {

    private static final String[] COLUMNS = {"attfileid", "depempid", "attitemid", "id", "attperiodid", "employeeid",
        "startdate", "enddate", "value", "tagnumber", "datastartdate", "dataenddate"};

    public static Object invoke(String method, Object[] args) {
        Map<String, Object> param = (Map<String, Object>) args[0];
        switch (method) {
            case "pullAttfile":
                return pullAttfile((String) param.get("version"), (Integer) param.get("start"), (Integer) param.get("end"));
            case "pullAttRecord":
                return pullAttRecord((String) param.get("version"), (List<Long>) param.get("successfileid"));
            case "setGlobalAttRecordState":
            case "setAttRecordState":
                StandInDb.execute("INSERT INTO t_wtis_receivelog (fmethod, fversion, fcontent) VALUES (?, ?, ?)",
                    new Object[] {method, param.get("version"), JSON.toJSONString(param)});
                return Collections.singletonMap("success", "1");
            default:
                throw new UnsupportedOperationException(method);
        }
    }

    /** File ids of the batch at positions start..end (both included). */
    static List<Long> pullAttfile(String version, int start, int end) {
        List<Long> ids = new ArrayList<>();
        for (Map<String, Object> row : StandInDb.rows("SELECT fattfileid FROM t_wtis_batchfile WHERE fversion = ?"
            + " AND fseq BETWEEN ? AND ? ORDER BY fseq", new Object[] {version, start, end})) {
            ids.add(((Number) row.get("fattfileid")).longValue());
        }
        return ids;
    }

    /** Records of the given files as {dataindex: column names, data: rows}; dates of the period as epoch ms. */
    static Map<String, Object> pullAttRecord(String version, List<Long> fileIds) {
        List<List<Object>> data = new ArrayList<>();
        String marks = String.join(",", Collections.nCopies(fileIds.size(), "?"));
        List<Object> params = new ArrayList<>(fileIds);
        params.add(0, version);
        for (Map<String, Object> row : StandInDb.rows("SELECT r.* FROM t_wtis_attrecord r JOIN t_wtis_batchfile b ON b.fattfileid"
            + " = r.fattfileid WHERE b.fversion = ? AND r.fattfileid IN (" + marks + ") ORDER BY r.fid", params.toArray())) {
            List<Object> values = new ArrayList<>(COLUMNS.length);
            for (String column : COLUMNS) {
                Object v = row.get("f" + column);
                if (v instanceof Number && !(v instanceof BigDecimal)) {
                    v = ((Number) v).longValue();
                } else if (v instanceof BigDecimal) {
                    v = ((BigDecimal) v).stripTrailingZeros();
                } else if (v instanceof Date && column.endsWith("date") && !column.startsWith("data")) {
                    v = ((Date) v).getTime();
                }
                values.add(v);
            }
            data.add(values);
        }
        Map<String, Object> reply = new HashMap<>(2);
        reply.put("dataindex", List.of(COLUMNS));
        reply.put("data", data);
        return reply;
    }
}
