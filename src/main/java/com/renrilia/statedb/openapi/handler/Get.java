/*
 * Fetches one entity by id and writes it under data in the response root. The public handle checks
 * the id and resolves the entity's StateDB and table, throwing with $status 400 or 500 when any of
 * them is missing. It then delegates to the protected overload, which reads the row either as a
 * StateDBRow wrapper or as a plain map, depending on the asRow flag.
 */
package com.renrilia.statedb.openapi.handler;

import com.renrilia.backend.ServantContext;
import com.renrilia.backend.ServantEnv;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.statedb.StateDB;
import com.renrilia.statedb.StateDBFactory;
import com.renrilia.statedb.StateDBRow;
import com.renrilia.statedb.StateDBTable;
import com.renrilia.statedb.openapi.annotation.ApiEntity;
import com.renrilia.statedb.openapi.service.AbstractApiHandler;
import com.renrilia.statedb.openapi.service.ApiDescription;
import com.renrilia.util.JsonTools;
import com.renrilia.util.Types;
import com.renrilia.util.except.ExceptionFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

// 获取对象
public class Get extends AbstractApiHandler {
    @Override
    public String getModule() {
        return "get";
    }

    @Override
    public String getMethod() {
        return getModule();
    }

    @Override
    public String getPath(String prefix) {
        // For prefix /users this yields /users/{id}; getMethod reuses the module name get.
        return String.format("%s/{id}", prefix);
    }

    @Override
    public int handle(ApiDescription desc, Map<String,Object> root, ServantContext ctx, ServantEnv env) {
        String id = PropertiesConstants.getString(ctx,"id",null);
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
                // Delegates the read to the protected overload with the already-resolved table and
                // id; its int result becomes this method's result.
                return handle(t, root, ctx, env, id);
            } else {
                PropertiesConstants.setInt(ctx,"$status", 500);
                throw ExceptionFactory.build(ctx,"DataNotFound","Can not find statedb table:{}", table);
            }
        } else{
            PropertiesConstants.setInt(ctx,"$status", 500);
            throw ExceptionFactory.build(ctx,"DataNotFound","Can not find statedb:{}", db);
        }
    }

    protected int handle(StateDBTable table, Map<String,Object> root, ServantContext ctx, ServantEnv env, String id) {
        // asRow defaults to false, so a request without it gets the plain map; with asRow true the
        // row is read as a StateDBRow parameterised with a string-keyed map.
        boolean asRow = PropertiesConstants.getBoolean(ctx,"asRow",false);
        if(asRow) {
            StateDBRow<Map<String,Object>> row = table.get(id,Types.of(
                    StateDBRow.class, Types.StringObjectMap
            ));
            if(row!=null){
                JsonTools.setObject(root,"data", row);
            } else {
                // A missing row is not thrown as an error: $status becomes 404 and data is set to
                // an empty map, so data is present in the response in both branches.
                PropertiesConstants.setInt(ctx, "$status", 404);
                JsonTools.setObject(root, "data", new HashMap<>());
            }
        } else{
            Map<String,Object> row = table.get(id,Types.StringObjectMap);
            if(row!=null){
                JsonTools.setObject(root,"data", row);
            } else {
                PropertiesConstants.setInt(ctx, "$status", 404);
                JsonTools.setObject(root, "data", new HashMap<>());
            }
        }

        // Both branches end here with 0; a found row leaves $status untouched.
        return 0;
    }

}
