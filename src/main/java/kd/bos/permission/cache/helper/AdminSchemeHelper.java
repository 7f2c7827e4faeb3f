package kd.bos.permission.cache.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.SqlParameter;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.permission.cache.AdminPermCache;
import kd.bos.permission.model.AdminType;

/** Admin schemes: what an admin type is granted, and the system cloud's apps. */
public final class AdminSchemeHelper {
    private AdminSchemeHelper() {
    }

    /**
     * A new mutable list of the ids of every app in the system cloud. Every caller passes
     * (false, true), the one form served here; the list does not depend on the flags.
     */
    public static List<String> queryAllSysApp(boolean first, boolean second) {
        return AppHelper.getCloudAppIds(AdminPermCache.SYSCLOUDID);
    }

    /**
     * Whether an enabled scheme's entry for the admin type has a detail row for the app and
     * entity and, when permItems is not empty, for one of those items.
     */
    public static boolean checkVirtualAdminPerm(AdminType adminType, String appId, String entityNum, Set<String> permItems) {
        StringBuilder sql = new StringBuilder("SELECT 1 FROM t_perm_adminscheme ads ")
                .append(" INNER JOIN t_perm_adminschemeentry ent ON ads.fid = ent.fid ")
                .append(" INNER JOIN t_perm_adminschemedetail dtl ON ent.fentryid = dtl.fentryid ")
                .append(" WHERE ads.fenable = '1' AND ent.fadmintype = ? AND dtl.fbizappid = ? AND dtl.fentitynum = ? ");
        List<Object> params = new ArrayList<>(8);
        params.add(new SqlParameter(":fadmintype", java.sql.Types.BIGINT, Long.parseLong(adminType.toString())));
        params.add(appId);
        params.add(entityNum);
        if (permItems != null && !permItems.isEmpty()) {
            sql.append(" AND dtl.fpermitemid IN (").append(String.join(",", Collections.nCopies(permItems.size(), "?"))).append(')');
            params.addAll(permItems);
        }
        return DB.query(DBRoute.basedata, sql.toString(), params.toArray(), rs -> rs.next());
    }
}
