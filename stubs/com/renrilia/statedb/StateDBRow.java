/* Stand-in for StateDB: an in-memory store, written from its callers in this project. */
package com.renrilia.statedb;

/**
 * A row: its id, status, parent id and data.
 */
public class StateDBRow<T> {
    protected String id;
    protected String status;
    protected String parentId;
    protected T data;

    public StateDBRow() {
    }

    public StateDBRow(String id, String status, String parentId, T data) {
        this.id = id;
        this.status = status;
        this.parentId = parentId;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getParentId() {
        return parentId;
    }

    public T getData() {
        return data;
    }
}
