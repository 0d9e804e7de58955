/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.backend.message;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.renrilia.json.JsonException;
import com.renrilia.util.Types;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * A JSON request body, parsed into a mutable map; an absent body gives an empty one.
 */
public class JsonMessage {
    private static final ObjectMapper mapper = new ObjectMapper();

    protected final Map<String, Object> root;

    public JsonMessage(String body) {
        this(body, mapper);
    }

    protected JsonMessage(String body, ObjectMapper mapper) {
        try {
            Map<String, Object> parsed =
                    StringUtils.isBlank(body) ? null : mapper.readValue(body, Types.StringObjectMap);
            root = parsed == null ? new LinkedHashMap<>() : parsed;
        } catch (JsonProcessingException ex) {
            throw new JsonException(ex.getOriginalMessage(), ex);
        }
    }

    public Map<String, Object> getRoot() {
        return root;
    }
}
