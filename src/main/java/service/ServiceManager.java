/*
 * Caches one instance per class in a static map. The instance is created by reflection through the
 * no-argument constructor the first time getService is called for that class. The method is
 * synchronized, so concurrent first calls create only one instance.
 */
package service;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one instance of each service component, created on first use.
 */
public final class ServiceManager {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    private ServiceManager() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            try {
                service = type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                // A class that can't be built gives null and isn't cached, so the next call tries
                // again.
                return null;
            }
            services.put(type, service);
        }
        return (T) service;
    }
}
