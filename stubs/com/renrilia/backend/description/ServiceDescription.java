/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.backend.description;

import com.renrilia.settings.Properties;
import com.renrilia.xscript.Logiclet;

import org.apache.commons.lang3.EnumUtils;

/**
 * The description of a service: where it stands in the catalog, the routes it answers and the
 * servant that serves it.
 */
public interface ServiceDescription {
    /**
     * How much of a request is logged.
     */
    enum LogType {
        NONE, BRIEF, DETAIL;

        /**
         * Gets the log type of the name, in any case; BRIEF for an unknown name.
         */
        public static LogType from(String name) {
            return EnumUtils.getEnumIgnoreCase(LogType.class, name, BRIEF);
        }
    }

    long getTimestamp();

    boolean isExpired(long now);

    void expire(long now);

    void expireAt(long now, long time);

    LogType getLogType();

    String getVisible();

    String getAcGroup();

    String[] getPattern();

    String getPrivilege();

    String getName();

    String getNote();

    String getPath();

    /**
     * Gets the class name of the servant.
     */
    String getModule();

    Properties getProperties();

    Logiclet getSwaggerLogiclet();

    Logiclet getScript(String method);
}
