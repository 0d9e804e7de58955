/* Stand-in for StateDB: an in-memory store, written from its callers in this project. */
package com.renrilia.statedb;

/**
 * Gives the StateDB of a name; there is one, named "default".
 */
public final class StateDBFactory {
    private static final StateDB defaultDB = new StateDB();

    private StateDBFactory() {
    }

    /**
     * Gets the db of the name, or null when there is none.
     */
    public static StateDB getDB(String name) {
        return "default".equals(name) ? defaultDB : null;
    }
}
