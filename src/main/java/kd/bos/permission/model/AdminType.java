package kd.bos.permission.model;

/**
 * An administrator's type. Each type holds the numeric code that fadmintype stores, and toString()
 * gives that code.
 */
public enum AdminType {
    NotAdmin(0L),
    Administrator(1L);

    private final long code;

    AdminType(long code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
