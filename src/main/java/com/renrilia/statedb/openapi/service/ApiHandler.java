package com.renrilia.statedb.openapi.service;

import com.renrilia.backend.ServantContext;
import com.renrilia.backend.ServantEnv;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Api handler.
 *
 * <p>all inner handler should implement this interface.
 *
 * @see AbstractApiHandler
 */
public interface ApiHandler {
    /**
     * Logger interface.
     */
    static final Logger LOG = LoggerFactory.getLogger(ApiHandler.class);

    /**
     * Get method.
     *
     * @return String, method.
     */
    String getMethod();

    /**
     * Get path.
     *
     * @param basePath, request path prefix.
     *
     * @return String, path.
     */
    String getPath(String basePath);

    /**
     * Gets module name.
     *
     * @return String, module name.
     */
    String getModule();

    /**
     * Gets pattern array of the api handler.
     *
     * <p>Default return "/" + this.getMethod() + this.getPath(prefix);
     *
     * @param prefix, base path.
     *
     * @return string array, pattern.
     */
    default String[] getPattern(String prefix) {
        // If getMethod returns "get" and getPath returns "/api/user", the pattern is
        // "/get/api/user". No slash is added between method and path, so getPath must supply the
        // leading one.
        return new String[] { String.format("/%s%s", getMethod(), getPath(prefix)) };
    }

    /**
     * Handle api request.
     *
     * @param desc, api description.
     * @param data, request data.
     * @param ctx, request context.
     * @param env, request environment.
     *
     * @return int, message status, 0 means success, others means failed.
     */
    int handle(ApiDescription desc, Map<String, Object> data, ServantContext ctx, ServantEnv env);
}
