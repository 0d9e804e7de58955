/*
 * Exercises the demo host against the catalog in demo/api.xml. Most tests call answer directly
 * with a fresh context and check both the returned root and the $status left in that context; one
 * test goes over real HTTP. The DemoServer is loaded once and shared by every test, and each test
 * works with its own ids and parent values.
 */
package com.renrilia.statedb.openapi.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.dataformat.yaml.YAMLMapper;
import com.renrilia.backend.ServantContext;
import com.renrilia.settings.PropertiesConstants;
import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DemoServerTest {
    private static DemoServer demo;

    /**
     * Holds the context of the latest call so that status() can read what answer left in it.
     */
    private ServantContext ctx;

    @BeforeAll
    static void load() throws Exception {
        demo = new DemoServer(DemoServer.loadCatalog("/demo/api.xml"));
    }

    /**
     * Answers a request with the body and the parameters given as name, value pairs, giving the
     * answer as the host writes it.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> call(String method, String path, String body, String... params) {
        // A null body is allowed; the message made from it has an empty root.
        ctx = new ServantContext(body);
        // Parameters come as name, value pairs; an odd count ends in
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            ctx.setValue(params[i], params[i + 1]);
        }
        // The round trip through json turns the answer into plain maps and lists, as a client
        // would see it.
        return DemoServer.json.convertValue(demo.answer(method, path, ctx), Map.class);
    }

    private int status() {
        // 0 stands for a context that has no status.
        return PropertiesConstants.getInt(ctx, "$status", 0);
    }

    private void insert(String id, String name, String... params) {
        call("POST", "/api/users/" + id, "{\"data\":{\"name\":\"" + name + "\",\"email\":\"" + id + "@x.org\"}}", params);
        assertEquals(200, status());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Map<String, Object> root) {
        return (Map<String, Object>) root.get("data");
    }

    @Test
    void insertThenGet() {
        // Status and parentId go in as parameters, not in the body; only the row view shows them.
        insert("ann", "Ann", "status", "active", "parentId", "team1");
        assertEquals("Ann", data(call("GET", "/api/users/ann", null)).get("name"));
        // With asRow the data is the row, with id, status and parentId at the top and the sent
        // fields nested under its own data.
        Map<String, Object> row = data(call("GET", "/api/users/ann", null, "asRow", "true"));
        assertEquals(List.of("ann", "active", "team1"), List.of(row.get("id"), row.get("status"), row.get("parentId")));
        assertEquals("ann@x.org", data(row).get("email"));
    }

    @Test
    void patchChangesOnlyTheFieldsSent() {
        insert("pat", "Pat");
        call("PATCH", "/api/users/pat", "{\"data\":{\"email\":\"new@x.org\"}}");
        Map<String, Object> user = data(call("GET", "/api/users/pat", null));
        assertEquals(List.of("Pat", "new@x.org"), List.of(user.get("name"), user.get("email")));
    }

    @Test
    void statusShowsInTheRow() {
        insert("sam", "Sam", "status", "active");
        call("PATCH", "/api/users/sam/status", null, "status", "blocked");
        assertEquals("blocked", data(call("GET", "/api/users/sam", null, "asRow", "true")).get("status"));
    }

    @Test
    void parentShowsInTheRow() {
        insert("pia", "Pia", "parentId", "team1");
        call("PATCH", "/api/users/pia/parent", null, "parent", "team2");
        assertEquals("team2", data(call("GET", "/api/users/pia", null, "asRow", "true")).get("parentId"));
    }

    @Test
    void queryListsTheMatchingRowsAfterOffset() {
        insert("q1", "Q1", "parentId", "query");
        insert("q2", "Q2", "parentId", "query", "status", "on");
        insert("q3", "Q3", "parentId", "query", "status", "on");
        // All three rows have parentId "query", and only q2 and q3 have status on. offset 1 skips
        // q2, so with limit 5 the list holds just q3.
        List<?> list = (List<?>) data(call("GET", "/api/users", null,
                "q", "parentId=query,status=on", "limit", "5", "offset", "1", "asRow", "true")).get("list");
        assertEquals(1, list.size());
        assertEquals("q3", ((Map<?, ?>) list.get(0)).get("id"));
        // Here q comes in the body's data instead of a parameter, and all three rows come back in
        // insertion order.
        list = (List<?>) data(call("GET", "/api/users", "{\"data\":{\"q\":\"parentId=query\"}}")).get("list");
        assertEquals(List.of("Q1", "Q2", "Q3"), list.stream().map(user -> ((Map<?, ?>) user).get("name")).toList());
    }

    @Test
    void deleteRemovesTheRow() {
        insert("dan", "Dan");
        call("DELETE", "/api/users/dan", null);
        assertEquals(200, status());
        call("GET", "/api/users/dan", null);
        assertEquals(404, status());
        // Deleting again answers 404, like a get of the deleted row.
        call("DELETE", "/api/users/dan", null);
        assertEquals(404, status());
    }

    @Test
    void badRequestsAnswerTheirStatusAndCode() {
        // "/api/users/" matches {id} with an empty id, which is answered with ParaNotFound and 400
        // rather than a routing 404.
        assertEquals("ParaNotFound", call("GET", "/api/users/", null).get("code"));
        assertEquals(400, status());
        // A field the entity lacks, such as age, is a bad request.
        call("POST", "/api/users/bad", "{\"data\":{\"name\":\"Bad\",\"age\":3}}");
        assertEquals(400, status());
        // A format other than JSON or YAML fails with code Unsupported and keeps the 500 fallback.
        assertEquals("Unsupported", call("GET", "/api/users/ann", null, "format", "xml").get("code"));
        assertEquals(500, status());
        // No pattern matches, so routing answers 404.
        call("GET", "/api/people", null);
        assertEquals(404, status());
    }

    @Test
    void httpRoundTripInYaml() throws Exception {
        // Port 0 takes a free port, and the finally block stops the server even when an assertion
        // fails.
        HttpServer server = DemoServer.start(0);
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/users/yan?format=yaml";
            HttpClient client = HttpClient.newHttpClient();
            // The same URL with format=yaml carries both the insert's YAML body and the YAML
            // answer of the get.
            HttpResponse<String> put = client.send(HttpRequest.newBuilder(URI.create(base))
                    .POST(HttpRequest.BodyPublishers.ofString("data:\n  name: Yan\n")).build(),
                    HttpResponse.BodyHandlers.ofString());
            assertEquals(200, put.statusCode());
            HttpResponse<String> got = client.send(HttpRequest.newBuilder(URI.create(base)).build(),
                    HttpResponse.BodyHandlers.ofString());
            assertEquals(200, got.statusCode());
            assertEquals("Yan", new YAMLMapper().readTree(got.body()).at("/data/name").asText());
        } finally {
            server.stop(0);
        }
    }
}
