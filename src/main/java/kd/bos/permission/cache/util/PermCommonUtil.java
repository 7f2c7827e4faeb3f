package kd.bos.permission.cache.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.AppMenuInfo;
import kd.bos.permission.cache.AdminPermCache;
import kd.bos.util.StringUtils;

/**
 * The permission module's global switches and its lookups of apps, forms and bound permission
 * items. The switches are the system properties kd.permission.enableOldAdmin and
 * kd.permission.superAdminStrategy ("true" turns one on; both are off by default).
 */
public final class PermCommonUtil {
    private PermCommonUtil() {
    }

    /** Whether admins are the old-admin records (t_perm_admin) rather than admin groups. */
    public static boolean hasEnableOldAdmin() {
        return Boolean.getBoolean("kd.permission.enableOldAdmin");
    }

    /** A paraMap value under "enableOldAdmin" wins over the global switch. */
    public static boolean hasEnableOldAdmin(Map<String, Object> paraMap) {
        if (paraMap != null && paraMap.get("enableOldAdmin") != null) {
            return (Boolean) paraMap.get("enableOldAdmin");
        }
        return hasEnableOldAdmin();
    }

    /** Whether every admin is given all the system cloud's apps and menus. */
    public static boolean isSuperAdminStrategy() {
        return Boolean.getBoolean("kd.permission.superAdminStrategy");
    }

    public static boolean isInSysCloud(String appId) {
        return !strings("SELECT fid FROM t_meta_bizapp WHERE fid = ? AND fbizcloudid = ?", appId, AdminPermCache.SYSCLOUDID).isEmpty();
    }

    public static boolean isAdminDomainApp(String appId) {
        return !strings("SELECT fappid FROM t_perm_admindomainapp WHERE fappid = ?", appId).isEmpty();
    }

    /** The app that the entity's published form belongs to, else appId. */
    public static String getCheckPermAppId(String appId, String entityNum) {
        List<String> appIds = strings("SELECT fbizappid FROM t_meta_form WHERE fentitynum = ? ORDER BY fnumber", entityNum);
        return appIds.isEmpty() || StringUtils.isEmpty(appIds.get(0)) ? appId : appIds.get(0);
    }

    /** Entity number to the app its permission is checked in (getCheckPermAppId). */
    public static Map<String, String> getCheckPermEntityAppMapNew(String appId, List<String> entityNums, Map<String, Object> paraMap) {
        Map<String, String> map = new HashMap<>(entityNums.size() * 2 + 1);
        for (String entityNum : entityNums) {
            map.put(entityNum, getCheckPermAppId(appId, entityNum));
        }
        return map;
    }

    /** The entity of the published form, or null when there is none. */
    public static String getEntityNumByFormNum(String formNum) {
        List<String> entityNums = strings("SELECT fentitynum FROM t_meta_form WHERE fnumber = ?", formNum);
        return entityNums.isEmpty() ? null : entityNums.get(0);
    }

    /** The menus' non-empty form ids. */
    public static List<String> getFormNumFromMenuMeta(List<AppMenuInfo> menus) {
        List<String> formNums = new ArrayList<>(menus.size());
        for (AppMenuInfo menu : menus) {
            if (StringUtils.isNotEmpty(menu.getFormId())) {
                formNums.add(menu.getFormId());
            }
        }
        return formNums;
    }

    /**
     * The entity numbers of the forms whose entity has bound permission items; entityPermItemMap
     * is filled with each such entity's bound item ids.
     */
    public static List<String> getHasBindPermFormNums(List<String> formNums, Map<String, Set<String>> entityPermItemMap,
            Map<String, Object> paraMap) {
        List<String> entityNums = new ArrayList<>(formNums.size());
        for (String formNum : formNums) {
            String entityNum = getEntityNumByFormNum(formNum);
            if (entityNum == null || entityPermItemMap.containsKey(entityNum)) {
                continue;
            }
            List<String> permItemIds = strings("SELECT fpermitemid FROM t_perm_entitypermitem WHERE fentitynum = ?", entityNum);
            if (!permItemIds.isEmpty()) {
                entityPermItemMap.put(entityNum, new HashSet<>(permItemIds));
                entityNums.add(entityNum);
            }
        }
        return entityNums;
    }

    /** Whether any permission item is bound to the entity. */
    public static boolean hasBindingFunctionPerm(String entityNum) {
        return !strings("SELECT fpermitemid FROM t_perm_entitypermitem WHERE fentitynum = ?", entityNum).isEmpty();
    }

    /** Whether the permission item is bound to the entity. */
    public static boolean hasBindingFunctionPerm(String entityNum, String permItemId) {
        return !strings("SELECT fpermitemid FROM t_perm_entitypermitem WHERE fentitynum = ? AND fpermitemid = ?", entityNum,
                permItemId).isEmpty();
    }

    /** The ids of the app's menus whose form is not published (has no t_meta_form row). */
    public static List<String> getNotPublishedMenuIdByAppNum(String appNum) {
        return strings("SELECT m.fid FROM t_meta_appmenu m INNER JOIN t_meta_bizapp a ON a.fid = m.fappid"
                + " LEFT JOIN t_meta_form f ON f.fnumber = m.fformid WHERE a.fnumber = ? AND f.fnumber IS NULL ORDER BY m.fid", appNum);
    }

    private static List<String> strings(String sql, Object... params) {
        return DB.query(DBRoute.basedata, sql, params, rs -> {
            List<String> values = new ArrayList<>();
            while (rs.next()) {
                values.add(rs.getString(1));
            }
            return values;
        });
    }
}
