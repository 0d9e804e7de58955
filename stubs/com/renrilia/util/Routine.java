/* Stand-in for the host framework, written from its callers in this project. */
package com.renrilia.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a piece of work and logs its activity and the time it took.
 */
public final class Routine {
    private static final Logger LOG = LoggerFactory.getLogger(Routine.class);

    private Routine() {
    }

    public static void run(String activity, Runnable routine) {
        long start = System.currentTimeMillis();
        try {
            routine.run();
        } finally {
            LOG.info("{} Done in {} ms.", activity, System.currentTimeMillis() - start);
        }
    }
}
