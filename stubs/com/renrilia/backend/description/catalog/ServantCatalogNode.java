/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.backend.description.catalog;

import com.renrilia.backend.description.ServiceDescription;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of the catalog tree: its path, its child nodes and its descriptions.
 */
public class ServantCatalogNode {
    protected final Path path;
    protected final List<ServantCatalogNode> children = new ArrayList<>();
    protected final Map<String, ServiceDescription> descriptions = new LinkedHashMap<>();

    public ServantCatalogNode(String path) {
        this.path = new Path(path);
    }

    public Path getPath() {
        return path;
    }

    /**
     * Adds the description, replacing one of the same path.
     */
    public void add(ServiceDescription desc) {
        descriptions.put(desc.getPath(), desc);
    }

    public List<ServantCatalogNode> getChildren() {
        return children;
    }

    public Collection<ServiceDescription> getDescriptions() {
        return descriptions.values();
    }

    /**
     * The path of a node, such as "/" or "/api".
     */
    public static class Path {
        protected final String path;

        public Path(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        @Override
        public String toString() {
            return path;
        }
    }
}
