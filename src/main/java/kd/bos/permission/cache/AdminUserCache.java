package kd.bos.permission.cache;

import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.permission.cache.util.PermCommonUtil;
import kd.bos.permission.model.AdminType;

/**
 * Whether a user is an administrator, of which type, and whether a super admin. In group mode the
 * user's groups in enabled schemes decide: the type is the fadmintype of the lowest-level group,
 * and a level-1 group makes a super admin. In old-admin mode the user's t_perm_admin row decides,
 * and an admin without a parent admin is a super admin. A user with neither is no admin.
 */
public final class AdminUserCache {
    private static final String GROUP_SQL = "SELECT ug.fadmintype, ug.flevel FROM t_perm_useradmingroup uap "
            + " INNER JOIN t_perm_admingroup ug ON uap.fadmingroupid = ug.fid "
            + " INNER JOIN t_perm_adminscheme sch ON sch.fid = ug.fadminscheme "
            + " WHERE uap.fuserid = ? AND sch.fenable = '1' ORDER BY ug.flevel ";
    private static final String OLD_ADMIN_SQL = "SELECT fadmintype, CASE WHEN COALESCE(fparentid, 0) = 0 THEN 1 ELSE 2 END flevel "
            + " FROM t_perm_admin WHERE fuserid = ? ";

    private AdminUserCache() {
    }

    public static AdminType getAdminType(String userId) {
        return getAdminTypeWithParaMap(userId, null);
    }

    /** A paraMap value under "adminType" wins over the lookup. */
    public static AdminType getAdminTypeWithParaMap(String userId, Map<String, Object> paraMap) {
        if (paraMap != null && paraMap.get("adminType") != null) {
            return (AdminType) paraMap.get("adminType");
        }
        long[] admin = findAdmin(userId, paraMap);
        if (admin != null) {
            for (AdminType type : AdminType.values()) {
                if (type.toString().equals(String.valueOf(admin[0]))) {
                    return type;
                }
            }
        }
        return AdminType.NotAdmin;
    }

    /**
     * @param adminRootType "" for any admin, AdminPermCache.ADMINTYPE_SUPERADMIN ("10") for a
     *        super admin, "20" for any other admin
     */
    public static boolean isAdminUserWithParaMap(String userId, String adminRootType, Map<String, Object> paraMap) {
        long[] admin = findAdmin(userId, paraMap);
        if (admin == null) {
            return false;
        }
        boolean superAdmin = admin[1] == 1L;
        if (AdminPermCache.ADMINTYPE_SUPERADMIN.equals(adminRootType)) {
            return superAdmin;
        }
        if ("20".equals(adminRootType)) {
            return !superAdmin;
        }
        return true;
    }

    /** {fadmintype, level} of the user's highest admin record (level 1 is a super admin), or null. */
    private static long[] findAdmin(String userId, Map<String, Object> paraMap) {
        String sql = PermCommonUtil.hasEnableOldAdmin(paraMap) ? OLD_ADMIN_SQL : GROUP_SQL;
        return DB.query(DBRoute.permission, sql, new Object[] {Long.valueOf(userId)},
                rs -> rs.next() ? new long[] {rs.getLong(1), rs.getLong(2)} : null);
    }
}
