// Stand-in for the host platform: one menu of an app, as the platform's menu table holds it.
package kd.bos.entity;

public class AppMenuInfo {
    private final String id;
    private final String formId;
    private final String params;
    private final String permission;
    private final String paramType;

    public AppMenuInfo(String id, String formId, String params, String permission, String paramType) {
        this.id = id;
        this.formId = formId;
        this.params = params;
        this.permission = permission;
        this.paramType = paramType;
    }

    public String getId() {
        return id;
    }

    public String getFormId() {
        return formId;
    }

    public String getParams() {
        return params;
    }

    public String getPermission() {
        return permission;
    }

    public String getParamType() {
        return paramType;
    }
}
