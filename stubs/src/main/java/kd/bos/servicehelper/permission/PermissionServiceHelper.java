// Stand-in for the host platform: its admin checks, handed on to the project's AdminUserCache.
package kd.bos.servicehelper.permission;

import kd.bos.permission.cache.AdminUserCache;
import kd.bos.permission.model.AdminType;

public final class PermissionServiceHelper {
    private PermissionServiceHelper() {
    }

    public static AdminType getAdminType(long userId) {
        return AdminUserCache.getAdminType(String.valueOf(userId));
    }

    public static boolean isAdminUser(long userId) {
        return isAdminUser(userId, "");
    }

    public static boolean isAdminUser(long userId, AdminType adminType) {
        return isAdminUser(userId) && getAdminType(userId) == adminType;
    }

    public static boolean isAdminUser(long userId, String adminRootType) {
        return AdminUserCache.isAdminUserWithParaMap(String.valueOf(userId), adminRootType, null);
    }
}
