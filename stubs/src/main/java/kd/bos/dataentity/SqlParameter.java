// Stand-in for the host platform: a typed SQL parameter; DB binds it in order, the name is a label.
package kd.bos.dataentity;

public class SqlParameter {
    private final String name;
    private final int sqlType;
    private final Object value;

    public SqlParameter(String name, int sqlType, Object value) {
        this.name = name;
        this.sqlType = sqlType;
        this.value = value;
    }

    public int getSqlType() {
        return sqlType;
    }

    public Object getValue() {
        return value;
    }
}
