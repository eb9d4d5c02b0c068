// Stand-in for the host platform's class: permissions of the current user, read from the permitted-org table.
package kd.swc.hsbp.business.servicehelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.db.StandInDb;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;

public class SWCPermissionServiceHelper {

    /** The stand-in keeps no data rules, so there is never an extra filter. */
    public static List<QFilter> getAuthorizedDataRuleQFilter(String appId, String entity, String permItem) {
        return new ArrayList<>();
    }

    /** Orgs of the current user in t_perm_userorg; a user with no row there holds all orgs. */
    public static HasPermOrgResult getPermOrgs(String orgViewId, String appId, String entity, String permItem) {
        List<Long> orgs = new ArrayList<>();
        try (PreparedStatement ps = StandInDb.connection().prepareStatement("SELECT forg FROM t_perm_userorg WHERE fuser = ?")) {
            ps.setLong(1, RequestContext.get().getCurrUserId());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    orgs.add(rs.getLong(1));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return new HasPermOrgResult(orgs.isEmpty(), orgs);
    }
}
