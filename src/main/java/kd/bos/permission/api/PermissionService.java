package kd.bos.permission.api;

import java.util.Map;

/** The permission service that the platform's ServiceFactory hands out. */
public interface PermissionService {
    /**
     * @param adminRootType "" for any admin, "10" for a super admin, "20" for any other admin
     * @param paraMap optional precomputed values ("enableOldAdmin"), may be null
     */
    boolean isAdminUserWithParaMap(Long userId, String adminRootType, Map<String, Object> paraMap);
}
