package kd.bos.permission.model.perm.admingroup;

/** One function-permission row of an admin group: an app, an entity and a permission item. */
public class AdmGrpFunperm {
    private final String appId;
    private final String entNum;
    private final String permItemId;

    public AdmGrpFunperm(String appId, String entNum, String permItemId) {
        this.appId = appId;
        this.entNum = entNum;
        this.permItemId = permItemId;
    }

    public String getAppId() {
        return appId;
    }

    public String getEntNum() {
        return entNum;
    }

    public String getPermItemId() {
        return permItemId;
    }
}
