/*
 * Creates an entity under a given id. After resolving the StateDB and table from @ApiEntity, it
 * converts the request body under data in the root map into the entity class. It then inserts the
 * result with the optional status and parentId values from the context. A missing id gives $status
 * 400 and a missing database or table gives 500; a body that fails conversion rethrows the
 * JsonException after setting 400.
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

public class Insert extends AbstractApiHandler {

    /**
     * Shared JsonFactory that turns the data map into an instance of the entity class.
     */
    protected static JsonFactory jsonFactory = JsonFactory.getInstance();

    @Override
    public String getModule() {
        return "insert";
    }

    @Override
    public String getMethod() {
        // The method is post while the module name stays insert, which is the module string listed
        // in the entity's operations.
        return "post";
    }

    @Override
    public String getPath(String prefix) {
        return String.format("%s/{id}", prefix);
    }

    @Override
    public int handle(ApiDescription desc, Map<String,Object> root, ServantContext ctx, ServantEnv env) {
        String id = PropertiesConstants.getString(ctx,"id",null);
        if(StringUtils.isEmpty(id)) {
            PropertiesConstants.setInt(ctx,"$status", 400);
            throw ExceptionFactory.build(ctx,"ParaNotFound","Can not find request parameter:{}", "id");
        }

        // status and parentId are optional; when the context lacks either, null is passed on to
        // insert.
        String status   = PropertiesConstants.getString(ctx,"status",null);
        String parentId = PropertiesConstants.getString(ctx,"parentId",null);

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
                    // computeIfAbsent stores an empty map under data when the root has none, so
                    // conversion runs on an empty object rather than on null.
                    Map<String,Object> data = (Map<String,Object>)root.computeIfAbsent(
                            "data",
                            k->new HashMap<>()
                    );
                    Object obj = jsonFactory.convert(data,clazz);
                    // insert runs only when conversion yields an object; a null result returns 0
                    // without writing anything.
                    if(obj!=null){
                        t.insert(id,obj,status,parentId);
                    }
                } catch (JsonException ex) {
                    PropertiesConstants.setInt(ctx,"$status", 400);
                    throw ex;
                }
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
