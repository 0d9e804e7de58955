/*
 * Serves a servant catalog over HTTP on 127.0.0.1. The constructor flattens the catalog tree into
 * one list of descriptions. start binds a JDK HttpServer and sends every exchange to handle.
 * handle turns the body and the decoded query pairs into a ServantContext, and answer routes the
 * method and path through route, then builds and runs the description's servant. The status
 * travels only through the context's $status value: answer sets it on both the success and the
 * failure path, and handle reads it last to choose the HTTP status, while format chooses the
 * serializer.
 */
package com.renrilia.statedb.openapi.demo;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLMapper;
import com.renrilia.backend.Servant;
import com.renrilia.backend.ServantContext;
import com.renrilia.backend.ServantEnv;
import com.renrilia.backend.description.ServiceDescription;
import com.renrilia.backend.description.catalog.ServantCatalog;
import com.renrilia.backend.description.catalog.ServantCatalogNode;
import com.renrilia.settings.DefaultProperties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.statedb.openapi.service.ApiCatalog;
import com.renrilia.util.except.CodedException;
import com.renrilia.util.except.ExceptionFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Demo host of the plug-in: loads the catalog in demo/api.xml and serves it over HTTP on
 * 127.0.0.1. Each request is routed to a description by its patterns, the description's servant
 * is run, and the message's root is written back as JSON, or as YAML when format is yaml.
 */
public class DemoServer {
    protected static final Logger LOG = LoggerFactory.getLogger(DemoServer.class);
    /**
     * Shared by every exchange; the tests also use json to convert answers into the shape the host
     * writes.
     */
    protected static final ObjectMapper json = new ObjectMapper();
    protected static final ObjectMapper yaml = new YAMLMapper();

    /**
     * Filled once by the constructor, depth-first with each node's own descriptions before its
     * children's; route tries them in this order, so the first matching pattern wins.
     */
    protected final List<ServiceDescription> descriptions = new ArrayList<>();

    public DemoServer(ServantCatalog catalog) {
        collect(catalog.getRoot());
    }

    public static void main(String[] args) throws Exception {
        // With no argument the port is 8080; an argument that is not a number fails with
        // NumberFormatException before anything starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port);
        // The port is read back from the bound address, so with port 0 the log shows the port the
        // system picked.
        LOG.info("Listening on http://127.0.0.1:{}", server.getAddress().getPort());
    }

