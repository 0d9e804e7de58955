/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.backend;

import com.renrilia.backend.message.JsonMessage;
import com.renrilia.backend.message.YamlMessage;
import com.renrilia.settings.DefaultProperties;

/**
 * The context of one request: its parameters, and its body, which becomes the message that the
 * host writes back as the answer.
 */
public class ServantContext extends DefaultProperties {
    protected final String body;
    protected JsonMessage message = null;

    public ServantContext(String body) {
        this.body = body;
    }

    /**
     * Gets the request's message, made from the body on the first call when create is true.
     */
    public <T extends JsonMessage> T asMessage(Class<T> clazz, boolean create) {
        if (message == null && create) {
            message = clazz == YamlMessage.class ? new YamlMessage(body) : new JsonMessage(body);
        }
        return clazz.cast(message);
    }

    /**
     * Gets the message made by asMessage, or null.
     */
    public JsonMessage getMessage() {
        return message;
    }
}
