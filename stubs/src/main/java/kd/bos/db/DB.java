// Stand-in for the host platform: runs SQL through JDBC on the database that the system property
// kd.db.url names (by default an in-memory H2 database kept open for the JVM's life). On first use
// it creates the tables of permission-schema.sql (the project's) and platform-schema.sql (this
// stand-in's).
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import kd.bos.dataentity.SqlParameter;

public final class DB {
    private static final String URL = System.getProperty("kd.db.url", "jdbc:h2:mem:security;DB_CLOSE_DELAY=-1");
    private static boolean created;

    private DB() {
    }

    public static <T> T query(DBRoute route, String sql, ResultSetHandler<T> handler) {
        return query(route, sql, new Object[0], handler);
    }

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        try (Connection connection = connect(); PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                if (params[i] instanceof SqlParameter) {
                    SqlParameter parameter = (SqlParameter) params[i];
                    statement.setObject(i + 1, parameter.getValue(), parameter.getSqlType());
                } else {
                    statement.setObject(i + 1, params[i]);
                }
            }
            try (ResultSet rs = statement.executeQuery()) {
                return handler.handle(rs);
            }
        } catch (Exception e) {
            throw new IllegalStateException("query failed: " + sql, e);
        }
    }

    private static synchronized Connection connect() throws SQLException {
        Connection connection = DriverManager.getConnection(URL);
        if (!created) {
            try (Statement statement = connection.createStatement()) {
                statement.execute("RUNSCRIPT FROM 'classpath:/permission-schema.sql'");
                statement.execute("RUNSCRIPT FROM 'classpath:/platform-schema.sql'");
            }
            created = true;
        }
        return connection;
    }
}