    /**
     * Starts serving demo/api.xml on the port of 127.0.0.1; port 0 takes a free one.
     */
    public static HttpServer start(int port) throws Exception {
        DemoServer demo = new DemoServer(loadCatalog("/demo/api.xml"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // One context at "/" sends every path to handle, including paths with no description,
        // which answer turns into a 404.
        server.createContext("/", demo::handle);
        server.start();
        return server;
    }

    /**
     * Loads a catalog from the root element of an XML resource.
     */
    public static ApiCatalog loadCatalog(String resource) throws Exception {
        // A missing resource gives a null stream, which the parser rejects, so a bad resource name
        // fails here rather than at the first request.
        try (InputStream in = DemoServer.class.getResourceAsStream(resource)) {
            ApiCatalog catalog = new ApiCatalog();
            // The catalog is configured from the document's root element, with empty properties.
            catalog.configure(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getDocumentElement(), new DefaultProperties());
            return catalog;
        }
    }

    protected void collect(ServantCatalogNode node) {
        descriptions.addAll(node.getDescriptions());
        node.getChildren().forEach(this::collect);
    }

    /**
     * Finds the description with a pattern that matches "/" + method + path, and puts the path's
     * {name} parts into the context.
     *
     * @return the description, or null when none matches.
     */
    public ServiceDescription route(String method, String path, ServantContext ctx) {
        // Example: GET "/api/users/ann" becomes "/get/api/users/ann", which splits into ["",
        // "get", "api", "users", "ann"]. The -1 limit keeps trailing empty parts, so "/api/users/"
        // still has five parts, and {id} binds to "". The method is lower-cased, so patterns must
        // use a lower-case method segment, while path segments are compared case-sensitively.
        String[] parts = ("/" + method.toLowerCase() + path).split("/", -1);
        for (ServiceDescription desc : descriptions) {
            for (String pattern : desc.getPattern()) {
                String[] expected = pattern.split("/", -1);
                // A fresh map for each pattern keeps the bindings of a pattern that fails part-way
                // from reaching the context.
                Map<String, String> params = new HashMap<>();
                boolean match = expected.length == parts.length;
                // The loop stops at the first segment that differs; a part count that differs
                // fails before any segment is compared.
                for (int i = 0; match && i < parts.length; i++) {
                    if (expected[i].startsWith("{") && expected[i].endsWith("}")) {
                        params.put(expected[i].substring(1, expected[i].length() - 1), parts[i]);
                    } else {
                        match = expected[i].equals(parts[i]);
                    }
                }
                if (match) {
                    // Path parameters are written after handle has set the query pairs, so {id}
                    // overrides a query parameter of the same name.
                    params.forEach(ctx::setValue);
                    return desc;
                }
            }
        }
        return null;
    }

    /**
     * Answers one request: routes it, runs the servant and gives the root to write back, leaving
     * the HTTP status in the context's $status. A failure gives its code and reason.
     */
    public Map<String, Object> answer(String method, String path, ServantContext ctx) {
        try {
            ServiceDescription desc = route(method, path, ctx);
            if (desc == null) {
                // The status is set before throwing so that the catch below keeps 404 instead of
                // falling back to 500.
                PropertiesConstants.setInt(ctx, "$status", 404);
                throw ExceptionFactory.build(ctx, "NotFound", "No api for {} {}", method, path);
            }
            // The module is a class name that is loaded by reflection and needs a no-argument
            // constructor. Each request gets a new servant, created before action and closed
            // afterwards, even when action throws.
            try (Servant servant = (Servant) Class.forName(desc.getModule())
                    .getDeclaredConstructor().newInstance()) {
                servant.create(desc);
                // The int that action returns is not checked, so a failure shows only as an
                // exception or as a $status the servant sets.
                servant.action(ctx, new ServantEnv());
            }
            // Keeps a status the servant set, such as 404 for an unknown id, and otherwise writes
            // 200.
            PropertiesConstants.setInt(ctx, "$status", PropertiesConstants.getInt(ctx, "$status", 200));
            return ctx.getMessage().getRoot();
        } catch (Exception ex) {
            // Keeps a status set earlier, such as the 404 from routing or a 400 from the servant,
            // and only otherwise writes 500.
            PropertiesConstants.setInt(ctx, "$status", PropertiesConstants.getInt(ctx, "$status", 500));
            Map<String, Object> error = new LinkedHashMap<>();
            // A CodedException supplies its own code; any other exception gives its simple class
            // name, such as JsonException for a body that does not parse.
            error.put("code", ex instanceof CodedException coded ? coded.getCode() : ex.getClass().getSimpleName());
            error.put("reason", ex.getMessage());
            return error;
        }
    }

    protected void handle(HttpExchange exchange) throws IOException {
        // The whole body is read as UTF-8 text; it is parsed into a message only when a servant
        // asks for one.
        ServantContext ctx = new ServantContext(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        // The raw query is split before decoding, so an encoded & or = stays inside its value:
        // "q=a%3Db" sets q to "a=b".
        String query = exchange.getRequestURI().getRawQuery();
        // StringUtils.split skips empty pieces, so "a=1&&b=2" gives two pairs and a null query
        // gives none. A pair with no "=" sets its name to the empty string.
        for (String pair : StringUtils.split(StringUtils.defaultString(query), '&')) {
            ctx.setValue(URLDecoder.decode(StringUtils.substringBefore(pair, "="), StandardCharsets.UTF_8),
                    URLDecoder.decode(StringUtils.substringAfter(pair, "="), StandardCharsets.UTF_8));
        }
        Map<String, Object> root = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), ctx);

        // Read after answer, so either the query's format or a value the servant set decides; the
        // check ignores case, and any other value gives JSON.
        boolean asYaml = "yaml".equalsIgnoreCase(PropertiesConstants.getString(ctx, "format", ""));
        byte[] body = (asYaml ? yaml : json).writeValueAsBytes(root);
        exchange.getResponseHeaders().set("Content-Type", asYaml ? "application/yaml" : "application/json");
        // The body is already in memory, so its exact length goes in the header.
        exchange.sendResponseHeaders(PropertiesConstants.getInt(ctx, "$status", 500), body.length);
        // Closing the response stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
