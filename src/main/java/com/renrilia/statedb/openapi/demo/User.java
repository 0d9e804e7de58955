/*
 * Declares a users entity record. Its @ApiEntity metadata binds it to the users table of the
 * default StateDB and lists the built-in operations, each naming a handler module such as insert,
 * get or query. Its four JSON properties are the fields a request body under data is converted
 * into.
 */
package com.renrilia.statedb.openapi.demo;

import com.renrilia.statedb.openapi.annotation.ApiEntity;
import com.renrilia.statedb.openapi.annotation.ApiOperation;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Each operation's module string equals the value some handler returns from getModule, such as
 * status for SetStatus and parent for SetParent; title and version keep their defaults here.
 */
@ApiEntity(
        name    = "users",
        description = "user operations",
        table   = "users",
        db      = "default",
        operations = {
                @ApiOperation(name = "insert", description = "insert entity", module = "insert"),
                @ApiOperation(name = "get", description = "get entity info", module = "get"),
                @ApiOperation(name = "delete", description = "delete entity by id", module = "delete"),
                @ApiOperation(name = "query", description = "query entity list", module = "query"),
                @ApiOperation(name = "status", description = "set entity status", module = "status"),
                @ApiOperation(name = "parent", description = "set entity parent id", module = "parent"),
                @ApiOperation(name = "patch", description = "patch entity by id", module = "patch"),
                @ApiOperation(name = "delete", description = "delete entity by id", module = "delete")
        }
)
public record User(
        @JsonProperty
        String id,

        @JsonProperty
        String name,

        @JsonProperty
        String phone,

        @JsonProperty
        String email
) {
}
