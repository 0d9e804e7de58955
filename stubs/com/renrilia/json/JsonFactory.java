/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

/**
 * JSON conversions; a property that the target lacks fails the conversion.
 */
public class JsonFactory {
    private static final JsonFactory instance = new JsonFactory();

    protected final ObjectMapper mapper = new ObjectMapper();

    public static JsonFactory getInstance() {
        return instance;
    }

    public <T> T convert(Map<String, Object> data, Class<T> clazz) {
        try {
            return mapper.convertValue(data, clazz);
        } catch (IllegalArgumentException ex) {
            throw new JsonException(ex.getMessage(), ex);
        }
    }
}
