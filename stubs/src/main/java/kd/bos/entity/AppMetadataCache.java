// Stand-in for the host platform: app and menu metadata, read from t_meta_bizapp and t_meta_appmenu.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public final class AppMetadataCache {
    private AppMetadataCache() {
    }

    public static String getAppNumberById(String appId) {
        return DB.query(DBRoute.basedata, "SELECT fnumber FROM t_meta_bizapp WHERE fid = ?", new Object[] {appId},
                rs -> rs.next() ? rs.getString(1) : null);
    }

    public static AppInfo getAppInfo(String appNumber) {
        return DB.query(DBRoute.basedata, "SELECT fid, fnumber, fbizcloudid FROM t_meta_bizapp WHERE fnumber = ?",
                new Object[] {appNumber}, rs -> rs.next() ? new AppInfo(rs.getString(1), rs.getString(2), rs.getString(3)) : null);
    }

    /** The menus of the app whose number is given (its callers pass the app's number). */
    public static List<AppMenuInfo> getAppMenusInfoByAppId(String appNumber) {
        String sql = "SELECT m.fid, m.fformid, m.fparams, m.fpermission, m.fparamtype FROM t_meta_appmenu m"
                + " INNER JOIN t_meta_bizapp a ON a.fid = m.fappid WHERE a.fnumber = ? ORDER BY m.fid";
        return DB.query(DBRoute.basedata, sql, new Object[] {appNumber}, rs -> {
            List<AppMenuInfo> menus = new ArrayList<>();
            while (rs.next()) {
                menus.add(new AppMenuInfo(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5)));
            }
            return menus;
        });
    }
}
