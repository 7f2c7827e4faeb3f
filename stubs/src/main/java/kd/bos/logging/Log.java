// Stand-in for the host platform: the logger that platform code writes to.
package kd.bos.logging;

public interface Log {
    void warn(String message, Throwable cause);
}
