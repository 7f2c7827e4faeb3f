// Stand-in for the host platform: one row of an entity, its properties by name. A reference
// property holds the referenced id, which "x.id" and "x_id" also read; an entry holds its rows.
package kd.bos.dataentity.entity;

import java.util.Map;

public class DynamicObject {
    private final Map<String, Object> values;

    public DynamicObject(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(String name) {
        if (!values.containsKey(name) && (name.endsWith(".id") || name.endsWith("_id"))) {
            name = name.substring(0, name.length() - 3);
        }
        return values.get(name);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value == null) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) values.get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.get(name);
    }

    public Object getPkValue() {
        return values.get("id");
    }
}
