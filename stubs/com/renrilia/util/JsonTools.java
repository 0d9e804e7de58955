/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Access to JSON objects held as maps.
 */
public final class JsonTools {
    private JsonTools() {
    }

    public static void setObject(Map<String, Object> json, String name, Object value) {
        json.put(name, value);
    }

    public static void setString(Map<String, Object> json, String name, String value) {
        json.put(name, value);
    }

    public static String getString(Map<String, Object> json, String name, String dft) {
        Object value = json.get(name);
        return value == null ? dft : value.toString();
    }

    /**
     * Gets the child object of the name, putting a new empty one there when it is not an object.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getOrCreateChild(Map<String, Object> json, String name) {
        Object child = json.get(name);
        if (child instanceof Map) {
            return (Map<String, Object>) child;
        }
        Map<String, Object> created = new LinkedHashMap<>();
        json.put(name, created);
        return created;
    }
}
