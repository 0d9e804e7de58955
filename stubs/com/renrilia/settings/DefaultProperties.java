/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.settings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Properties held in a map, in the order they were set.
 */
public class DefaultProperties implements Properties {
    protected final Map<String, String> values = new LinkedHashMap<>();

    @Override
    public String getValue(String name) {
        return values.get(name);
    }

    @Override
    public void setValue(String name, String value) {
        values.put(name, value);
    }

    @Override
    public void list(List<Pair<String, String>> list) {
        values.forEach((name, value) -> list.add(Pair.of(name, value)));
    }
}
