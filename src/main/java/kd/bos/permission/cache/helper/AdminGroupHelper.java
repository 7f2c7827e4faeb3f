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

/** Admin groups (t_perm_admingroup) and their org ranges (t_perm_admingrouporg). */
public final class AdminGroupHelper {
    private AdminGroupHelper() {
    }

    /** Group id to its AdmGroup, for the groups found; a missing parent reads as 0. */
    public static Map<Long, AdmGroup> getAdmGroupInfoMap(Set<Long> groupIds) {
        String sql = "SELECT fid, fparentid, flevel FROM t_perm_admingroup WHERE fid IN ("
                + String.join(",", Collections.nCopies(groupIds.size(), "?")) + ")";
        return DB.query(DBRoute.permission, sql, groupIds.toArray(), rs -> {
            Map<Long, AdmGroup> map = new HashMap<>(8);
            while (rs.next()) {
                map.put(rs.getLong(1), new AdmGroup(rs.getLong(1), rs.getLong(2), rs.getInt(3)));
            }
            return map;
        });
    }

    /** Group id to its org ids of the view type; a group without rows is absent. */
    public static Map<Long, Set<Long>> getBizunitOrOrgRangeMap(String viewType, Set<Long> groupIds) {
        String sql = "SELECT fusergroupid, forgid FROM t_perm_admingrouporg WHERE fviewtype = ? AND fusergroupid IN ("
                + String.join(",", Collections.nCopies(groupIds.size(), "?")) + ")";
        List<Object> params = new ArrayList<>(groupIds.size() + 1);
        params.add(viewType);
        params.addAll(groupIds);
        return DB.query(DBRoute.permission, sql, params.toArray(), rs -> {
            Map<Long, Set<Long>> map = new HashMap<>(8);
            while (rs.next()) {
                map.computeIfAbsent(rs.getLong(1), k -> new HashSet<>(16)).add(rs.getLong(2));
            }
            return map;
        });
    }
}
