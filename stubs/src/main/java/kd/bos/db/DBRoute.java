// Stand-in for the host platform: a database route; every route here reaches the one database.
package kd.bos.db;

public final class DBRoute {
    public static final DBRoute permission = new DBRoute();
    public static final DBRoute basedata = new DBRoute();

    private DBRoute() {
    }
}
