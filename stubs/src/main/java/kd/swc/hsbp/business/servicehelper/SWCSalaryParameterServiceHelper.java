// Stand-in for the host platform's class: reads salary parameters from the parameter table t_hsbp_salaryparam.
package kd.swc.hsbp.business.servicehelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.db.StandInDb;

public class SWCSalaryParameterServiceHelper {

    /** Every row of the group gives one entry; its value is JSON (true, 3, [{...}]). */
    public static Map<String, Object> getSalaryParam(String group) {
        Map<String, Object> result = new HashMap<>();
        try (PreparedStatement ps = StandInDb.connection().prepareStatement(
                "SELECT fparamkey, fparamvalue FROM t_hsbp_salaryparam WHERE fparamgroup = ?")) {
            ps.setString(1, group);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.put(rs.getString(1), JSON.parse(rs.getString(2)));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
