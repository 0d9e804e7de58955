/*
 * Tests ApiDescription built directly from the annotations on the nested Thing class: what report
 * lists, how expiry compares times, how a handler registered in ApiHandlerFactory takes over a
 * module, and how the delegate fails for the entity's archive db.
 */
package com.renrilia.statedb.openapi.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrilia.backend.ServantContext;
import com.renrilia.backend.ServantEnv;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.statedb.openapi.annotation.ApiEntity;
import com.renrilia.statedb.openapi.annotation.ApiOperation;
import com.renrilia.statedb.openapi.annotation.ApiProperty;
import com.renrilia.util.except.CodedException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ApiDescriptionTest {
    /**
     * One get operation with two properties, used by every test below.
     */
    @ApiEntity(name = "things", table = "things", db = "archive", operations = @ApiOperation(name = "get", module = "get",
            properties = { @ApiProperty(key = "cache", value = "60"), @ApiProperty(key = "owner", value = "ops") }))
    static class Thing {
    }

    private static ApiDescription describe() {
        return describe(ApiDelegate.class.getName());
    }

    private static ApiDescription describe(String servant) {
        ApiEntity entity = Thing.class.getAnnotation(ApiEntity.class);
        // Uses the entity's first and only operation, under the base path /t/things.
        return new ApiDescription("/t/things", servant, entity, entity.operations()[0], Thing.class);
    }

    @Test
    void reportGivesIdPathModuleAndProperties() {
        Map<String, Object> json = new HashMap<>();
        describe().report(json);
        // id and path are both the base path joined to the operation name with "@".
        assertEquals("/t/things@get", json.get("id"));
        assertEquals("/t/things@get", json.get("path"));
        assertEquals(ApiDelegate.class.getName(), json.get("module"));
        // Properties are listed in the order they are declared on the operation.
        assertEquals(List.of(Map.of("id", "cache", "value", "60"), Map.of("id", "owner", "value", "ops")),
                json.get("properties"));
        // The module is whatever servant class name the description was built with.
        assertEquals("other.Servant", describe("other.Servant").getModule());
    }

    @Test
    void expiresAtTheGivenTime() {
        ApiDescription desc = describe();
        assertFalse(desc.isExpired(System.currentTimeMillis()));
        desc.expireAt(0, 1000);
        // expireAt(0, 1000) expires at 1000 itself: 999 is still live and 1000 is not.
        assertFalse(desc.isExpired(999));
        assertTrue(desc.isExpired(1000));
        desc.expire(500);
        assertTrue(desc.isExpired(500));
    }

    @Test
    void registeredHandlerReplacesTheBuiltInOneOfItsModule() {
        // The factory is a single shared toolkit, so a registration here reaches every description
        // built afterwards.
        ApiHandlerFactory factory = Settings.getToolkit(ApiHandlerFactory.class);
        ApiHandler builtIn = ApiHandlerFactory.getHandler("get");
        ApiHandler custom = new AbstractApiHandler() {
            public String getMethod() {
                return "get";
            }

            public String getPath(String basePath) {
                return basePath + "/custom";
            }

            public String getModule() {
                return "get";
            }

            public int handle(ApiDescription desc, Map<String, Object> data, ServantContext ctx, ServantEnv env) {
                return 0;
            }
        };
        try {
            factory.register(custom);
            assertSame(custom, describe().getHandler());
            // A description built after registering picks up the custom handler, and its route
            // becomes "/get" + "/t/things" + "/custom".
            assertEquals("/get/t/things/custom", describe().getPattern()[0]);
            factory.unregister(custom);
            // Unregistering leaves module get with no handler at all; the built-in one comes back
            // only when it is registered again.
            assertNull(ApiHandlerFactory.getHandler("get"));
        } finally {
            // Re-registering the built-in handler in finally restores get for the other tests,
            // even when an assertion fails.
            factory.register(builtIn);
        }
    }

    @Test
    void entityOfAnUnknownDbAnswers500() {
        ApiDelegate delegate = new ApiDelegate();
        delegate.create(describe());
        ServantContext ctx = new ServantContext(null);
        ctx.setValue("id", "t1");
        // The delegate fails with DataNotFound for this entity and leaves 500 in the context's
        // status.
        assertEquals("DataNotFound", assertThrows(CodedException.class,
                () -> delegate.action(ctx, new ServantEnv())).getCode());
        assertEquals(500, PropertiesConstants.getInt(ctx, "$status", 0));
    }
}
