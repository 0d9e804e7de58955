/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.settings;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

/**
 * String values by name.
 */
public interface Properties {
    /**
     * Gets the value of the name, or null when there is none.
     */
    String getValue(String name);

    /**
     * Sets the value of the name.
     */
    void setValue(String name, String value);

    /**
     * Adds each name and value held here to the list.
     */
    void list(List<Pair<String, String>> list);
}
