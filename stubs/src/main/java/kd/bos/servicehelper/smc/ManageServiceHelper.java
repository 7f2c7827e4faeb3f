// Stand-in for the host platform: the apps that t_meta_bizapp marks disabled (fenable '0').
package kd.bos.servicehelper.smc;

import java.util.HashSet;
import java.util.Set;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public final class ManageServiceHelper {
    private ManageServiceHelper() {
    }

    public static Set<String> getDisabledAppIds() {
        return DB.query(DBRoute.basedata, "SELECT fid FROM t_meta_bizapp WHERE fenable = '0'", rs -> {
            Set<String> ids = new HashSet<>();
            while (rs.next()) {
                ids.add(rs.getString(1));
            }
            return ids;
        });
    }
}
