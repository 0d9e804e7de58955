/* Stand-in for StateDB: an in-memory store, written from its callers in this project. */
package com.renrilia.statedb;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.renrilia.util.Types;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A table of rows by id, kept in insertion order; each row holds its object as a map.
 */
public class StateDBTable {
    protected static final ObjectMapper mapper = new ObjectMapper();

    protected final Map<String, StateDBRow<Map<String, Object>>> rows = new LinkedHashMap<>();

    /**
     * Stores the object under the id, replacing a row of the same id.
     */
    public void insert(String id, Object obj, String status, String parentId) {
        rows.put(id, new StateDBRow<>(id, status, parentId, mapper.convertValue(obj, Types.StringObjectMap)));
    }

    /**
     * Gets the row's data converted to the type, or the whole row for a StateDBRow type, or null
     * when there is no row.
     */
    public <T> T get(String id, JavaType type) {
        StateDBRow<Map<String, Object>> row = rows.get(id);
        return row == null ? null : convert(row, type);
    }

    /**
     * Merges the object's non-null fields into the row's data.
     */
    public void patch(String id, Object obj) {
        StateDBRow<Map<String, Object>> row = rows.get(id);
        if (row != null) {
            Map<String, Object> fields = mapper.convertValue(obj, Types.StringObjectMap);
            fields.values().removeIf(Objects::isNull);
            row.data.putAll(fields);
        }
    }

    public void delete(String id) {
        rows.remove(id);
    }

    public void setStatus(String id, String status) {
        StateDBRow<Map<String, Object>> row = rows.get(id);
        if (row != null) {
            row.status = status;
        }
    }

    public void setParent(String id, String parentId) {
        StateDBRow<Map<String, Object>> row = rows.get(id);
        if (row != null) {
            row.parentId = parentId;
        }
    }

    /**
     * Adds at most limit rows, converted to the type, after skipping offset.
     */
    public <T> void list(List<T> result, JavaType type, int limit, int offset) {
        query(row -> true, result, type, limit, offset);
    }

    /**
     * Adds at most limit of the rows that match the condition, converted to the type, after
     * skipping offset.
     */
    public <T> void query(StateDBCondition condition, List<T> result, JavaType type, int limit, int offset) {
        rows.values().stream().filter(condition::match).skip(offset).limit(limit)
                .forEach(row -> result.add(convert(row, type)));
    }

    protected <T> T convert(StateDBRow<Map<String, Object>> row, JavaType type) {
        return mapper.convertValue(type.getRawClass() == StateDBRow.class ? row : row.data, type);
    }
}
