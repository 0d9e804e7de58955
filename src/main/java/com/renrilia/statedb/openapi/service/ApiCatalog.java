package com.renrilia.statedb.openapi.service;

import com.renrilia.backend.description.catalog.ServantCatalog;
import com.renrilia.backend.description.catalog.ServantCatalogNode;
import com.renrilia.settings.Properties;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.statedb.openapi.annotation.ApiEntity;
import com.renrilia.statedb.openapi.annotation.ApiOperation;
import com.renrilia.util.ReflectionTools;
import com.renrilia.util.Routine;
import com.renrilia.util.XmlTools;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * OpenAPI catalog
 *
 * <p>Notice: OpenAPI catalog will load POJO classes with anntoation <tt>ApiEntity</tt>
 * declared. Just like this: <code><pre>{@code
   <catalog name="api">
    <package>com.renrilia.statedb.test</package>
   </catalog>
   }</pre></code>
 *
 * <p>Every operation of an entity is registered on path "{catalog}/{entity name}@{operation name}".
 */
public class ApiCatalog extends ServantCatalog.Abstract {
    /**
     * Configure module.
     *
     * @param e
     * @param p
     */
    public void configure(Element e, Properties p) {
        // Catalog settings are read from this element, with the given properties passed in
        // alongside it.
        Properties props = new XmlElementProperties(e, p);
        configure(props);

        Routine.run(getLogActivity(), () -> {
            // Update API catalog tree
            LOG.info("{} Load service from annotations.", getLogActivity());
            // Scanning starts at the catalog root; nested catalog elements add child nodes beneath
            // it.
            scan(e, root, p);
        });
    }

    /**
     * Determines if the node is root node.
     *
     * @param node
     * @return
     */
    @Override
    protected boolean isRoot(ServantCatalogNode node) {
        String path = node.getPath().getPath();
        // Only a path of exactly "/" counts as root; the empty check just guards the equals call.
        return StringUtils.isNotEmpty(path) && path.equals("/");
    }

    /**
     * Gets catalog XML tag name.
     *
     * @return String.
     */
    @Override
    protected String getCatalogTagName() {
        return "catalog";
    }

    /**
     * Gets catalog XML attribute name.
     *
     * @return String.
     */
    @Override
    protected String getCatalogAttrName() {
        return "name";
    }

    /**
     * Gets default servant class name.
     *
     * @return String
     */
    @Override
    protected String getServantDftClass() {
        return ApiDelegate.class.getName();
    }

    /**
     * Scan api description.
     *
     * @param home
     * @param node
     * @param props
     */
    protected void scan(Element home, ServantCatalogNode node, Properties props) {
        NodeList children = home.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            // Text, comment and other non-element children are skipped.
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            scanElement((Element) n, node, props);
        }

        // Scan from package
        String pkg = XmlTools.getString(home, "package", null);
        if (StringUtils.isNotEmpty(pkg)) {
            scanPackage(pkg, node, props);
        }
    }

    /**
     * Scan package.
     *
     * @param pkg
     */
    protected void scanPackage(String pkg, ServantCatalogNode node, Properties props) {
        Set<Class<?>> classes = new HashSet<>();
        // A set is used, so a class is registered only once per scan.
        ReflectionTools.getTypesAnnotatedWith(classes, ApiEntity.class, pkg);

        for (Class<?> clazz : classes) {
            ApiEntity entity = clazz.getAnnotation(ApiEntity.class);
            // Skip classes from the scan that return no ApiEntity annotation.
            if (entity == null) {
                continue;
            }

            ApiOperation[] operations = entity.operations();
            for (ApiOperation operation : operations) {
                // Under node "/api", entity "user" gives "/api/user"; at the root it gives
                // "/user", not "//user".
                String path = String.format("%s/%s",
                        isRoot(node) ? "" : node.getPath(), entity.name());
                ApiDescription desc =
                        new ApiDescription(path, getServantDftClass(), entity, operation, clazz);
                node.add(desc);
            }
        }
    }

    /**
     * Scan XML element.
     *
     * @param e
     */
    protected void scanElement(Element e, ServantCatalogNode node, Properties props) {
        String tag = e.getNodeName();
        if (tag.equals(getCatalogTagName())) {
            String name = e.getAttribute(getCatalogAttrName());
            // A catalog element without a name is ignored, together with everything inside it.
            if (StringUtils.isNotEmpty(name)) {
                ServantCatalogNode child = newCatalogNode(name, node);
                scan(e, child, props);
            }
            return;
        }
    }
}
