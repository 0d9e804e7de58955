/* Stand-in for StateDB: an in-memory store, written from its callers in this project. */
package com.renrilia.statedb;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Parses conditions.
 */
public class StateDBConditionFactory {
    /**
     * Parses field=value terms joined by ",", all of which must hold. A field is status, parentId
     * or a field of the row's data.
     */
    public StateDBCondition from(String q) {
        List<StateDBCondition> terms = new ArrayList<>();
        for (String term : q.split(",")) {
            String field = StringUtils.substringBefore(term, "=").trim();
            String value = StringUtils.substringAfter(term, "=").trim();
            terms.add(row -> {
                Object actual = switch (field) {
                    case "status" -> row.status;
                    case "parentId" -> row.parentId;
                    default -> row.data.get(field);
                };
                return actual != null && value.equals(actual.toString());
            });
        }
        return row -> terms.stream().allMatch(term -> term.match(row));
    }
}
