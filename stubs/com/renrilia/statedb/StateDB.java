/* Stand-in for StateDB: an in-memory store, written from its callers in this project. */
package com.renrilia.statedb;

import java.util.HashMap;
import java.util.Map;

/**
 * A db of tables by name.
 */
public class StateDB {
    protected final Map<String, StateDBTable> tables = new HashMap<>();

    /**
     * Gets the table of the name, made on first use.
     */
    public StateDBTable of(String table) {
        return tables.computeIfAbsent(table, name -> new StateDBTable());
    }

    public StateDBConditionFactory newConditionFactory() {
        return new StateDBConditionFactory();
    }
}
