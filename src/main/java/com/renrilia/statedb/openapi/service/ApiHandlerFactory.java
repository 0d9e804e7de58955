package com.renrilia.statedb.openapi.service;

import com.renrilia.settings.Properties;
import com.renrilia.settings.Settings;
import com.renrilia.statedb.openapi.handler.Delete;
import com.renrilia.statedb.openapi.handler.Get;
import com.renrilia.statedb.openapi.handler.Insert;
import com.renrilia.statedb.openapi.handler.Patch;
import com.renrilia.statedb.openapi.handler.Query;
import com.renrilia.statedb.openapi.handler.SetParent;
import com.renrilia.statedb.openapi.handler.SetStatus;
import com.renrilia.util.Configurable;

import java.util.HashMap;
import java.util.Map;

/**
 * Api handler factory.
 *
 * <p>used to management optional handlers.
 *
 */
public class ApiHandlerFactory implements Configurable {
    /**
     * Api handlers.
     */
    protected Map<String, ApiHandler> handlers = new HashMap<>();

    /**
     * Configure handler
     * 
     * @param p, properties.
     */
    @Override
    public void configure(Properties p) {
        // These are the built-in handlers, each keyed by its own module name.
        register(new Get());
        register(new Insert());
        register(new Patch());
        register(new Delete());
        register(new Query());
        register(new SetStatus());
        register(new SetParent());
    }

    /**
     * Register handler.
     *
     * @param handler, handler to register under its module name.
     */
    public void register(ApiHandler handler) {
        // A handler with the same module name replaces the one already registered.
        handlers.put(handler.getModule(), handler);
    }

    /**
     * Unregister handler.
     *
     * @param handler, represent handler.
     */
    public void unregister(ApiHandler handler) {
        // Removal is by module name, so it removes whatever handler is currently registered under
        // that name.
        handlers.remove(handler.getModule());
    }

    /**
     * Get handler by module name.
     *
     * @param module, module name.
     *
     * @return the associated handler object.
     */
    public ApiHandler get(String module) {
        // Returns null for a module with no registered handler.
        return handlers.get(module);
    }

    /**
     * Get handler by module name from factory toolkit.
     *
     * @param module, module name.
     *
     * @return the associated handler object.
     */
    public static ApiHandler getHandler(String module) {
        // Lookups go to the factory instance held by the settings toolkit. That instance must
        // already be configured, otherwise every module yields null.
        ApiHandlerFactory factory = Settings.getToolkit(ApiHandlerFactory.class);
        return factory.get(module);
    }
}
