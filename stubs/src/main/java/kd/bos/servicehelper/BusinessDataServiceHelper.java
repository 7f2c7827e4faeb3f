// Stand-in for the host platform: loads entity rows through EntityStore (no cache is kept here).
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public final class BusinessDataServiceHelper {
    private BusinessDataServiceHelper() {
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entity, String props) {
        DynamicObjectCollection rows = EntityStore.query(entity, props, new QFilter[] {new QFilter("id", "=", pk)});
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static DynamicObject loadSingleFromCache(String entity, QFilter[] filters) {
        DynamicObjectCollection rows = EntityStore.query(entity, null, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entity, String props, QFilter[] filters) {
        Map<Object, DynamicObject> rows = new LinkedHashMap<>();
        for (DynamicObject row : EntityStore.query(entity, props, filters)) {
            rows.put(row.getPkValue(), row);
        }
        return rows;
    }
}
