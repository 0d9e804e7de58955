/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.settings;

import com.renrilia.util.Configurable;

import java.util.HashMap;
import java.util.Map;

/**
 * Global settings and the toolkits made from them.
 */
public final class Settings {
    private static final Properties properties = new DefaultProperties();
    private static final Map<Class<?>, Object> toolkits = new HashMap<>();

    private Settings() {
    }

    /**
     * Gets the one toolkit of the class, made on first use and, when it is Configurable,
     * configured with the settings' properties.
     */
    public static synchronized <T> T getToolkit(Class<T> clazz) {
        Object toolkit = toolkits.get(clazz);
        if (toolkit == null) {
            try {
                toolkit = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("Can not create toolkit " + clazz.getName(), ex);
            }
            if (toolkit instanceof Configurable configurable) {
                configurable.configure(properties);
            }
            toolkits.put(clazz, toolkit);
        }
        return clazz.cast(toolkit);
    }
}
