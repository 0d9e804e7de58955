/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.util.except;

import com.renrilia.settings.Properties;

import org.slf4j.helpers.MessageFormatter;

/**
 * Builds coded exceptions, filling each {} of the message with the next argument.
 */
public final class ExceptionFactory {
    private ExceptionFactory() {
    }

    public static CodedException build(Properties ctx, String code, String message, Object... args) {
        return build(code, message, args);
    }

    public static CodedException build(String code, String message, Object... args) {
        return new CodedException(code, MessageFormatter.arrayFormat(message, args).getMessage());
    }
}
