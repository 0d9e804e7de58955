/*
 * Checks how ApiCatalog turns a package element into descriptions. load parses an XML string,
 * configures a catalog from its root element and walks the tree, keying each description by its
 * path in a TreeMap, so the keys come out sorted and can be compared as one joined string.
 */
package com.renrilia.statedb.openapi.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrilia.backend.description.ServiceDescription;
import com.renrilia.backend.description.catalog.ServantCatalogNode;
import com.renrilia.settings.DefaultProperties;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

class ApiCatalogTest {
    private static final String DEMO = "<package>com.renrilia.statedb.openapi.demo</package>";

    private static Map<String, ServiceDescription> load(String xml) throws Exception {
        ApiCatalog catalog = new ApiCatalog();
        catalog.configure(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                .getDocumentElement(), new DefaultProperties());
        Map<String, ServiceDescription> found = new TreeMap<>();
        collect(catalog.getRoot(), found);
        return found;
    }

    private static void collect(ServantCatalogNode node, Map<String, ServiceDescription> found) {
        // Keyed by path, so a second description with the same path replaces the first.
        node.getDescriptions().forEach(desc -> found.put(desc.getPath(), desc));
        node.getChildren().forEach(child -> collect(child, found));
    }

    @Test
    void registersEachOperationUnderItsNamedCatalog() throws Exception {
        // The package is listed twice, under a catalog named api and under an unnamed one, yet
        // only the seven /api/users paths appear.
        Map<String, ServiceDescription> nested = load(
                "<catalog><catalog name='api'>" + DEMO + "</catalog><catalog>" + DEMO + "</catalog></catalog>");
        assertEquals("[/api/users@delete, /api/users@get, /api/users@insert, /api/users@parent,"
                + " /api/users@patch, /api/users@query, /api/users@status]", nested.keySet().toString());

        // A package placed straight under the root catalog registers its operations under /users.
        Map<String, ServiceDescription> atRoot = load("<catalog>" + DEMO + "</catalog>");
        assertEquals("[/users@delete, /users@get, /users@insert, /users@parent,"
                + " /users@patch, /users@query, /users@status]", atRoot.keySet().toString());
    }

    @Test
    void patternIsTheHandlersRoute() throws Exception {
        Map<String, ServiceDescription> found = load("<catalog><catalog name='api'>" + DEMO + "</catalog></catalog>");
        // Each route is the lower-case method followed by the node path and the handler's path,
        // the same form that DemoServer.route builds from a request.
        Map<String, String> expected = Map.of(
                "insert", "/post/api/users/{id}", "get", "/get/api/users/{id}", "query", "/get/api/users",
                "patch", "/patch/api/users/{id}", "delete", "/delete/api/users/{id}",
                "status", "/patch/api/users/{id}/status", "parent", "/patch/api/users/{id}/parent");
        // Each operation has exactly one pattern.
        expected.forEach((name, route) ->
                assertArrayEquals(new String[] { route }, found.get("/api/users@" + name).getPattern(), name));
    }
}
