// Stand-in for the host platform: hands out the implementation registered for a service
// interface under META-INF/services.
package kd.bos.service;

import java.util.ServiceLoader;

public final class ServiceFactory {
    private ServiceFactory() {
    }

    public static <T> T getService(Class<T> type) {
        return ServiceLoader.load(type).findFirst()
                .orElseThrow(() -> new IllegalStateException("no implementation registered for " + type.getName()));
    }
}
