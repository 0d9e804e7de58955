/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.util;

import com.renrilia.settings.Properties;

/**
 * An object configured from properties.
 */
public interface Configurable {
    void configure(Properties p);
}
