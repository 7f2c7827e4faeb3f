// Stand-in for the host platform: hands out a Log that writes through java.util.logging.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LogFactory {
    private LogFactory() {
    }

    public static Log getLog(Class<?> owner) {
        Logger logger = Logger.getLogger(owner.getName());
        return (message, cause) -> logger.log(Level.WARNING, message, cause);
    }
}
