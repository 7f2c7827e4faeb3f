/*
 * Reads admin-domain app links from t_perm_admindomainapp on the permission route and groups the
 * results by domain id. One method returns each domain's app ids, and the other returns an admin
 * group's function-permission rows joined to those apps. Both build an IN list with marks, one
 * placeholder per domain id.
 */
package kd.bos.permission.cache.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.permission.model.perm.AdmGroup;
import kd.bos.permission.model.perm.admingroup.AdmGrpFunperm;

/** Admin domains: the apps each domain covers (t_perm_admindomainapp). */
public final class AdminDomainHelper {
    private AdminDomainHelper() {
    }

    /** Domain id to the ids of its apps; a domain without apps is absent. */
    public static Map<Long, Set<String>> getDomainIdAppIdSetMap(Set<Long> domainIds) {
        String sql = "SELECT fdomainid, fappid FROM t_perm_admindomainapp WHERE fdomainid IN (" + marks(domainIds) + ")";
        return DB.query(DBRoute.permission, sql, domainIds.toArray(), rs -> {
            Map<Long, Set<String>> map = new HashMap<>(8);
            while (rs.next()) {
                // A domain gets an entry only when one of its rows is read, so a domain without
                // apps is absent; a repeated app id collapses in the set.
                map.computeIfAbsent(rs.getLong(1), k -> new HashSet<>(8)).add(rs.getString(2));
            }
            return map;
        });
    }

    /** Domain id to the group's own function-permission rows whose app is one of the domain's. */
    public static Map<Long, Set<AdmGrpFunperm>> getDomainIdAdmGrpFunpermSetMap(Set<Long> domainIds, AdmGroup admGroup) {
        String sql = "SELECT da.fdomainid, fp.fappid, fp.fentitynum, fp.fpermitemid FROM t_perm_admingroupfunperm fp"
                + " INNER JOIN t_perm_admindomainapp da ON da.fappid = fp.fappid"
                + " WHERE fp.fusergroupid = ? AND da.fdomainid IN (" + marks(domainIds) + ")";
        // The group id binds first, for fusergroupid, and the domain ids then fill the IN
        // placeholders, in the order the SQL uses them.
        List<Object> params = new ArrayList<>(domainIds.size() + 1);
        params.add(admGroup.getId());
        params.addAll(domainIds);
        return DB.query(DBRoute.permission, sql, params.toArray(), rs -> {
            Map<Long, Set<AdmGrpFunperm>> map = new HashMap<>(8);
            while (rs.next()) {
                // An app linked to two domains yields a row per domain, so the same permission
                // lands under each domain id; AdmGrpFunperm compares by identity, so each row read
                // stays in the set.
                map.computeIfAbsent(rs.getLong(1), k -> new HashSet<>(16))
                        .add(new AdmGrpFunperm(rs.getString(2), rs.getString(3), rs.getString(4)));
            }
            return map;
        });
    }

    private static String marks(Set<Long> ids) {
        return String.join(",", Collections.nCopies(ids.size(), "?"));
    }
}
