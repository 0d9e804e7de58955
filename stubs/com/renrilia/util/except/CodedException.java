/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.util.except;

/**
 * An unchecked exception that carries an error code.
 */
public class CodedException extends RuntimeException {
    protected final String code;

    public CodedException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
