/*
 * Lists entities of the bound table, optionally filtered by a query string, and writes them as
 * data.list in the response root. The public handle resolves the StateDB and table from
 * @ApiEntity, setting $status 404 for a missing table and 500 for a missing database before
 * throwing. The protected overload reads q, offset, limit and asRow and picks one of four reads: a
 * condition query or a plain listing, each returning StateDBRow wrappers or plain maps.
 */
package com.renrilia.statedb.openapi.handler;

import com.renrilia.backend.ServantContext;
import com.renrilia.backend.ServantEnv;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.statedb.StateDB;
import com.renrilia.statedb.StateDBCondition;
import com.renrilia.statedb.StateDBConditionFactory;
import com.renrilia.statedb.StateDBFactory;
import com.renrilia.statedb.StateDBRow;
import com.renrilia.statedb.StateDBTable;
import com.renrilia.statedb.openapi.annotation.ApiEntity;
import com.renrilia.statedb.openapi.service.AbstractApiHandler;
import com.renrilia.statedb.openapi.service.ApiDescription;
import com.renrilia.util.JsonTools;
import com.renrilia.util.Types;
import com.renrilia.util.except.ExceptionFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

// 列表查询
public class Query extends AbstractApiHandler {
    @Override
    public String getModule() {
        return "query";
    }

    @Override
    public String getMethod() {
        return "get";
    }

    @Override
    public String getPath(String prefix) {
        // The collection path is the bare prefix, for example /users, with no {id} segment.
        return prefix;
    }

    @Override
    public int handle(ApiDescription desc, Map<String,Object> root, ServantContext ctx, ServantEnv env) {
        ApiEntity entity = desc.getEntity();
        String db = entity.db();
        String table = entity.table();

        // 获取 StateDB 对象
        StateDB stateDB = StateDBFactory.getDB(db);
        if(stateDB!=null) {
            StateDBTable t = stateDB.of(table);
            if(t!=null){
                // The StateDB itself is passed along because the overload needs it to build a
                // condition factory.
                return handle(stateDB, t, root, ctx, env);
            } else {
                PropertiesConstants.setInt(ctx,"$status", 404);
                throw ExceptionFactory.build(ctx,"DataNotFound","Can not find statedb table:{}", table);
            }
        } else{
            PropertiesConstants.setInt(ctx,"$status", 500);
            throw ExceptionFactory.build(ctx,"DataNotFound","Can not find statedb:{}", db);
        }
    }

    protected int handle(StateDB db, StateDBTable table, Map<String,Object> root, ServantContext ctx, ServantEnv env) {
        Map<String,Object> data = JsonTools.getOrCreateChild(root, "data");
        String query = PropertiesConstants.getString(ctx,"q",null);
        // A q from the context takes precedence; only when it is null or empty is q read from the
        // data body, so a request can send the query either way.
        if(StringUtils.isEmpty(query)){
            query = JsonTools.getString(data, "q", null);
        }

        int offset = PropertiesConstants.getInt(ctx,"offset",0);
        // Defaults are offset 0 and limit 100; both are passed unchanged to query or list, with
        // limit first and offset second.
        int limit  = PropertiesConstants.getInt(ctx,"limit",100);
        boolean asRow = PropertiesConstants.getBoolean(ctx,"asRow",false);

        if(StringUtils.isNotEmpty(query)){
            StateDBConditionFactory conditionFactory = db.newConditionFactory();
            // The query text is parsed by the database's own condition factory into the
            // StateDBCondition used for filtering.
            StateDBCondition condition = conditionFactory.from(query);

            if(asRow){
                List<StateDBRow<Map<String,Object>>> rows = new ArrayList<>();
                table.query(condition,rows, Types.of(StateDBRow.class, Types.StringObjectMap), limit, offset);
                // Results go into the same data child of root that may have supplied q, so the
                // response's data can carry both q and list.
                JsonTools.setObject(data,"list",rows);
            }
            else{
                List<Map<String,Object>> rows = new ArrayList<>();
                table.query(condition,rows, Types.StringObjectMap, limit, offset);
                JsonTools.setObject(data,"list",rows);
            }
        } else {
            if(asRow){
                List<StateDBRow<Map<String,Object>>> rows = new ArrayList<>();
                table.list(rows, Types.of(StateDBRow.class, Types.StringObjectMap), limit, offset);
                JsonTools.setObject(data,"list",rows);
            }
            else{
                List<Map<String,Object>> rows = new ArrayList<>();
                table.list(rows, Types.StringObjectMap, limit, offset);
                JsonTools.setObject(data,"list",rows);
            }
        }

        // Every branch returns 0 and sets no $status; an empty result is an empty list, not a 404.
        return 0;
    }
}
