/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.settings;

import org.w3c.dom.Element;

/**
 * Properties set here, else the element's attributes, else the parent's.
 */
public class XmlElementProperties extends DefaultProperties {
    protected final Element element;
    protected final Properties parent;

    public XmlElementProperties(Element element, Properties parent) {
        this.element = element;
        this.parent = parent;
    }

    @Override
    public String getValue(String name) {
        String value = super.getValue(name);
        if (value != null) {
            return value;
        }
        if (element.hasAttribute(name)) {
            return element.getAttribute(name);
        }
        return parent == null ? null : parent.getValue(name);
    }
}
