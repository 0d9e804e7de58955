/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.json;

/**
 * A failed JSON conversion or parse.
 */
public class JsonException extends RuntimeException {
    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
