/*
 * Sets the status of an entity. It reads the id and status from the context, resolves the StateDB
 * and table named by @ApiEntity, and calls setStatus on the table. The body under data is first
 * converted into the entity class, and the status changes only when that conversion yields an
 * object. A JsonException from conversion is rethrown after $status 400; a missing id gives 400
 * and a missing database or table gives 500.
 */
package com.renrilia.statedb.openapi.handler;

import com.renrilia.backend.ServantContext;
import com.renrilia.backend.ServantEnv;
import com.renrilia.json.JsonException;
import com.renrilia.json.JsonFactory;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.statedb.StateDB;
import com.renrilia.statedb.StateDBFactory;
import com.renrilia.statedb.StateDBTable;
import com.renrilia.statedb.openapi.annotation.ApiEntity;
import com.renrilia.statedb.openapi.service.AbstractApiHandler;
import com.renrilia.statedb.openapi.service.ApiDescription;
import com.renrilia.util.except.ExceptionFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 设置状态
 */
public class SetStatus extends AbstractApiHandler {

    protected static JsonFactory jsonFactory = JsonFactory.getInstance();

    @Override
    public String getModule() {
        return "status";
    }

    @Override
    public String getMethod() {
        return "patch";
    }

    @Override
    public String getPath(String prefix) {
        // For prefix /users this yields /users/{id}/status, used with the patch method.
        return String.format("%s/{id}/status", prefix);
    }

    @Override
    public int handle(ApiDescription desc, Map<String,Object> root, ServantContext ctx, ServantEnv env) {
        String id = PropertiesConstants.getString(ctx,"id",null);
        if(StringUtils.isEmpty(id)) {
            PropertiesConstants.setInt(ctx,"$status", 400);
            throw ExceptionFactory.build(ctx,"ParaNotFound","Can not find request parameter:{}", "id");
        }

        // status has no default and is not validated, so null reaches setStatus when the context
        // lacks it.
        String status = PropertiesConstants.getString(ctx,"status",null);

        ApiEntity entity = desc.getEntity();
        String db = entity.db();
        String table = entity.table();

        // 获取 StateDB 对象
        StateDB stateDB = StateDBFactory.getDB(db);
        if(stateDB!=null) {
            StateDBTable t = stateDB.of(table);
            if(t!=null){
                Class<?> clazz = desc.getEntityClass();
                try {
                    // computeIfAbsent puts an empty map into root under data when none exists, so
                    // conversion never sees null.
                    Map<String,Object> data = (Map<String,Object>)root.computeIfAbsent(
                            "data",
                            k->new HashMap<>()
                    );
                    Object obj = jsonFactory.convert(data,clazz);
                    // The conversion only gates the update; setStatus receives just the id and the
                    // status string.
                    if(obj!=null){
                        t.setStatus(id,status);
                    }
                } catch (JsonException ex) {
                    PropertiesConstants.setInt(ctx,"$status", 400);
                    throw ex;
                }
                // Returns 0 whether or not setStatus ran, leaving $status unset on this path.
                return 0;
            } else {
                PropertiesConstants.setInt(ctx,"$status", 500);
                throw ExceptionFactory.build(ctx,"DataNotFound","Can not find statedb table:{}", table);
            }
        } else{
            PropertiesConstants.setInt(ctx,"$status", 500);
            throw ExceptionFactory.build(ctx,"DataNotFound","Can not find statedb:{}", db);
        }
    }
}
