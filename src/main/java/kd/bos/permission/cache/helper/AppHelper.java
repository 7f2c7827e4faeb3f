package kd.bos.permission.cache.helper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.permission.cache.AdminPermCache;

public final class AppHelper {
    private AppHelper() {
    }

    /** The app's metadata, or null when there is no such app. */
    public static AppInfo getMetaAppInfo(String appNumber) {
        return AppMetadataCache.getAppInfo(appNumber);
    }

    /** The ids of the apps in the HR cloud. */
    public static Set<String> getExcludeHRAppIds() {
        return new HashSet<>(getCloudAppIds(AdminPermCache.HRCLOUDID));
    }

    /** A new mutable list of the ids of the apps in the cloud. */
    static List<String> getCloudAppIds(String cloudId) {
        return DB.query(DBRoute.basedata, "SELECT fid FROM t_meta_bizapp WHERE fbizcloudid = ?", new Object[] {cloudId}, rs -> {
            List<String> appIds = new ArrayList<>(64);
            while (rs.next()) {
                appIds.add(rs.getString(1));
            }
            return appIds;
        });
    }
}
