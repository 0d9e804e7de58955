/*
 * Applies a partial update to an existing entity: the body under data is converted into the entity
 * class and passed, with the id read from the context, to the table's patch. The StateDB and table
 * come from the entity's @ApiEntity. A missing id gives $status 400 and a missing database or
 * table gives 500; a JsonException from conversion is rethrown after setting 400.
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
import com.renrilia.util.JsonTools;
import com.renrilia.util.except.ExceptionFactory;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Patch extends AbstractApiHandler {
    protected static JsonFactory jsonFactory = JsonFactory.getInstance();

    @Override
    public String getModule() {
        return "patch";
    }

    @Override
    public String getMethod() {
        // The method name reuses the module name, so both are patch.
        return getModule();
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
                    // The id and the converted object are the only inputs to patch; status and
                    // parent are not read here, since SetStatus and SetParent call setStatus and
                    // setParent on the table.
                    Map<String,Object> data = JsonTools.getOrCreateChild(root,"data");
                    Object obj = jsonFactory.convert(data,clazz);
                    // A null conversion result skips patch and still returns 0, with no $status
                    // set on this path.
                    if(obj!=null){
                        t.patch(id,obj);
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
