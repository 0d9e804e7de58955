/*
 * Changes the parent of an entity. It reads the id and parent value from the context, resolves the
 * StateDB and table from @ApiEntity, and calls setParent on the table. The request body under data
 * is first converted into the entity class, and setParent runs only if that conversion yields an
 * object. A conversion failure rethrows after $status 400; a missing id gives 400 and a missing
 * database or table gives 500.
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

public class SetParent extends AbstractApiHandler {

    protected static JsonFactory jsonFactory = JsonFactory.getInstance();

    @Override
    public String getModule() {
        return "parent";
    }

    @Override
    public String getMethod() {
        return "patch";
    }

    @Override
    public String getPath(String prefix) {
        // For prefix /users this yields /users/{id}/parent, reached with the patch method.
        return String.format("%s/{id}/parent", prefix);
    }

    @Override
    public int handle(ApiDescription desc, Map<String,Object> root, ServantContext ctx, ServantEnv env) {
        String id = PropertiesConstants.getString(ctx,"id",null);
        if(StringUtils.isEmpty(id)) {
            PropertiesConstants.setInt(ctx,"$status", 400);
            throw ExceptionFactory.build(ctx,"ParaNotFound","Can not find request parameter:{}", "id");
        }

        // parent is neither required nor checked; when the context lacks it, null is passed to
        // setParent.
        String parent   = PropertiesConstants.getString(ctx,"parent",null);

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
                    // An absent data entry is replaced by an empty map, stored in root, before
                    // conversion.
                    Map<String,Object> data = (Map<String,Object>)root.computeIfAbsent(
                            "data",
                            k->new HashMap<>()
                    );
                    // Only the success and non-null result of this conversion decide whether
                    // setParent runs; the converted fields are not passed to the table.
                    Object obj = jsonFactory.convert(data,clazz);
                    if(obj!=null){
                        t.setParent(id, parent);
                    }
                } catch (JsonException ex) {
                    PropertiesConstants.setInt(ctx,"$status", 400);
                    throw ex;
                }
                // Returns 0 whether or not setParent ran; no $status is set on this path.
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
