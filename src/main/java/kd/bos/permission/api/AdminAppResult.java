package kd.bos.permission.api;

import java.util.List;

/** The apps an administrator manages, and whether any were resolved at all. */
public class AdminAppResult {
    private final boolean hasApps;
    private final List<String> appIds;

    public AdminAppResult(boolean hasApps, List<String> appIds) {
        this.hasApps = hasApps;
        this.appIds = appIds;
    }

    public boolean hasApps() {
        return hasApps;
    }

    public List<String> getAppIds() {
        return appIds;
    }
}
