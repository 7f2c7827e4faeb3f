package kd.bos.permission.cache.constant;

public final class PermHelperConst {
    /** The id of the HR admin domain (fdomainid of its domain groups and domain apps). */
    public static final Long HRADMIN_DOMAINID = 1L;

    private PermHelperConst() {
    }
}
