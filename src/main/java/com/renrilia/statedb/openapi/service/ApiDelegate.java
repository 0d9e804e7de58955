package com.renrilia.statedb.openapi.service;

import com.renrilia.backend.Servant;
import com.renrilia.backend.ServantContext;
import com.renrilia.backend.ServantEnv;
import com.renrilia.backend.description.ServiceDescription;
import com.renrilia.backend.message.JsonMessage;
import com.renrilia.backend.message.YamlMessage;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.except.ExceptionFactory;

import java.util.Map;

/**
 * Api delegate.
 *
 * <p>All api entity should handle via api delegate, the request is passed to the
 * handler of the api description.
 */
public class ApiDelegate implements Servant {
    /**
     * Gets default format.
     */
    protected String formatDefault = "json";

    /**
     * Service description.
     */
    protected ServiceDescription desc = null;

    /**
     * Initialize service.
     *
     * @param desc
     */
    @Override
    public void create(ServiceDescription desc) {
        this.desc = desc;
    }

    /**
     * Gets description.
     *
     * @return ServiceDescription.
     */
    @Override
    public ServiceDescription getDescription() {
        return desc;
    }

    /**
     * Nothing to release.
     */
    @Override
    public void close() throws Exception {
    }

    /**
     * Request action
     *
     * @param ctx
     * @param env
     * @return int, message status, 0 means success, others means failed.
     */
    @Override
    public int action(ServantContext ctx, ServantEnv env) {
        // The format comes from the context, defaults to "json", and is compared
        // case-insensitively.
        String format = PropertiesConstants.getString(ctx, "format", formatDefault);
        switch (format.toLowerCase()) {
        case "yaml": {
            YamlMessage yamlMessage = ctx.asMessage(YamlMessage.class, true);
            // YAML bodies are handed to onJson as the same map shape, so handlers need not care
            // which format arrived.
            return onJson(yamlMessage.getRoot(), ctx, env);
        }
        case "json": {
            JsonMessage jsonMessage = ctx.asMessage(JsonMessage.class, true);
            return onJson(jsonMessage.getRoot(), ctx, env);
        }
        default:
            // Any other format throws here without setting $status.
            throw ExceptionFactory.build(ctx, "Unsupported",
                "Format {} is not supported.", format);
        }
    }

    /**
     * JSON format request.
     *
     * @param data, body parameters in JSON format.
     * @param ctx, request context of this action.
     * @param env, exchange environment.
     * 
     * @return int, message status, 0 means success, others means failed.
     */
    protected int onJson(Map<String, Object> data, ServantContext ctx, ServantEnv env) {
        ServiceDescription sd = getDescription();
        // Only an ApiDescription carries a handler; any other description gets status 500.
        if (sd instanceof ApiDescription) {
            ApiDescription apiDescription = (ApiDescription) sd;
            ApiHandler handler = apiDescription.getHandler();
            // The handler is null when no handler was registered for the operation's module when
            // the description was built.
            if (handler == null) {
                PropertiesConstants.setInt(ctx, "$status", 500);
                throw ExceptionFactory.build(ctx, "Unsupported", 
                    "Api handler is null");
            }
            
            // The handler's return value becomes the message status, where 0 means success.
            return handler.handle(apiDescription, data, ctx, env);
        }

        PropertiesConstants.setInt(ctx, "$status", 500);
        throw ExceptionFactory.build(ctx, "Unsupported", 
            "Service description is not an instance of ApiDescription");
    }
}
