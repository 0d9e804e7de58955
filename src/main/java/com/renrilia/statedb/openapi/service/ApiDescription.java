package com.renrilia.statedb.openapi.service;

import com.renrilia.backend.description.ServiceDescription;
import com.renrilia.settings.DefaultProperties;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.statedb.openapi.annotation.ApiEntity;
import com.renrilia.statedb.openapi.annotation.ApiOperation;
import com.renrilia.statedb.openapi.annotation.ApiProperty;
import com.renrilia.util.JsonTools;
import com.renrilia.util.except.ExceptionFactory;
import com.renrilia.xscript.Logiclet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Api description.
 *
 */
public class ApiDescription implements ServiceDescription {
    protected String path;
    protected String basePath;
    protected ApiEntity entity;
    protected ApiOperation operation;

    protected Properties properties = new DefaultProperties();

    protected String servant = ApiDelegate.class.getName();

    /**
     * Creation time, fixed when the description is built.
     */
    protected long timestamp = System.currentTimeMillis();

    /**
     * A description never expires until expire or expireAt lowers this value.
     */
    protected long expirationTime = Long.MAX_VALUE;
    protected Class<?> entityClass = null;
    protected ApiHandler handler;

    /**
     * Instantiates a new description.
     *
     * @param parent, parent path of this description, aka. entity path.
     * @param servant, servant name.
     * @param entity, entity definition.
     * @param operation, operation definition.
     * @param clazz, entity class.
     */
    public ApiDescription(String parent, String servant, ApiEntity entity, ApiOperation operation, Class<?> clazz) {
        this.entity = entity;
        this.operation = operation;
        this.basePath = parent;
        this.servant = servant;
        // Parent "/api/user" with operation "get" gives path "/api/user@get"; basePath keeps
        // "/api/user" for building handler patterns.
        this.path = String.format("%s@%s", parent, operation.name());
        this.entityClass = clazz;

        // Fill properties
        ApiProperty[] props = operation.properties();
        for (ApiProperty apiProperty : props) {
            // Operation properties are copied once, here; report lists them from this copy.
            PropertiesConstants.setString(properties, apiProperty.key(), apiProperty.value());
        }

        // Find handler by module of the operation
        handler = ApiHandlerFactory.getHandler(operation.module());
    }

    /**
     * Report description with map.
     *
     * @param json, map of json object
     */
    public void report(Map<String, Object> json) {
        // A null target map is ignored.
        if (json == null) {
            return;
        }
        // The id is the same as the catalog path.
        JsonTools.setString(json, "id", getId());
        JsonTools.setString(json, "path", getPath());
        // The module reported is the servant class name, not the operation's module.
        JsonTools.setString(json, "module", getModule());

        List<Pair<String, String>> attrs = new ArrayList<>();
        properties.list(attrs);

        List<Object> array = new ArrayList<>();
        for (Pair<String, String> p : attrs) {
            Map<String, Object> map = new HashMap<>();
            JsonTools.setString(map, "id", p.getKey());
            JsonTools.setString(map, "value", p.getValue());
            array.add(map);
        }

        // Properties are written as an array of objects with "id" and "value" keys.
        json.put("properties", array);
    }

    /**
     * Gets identity.
     *
     * @return identity, String.
     */
    public String getId() {
        return getPath();
    }

    /**
     * Gets creation time
     *
     * @return creation time, aka system time of server when this object created.
     */
    @Override
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Determines whether this description is expired.
     *
     * @return whether this description is expired.
     */
    @Override
    public boolean isExpired(long now) {
        // The bound is inclusive, so expire(now) makes isExpired(now) true at once.
        return now >= expirationTime;
    }

    /**
     * Expire this description.
     */
    @Override
    public void expire(long now) {
        this.expirationTime = now;
    }

    /**
     * Expire this description at the given time.
     */
    @Override
    public void expireAt(long now, long time) {
        // The current time is ignored; only the given time sets expiry.
        this.expirationTime = time;
    }

    /**
     * Gets log type.
     *
     * @return log type.
     */
    @Override
    public LogType getLogType() {
        return LogType.from(operation.logType());
    }

    /**
     * Gets visible definition.
     *
     * @return visible definition for example: "{{request_xff==203.0.113.23 }}"
     */
    @Override
    public String getVisible() {
        return operation.visible();
    }

    /**
     * Gets access control group.
     *
     * @return Access control group.
     */
    @Override
    public String getAcGroup() {
        return operation.acGroup();
    }

    /**
     * Gets patterns.
     *
     * @return patterns.
     */
    @Override
    public String[] getPattern() {
        // Without a handler the description has no patterns.
        return handler == null ? new String[] {} : handler.getPattern(basePath);
    }

    /**
     * Determines privilege assigned on this description.
     *
     * @return privilege expression or null.
     */
    @Override
    public String getPrivilege() {
        return operation.privilege();
    }

    /**
     * Gets action name.
     *
     * @return name of action.
     */
    @Override
    public String getName() {
        return operation.name();
    }

    /**
     * Gets action note.
     *
     * @return note of action
     */
    @Override
    public String getNote() {
        return operation.description();
    }

    /**
     * Gets path, which locate on catalog tree.
     *
     * @return path, on catalog tree.
     */
    @Override
    public String getPath() {
        return path;
    }

    /**
     * Gets module or servant name.
     *
     * @return module name or servant name defined.
     */
    @Override
    public String getModule() {
        return servant;
    }

    /**
     * Gets parameters.
     *
     * @return parameters defined in action.
     */
    @Override
    public Properties getProperties() {
        return properties;
    }

    /**
     * Gets swagger logiclet.
     *
     * @return Logiclet.
     */
    @Override
    public Logiclet getSwaggerLogiclet() {
        throw ExceptionFactory.build("Unsupported", "Swagger logiclet is not supported");
    }

    /**
     * Gets script with the given method.
     *
     * @return script loaded from service description.
     */
    @Override
    public Logiclet getScript(String method) {
        throw ExceptionFactory.build("Unsupported", "Script is not supported");
    }

    /**
     * Gets operation.
     *
     * @return operation definition.
     */
    public ApiOperation getOperation() {
        return this.operation;
    }

    /**
     * Gets entity.
     *
     * @return entity definition.
     */
    public ApiEntity getEntity() {
        return this.entity;
    }

    /**
     * Gets handler.
     *
     * @return handler associated with the operation.
     */
    public ApiHandler getHandler() {
        return this.handler;
    }

    /**
     * Gets entity class.
     *
     * @return entity class.
     */
    public Class<?> getEntityClass() {
        return this.entityClass;
    }

    /**
     * Gets base path.
     * 
     * @return base path.
     */
    public String getBasePath() {
        return this.basePath;
    }
}
