// Stand-in for the host platform: queries entity rows through EntityStore.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public final class QueryServiceHelper {
    private QueryServiceHelper() {
    }

    public static DynamicObjectCollection query(String entity, String props, QFilter[] filters) {
        return EntityStore.query(entity, props, filters);
    }
}
