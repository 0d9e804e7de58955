/* Stand-in for StateDB: an in-memory store, written from its callers in this project. */
package com.renrilia.statedb;

import java.util.Map;

/**
 * A condition that a row matches or not.
 */
@FunctionalInterface
public interface StateDBCondition {
    boolean match(StateDBRow<Map<String, Object>> row);
}
