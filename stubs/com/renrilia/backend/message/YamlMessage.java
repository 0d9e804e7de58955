/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.backend.message;

import com.fasterxml.jackson.dataformat.yaml.YAMLMapper;

/**
 * A YAML request body, parsed into the same map shape as a JSON one.
 */
public class YamlMessage extends JsonMessage {
    private static final YAMLMapper mapper = new YAMLMapper();

    public YamlMessage(String body) {
        super(body, mapper);
    }
}
