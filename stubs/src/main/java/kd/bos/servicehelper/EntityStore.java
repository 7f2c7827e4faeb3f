// Stand-in for the host platform: the small ORM behind BusinessDataServiceHelper and
// QueryServiceHelper. Entities, properties and entries are read from the project's entity
// metadata file, permission-entities.properties.
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;

final class EntityStore {
    private static final Properties META = new Properties();

    static {
        try (InputStream in = EntityStore.class.getResourceAsStream("/permission-entities.properties")) {
            META.load(in);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private EntityStore() {
    }

    static DynamicObjectCollection query(String entity, String props, QFilter[] filters) {
        List<String> where = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        for (QFilter filter : filters == null ? new QFilter[0] : filters) {
            String column = META.getProperty(entity + "." + property(entity, filter.getProperty()));
            // Any operator other than "in", such as ">" or "like", runs here as "=". The
            // platform's ORM compares by the operator the filter names.
            if ("in".equalsIgnoreCase(filter.getCP())) {
                Collection<?> values = (Collection<?>) filter.getValue();
                where.add(values.isEmpty() ? "1 = 0" : column + " IN (" + String.join(",", Collections.nCopies(values.size(), "?")) + ")");
                params.addAll(values);
            } else {
                where.add(column + " = ?");
                params.add(filter.getValue());
            }
        }
        return select(entity, props, where, params);
    }

    private static DynamicObjectCollection select(String entity, String props, List<String> where, List<Object> params) {
        List<String> names = new ArrayList<>();
        if (props == null) {
            for (String key : new TreeSet<>(META.stringPropertyNames())) {
                if (key.startsWith(entity + ".") && key.indexOf('.', entity.length() + 1) < 0) {
                    names.add(key.substring(entity.length() + 1));
                }
            }
        } else {
            for (String prop : props.split(",")) {
                String name = property(entity, prop.trim());
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
            if (META.containsKey(entity + ".id") && !names.contains("id")) {
                names.add("id");
            }
        }
        List<String> columns = new ArrayList<>();
        List<String> sqlColumns = new ArrayList<>();
        List<String> entries = new ArrayList<>();
        for (String name : names) {
            String column = META.getProperty(entity + "." + name);
            if (column == null) {
                throw new IllegalArgumentException("unknown property " + entity + "." + name);
            } else if (column.contains("(")) {
                entries.add(name);
            } else {
                columns.add(name);
                sqlColumns.add(column);
            }
        }
        String sql = "SELECT " + String.join(", ", sqlColumns) + " FROM " + META.getProperty(entity).replaceAll("\\(.*", "")
                + (where.isEmpty() ? "" : " WHERE " + String.join(" AND ", where));
        List<Map<String, Object>> rows = DB.query(DBRoute.permission, sql, params.toArray(), rs -> {
            List<Map<String, Object>> result = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> values = new HashMap<>();
                for (int i = 0; i < columns.size(); i++) {
                    values.put(columns.get(i), rs.getObject(i + 1));
                }
                result.add(values);
            }
            return result;
        });
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (Map<String, Object> values : rows) {
            for (String entry : entries) {
                String link = META.getProperty(entity + "." + entry).replaceAll(".*\\((.*)\\)", "$1");
                values.put(entry, select(entity + "." + entry, null, List.of(link + " = ?"), List.of(values.get("id"))));
            }
            result.add(new DynamicObject(values));
        }
        return result;
    }

    /** The property that a name reads: "x.id" and "x_id" read reference property x. */
    private static String property(String entity, String name) {
        if (!META.containsKey(entity + "." + name) && (name.endsWith(".id") || name.endsWith("_id"))) {
            return name.substring(0, name.length() - 3);
        }
        return name;
    }
}
