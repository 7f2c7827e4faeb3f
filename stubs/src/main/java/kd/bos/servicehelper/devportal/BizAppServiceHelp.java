// Stand-in for the host platform: the business apps of t_meta_bizapp, one row each with "id".
package kd.bos.servicehelper.devportal;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public final class BizAppServiceHelp {
    private BizAppServiceHelp() {
    }

    public static DynamicObjectCollection getAllBizApps() {
        return DB.query(DBRoute.basedata, "SELECT fid FROM t_meta_bizapp ORDER BY fid", rs -> {
            DynamicObjectCollection apps = new DynamicObjectCollection();
            while (rs.next()) {
                Map<String, Object> values = new HashMap<>();
                values.put("id", rs.getString(1));
                apps.add(new DynamicObject(values));
            }
            return apps;
        });
    }
}
