/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.settings;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Typed access to properties; a value that is absent or does not parse gives the default.
 */
public final class PropertiesConstants {
    private PropertiesConstants() {
    }

    public static String getString(Properties p, String name, String dft) {
        String value = p.getValue(name);
        return value == null ? dft : value;
    }

    public static void setString(Properties p, String name, String value) {
        p.setValue(name, value);
    }

    public static int getInt(Properties p, String name, int dft) {
        try {
            return Integer.parseInt(p.getValue(name));
        } catch (NumberFormatException ex) {
            return dft;
        }
    }

    public static void setInt(Properties p, String name, int value) {
        p.setValue(name, String.valueOf(value));
    }

    public static boolean getBoolean(Properties p, String name, boolean dft) {
        Boolean value = BooleanUtils.toBooleanObject(p.getValue(name));
        return value == null ? dft : value;
    }
}
