/*
 * Handles the delete operation: reads the id from the servant context, resolves the StateDB and
 * table named by the entity's @ApiEntity, and removes the row only if it currently exists.
 * Failures set $status in the context before throwing: 400 for a missing id, 500 for a missing
 * database or table. A missing row sets 404 but still returns normally.
 */
package com.renrilia.statedb.openapi.handler;

import com.renrilia.backend.ServantContext;
import com.renrilia.backend.ServantEnv;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.statedb.StateDB;
import com.renrilia.statedb.StateDBFactory;
import com.renrilia.statedb.StateDBTable;
import com.renrilia.statedb.openapi.annotation.ApiEntity;
import com.renrilia.statedb.openapi.service.AbstractApiHandler;
import com.renrilia.statedb.openapi.service.ApiDescription;
import com.renrilia.util.Types;
import com.renrilia.util.except.ExceptionFactory;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Delete extends AbstractApiHandler {
    @Override
    public String getModule() {
        return "delete";
    }

    @Override
    public String getMethod() {
        return "delete";
    }

    @Override
    public String getPath(String prefix) {
        // For prefix /users this yields /users/{id}; getMethod returns delete for this path.
        return String.format("%s/{id}", prefix);
    }

    @Override
    public int handle(ApiDescription desc, Map<String,Object> root, ServantContext ctx, ServantEnv env) {
        String id = PropertiesConstants.getString(ctx,"id",null);
        // isEmpty treats both null and an empty string as a missing id.
        if(StringUtils.isEmpty(id)) {
            PropertiesConstants.setInt(ctx,"$status", 400);
            throw ExceptionFactory.build(ctx,"ParaNotFound","Can not find request parameter:{}", "id");
        }

        ApiEntity entity = desc.getEntity();
        String db = entity.db();
        String table = entity.table();

        // 获取 StateDB 对象
        StateDB stateDB = StateDBFactory.getDB(db);
        if(stateDB!=null) {
            StateDBTable t = stateDB.of(table);
            if(t!=null){
                // The row is read first so that an unknown id can be told apart from an existing
                // one; Types.StringObjectMap asks for the row as a string-keyed map.
                Map<String,Object> row = t.get(id, Types.StringObjectMap);
                if(row!=null){
                    t.delete(id);
                } else {
                    PropertiesConstants.setInt(ctx,"$status", 404);
                }
                // Returns 0 whether the row was deleted or not found; the difference is carried
                // only by $status.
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
