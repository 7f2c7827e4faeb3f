// Stand-in for the host platform: an app's runtime metadata, as the platform's app table holds it.
package kd.bos.entity;

public class AppInfo {
    private final String id;
    private final String number;
    private final String cloudId;

    public AppInfo(String id, String number, String cloudId) {
        this.id = id;
        this.number = number;
        this.cloudId = cloudId;
    }
}
