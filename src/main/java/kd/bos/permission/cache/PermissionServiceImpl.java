/*
 * Adapts the service interface to AdminUserCache by passing the user id as its decimal string.
 */
package kd.bos.permission.cache;

import java.util.Map;

import kd.bos.permission.api.PermissionService;

/** The project's PermissionService, registered under META-INF/services; answers from AdminUserCache. */
public class PermissionServiceImpl implements PermissionService {
    @Override
    public boolean isAdminUserWithParaMap(Long userId, String adminRootType, Map<String, Object> paraMap) {
        // A null userId becomes "null", which Long.valueOf in findAdmin rejects with
        // NumberFormatException.
        return AdminUserCache.isAdminUserWithParaMap(String.valueOf(userId), adminRootType, paraMap);
    }
}
