/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.util;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.util.Map;

/**
 * Jackson types for conversions.
 */
public final class Types {
    public static final JavaType StringObjectMap =
            TypeFactory.defaultInstance().constructMapType(Map.class, String.class, Object.class);

    private Types() {
    }

    /**
     * Gets the type of raw with the given type arguments.
     */
    public static JavaType of(Class<?> raw, JavaType... args) {
        return TypeFactory.defaultInstance().constructParametricType(raw, args);
    }
}
