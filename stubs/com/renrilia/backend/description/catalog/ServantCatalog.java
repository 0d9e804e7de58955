/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.backend.description.catalog;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A tree of service descriptions, from its root node at "/".
 */
public interface ServantCatalog {
    ServantCatalogNode getRoot();

    /**
     * The base of catalogs that build their tree from XML.
     */
    abstract class Abstract implements ServantCatalog {
        protected static final Logger LOG = LoggerFactory.getLogger(ServantCatalog.class);

        protected final ServantCatalogNode root = new ServantCatalogNode("/");

        protected String logActivity = "";

        /**
         * Configures the catalog; its log activity is its name.
         */
        public void configure(Properties p) {
            logActivity = String.format("[%s]",
                    PropertiesConstants.getString(p, "name", getClass().getSimpleName()));
        }

        public String getLogActivity() {
            return logActivity;
        }

        @Override
        public ServantCatalogNode getRoot() {
            return root;
        }

        /**
         * Makes a child node of the parent, at the parent's path + "/" + name.
         */
        protected ServantCatalogNode newCatalogNode(String name, ServantCatalogNode parent) {
            String path = parent.getPath().getPath();
            ServantCatalogNode child =
                    new ServantCatalogNode(path.endsWith("/") ? path + name : path + "/" + name);
            parent.children.add(child);
            return child;
        }

        protected abstract boolean isRoot(ServantCatalogNode node);

        protected abstract String getCatalogTagName();

        protected abstract String getCatalogAttrName();

        protected abstract String getServantDftClass();
    }
}
