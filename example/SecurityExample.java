import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.permission.cache.AdminPermCache;

/**
 * Does the host's part: loads a data file of rows into the database, then asks AdminPermCache, as
 * the platform does after sign-in, what the user may manage in one app.
 * Arguments: DATAFILE USERID APPID ENTITYNUM.
 */
public class SecurityExample {
    public static void main(String[] args) throws Exception {
        DB.query(DBRoute.permission, "SELECT 1", rs -> rs.next()); // the database stand-in creates its tables
        try (Connection connection = DriverManager.getConnection(System.getProperty("kd.db.url", "jdbc:h2:mem:security;DB_CLOSE_DELAY=-1"));
                PreparedStatement load = connection.prepareStatement("RUNSCRIPT FROM ?")) {
            load.setString(1, args[0]);
            load.execute();
        }
        Long userId = Long.valueOf(args[1]);
        System.out.println("getHasPermAppIds: " + AdminPermCache.getHasPermAppIds(userId));
        System.out.println("getAdminNoPermMenuIds: " + AdminPermCache.getAdminNoPermMenuIds(userId, args[2]));
        System.out.println("checkAdminPerm: " + AdminPermCache.checkAdminPerm(userId, args[2], args[3]));
    }
}
