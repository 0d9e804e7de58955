/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML access.
 */
public final class XmlTools {
    private XmlTools() {
    }

    /**
     * Gets the attribute of the name, else the text of the first child element of that name,
     * else the default.
     */
    public static String getString(Element e, String name, String dft) {
        if (e.hasAttribute(name)) {
            return e.getAttribute(name);
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) {
                return n.getTextContent().trim();
            }
        }
        return dft;
    }
}
