/*
 * Contract for a timeout in milliseconds and a y41 built from bk; static setup also constructs
 * dk(6000L, 1).
 */
package app.core;

import app.core.bk;
import app.core.dk;
import app.core.y41;

public interface TimeoutPolicy {

    public static final dk DEFAULT_TIMEOUT = new dk(6000L, 0);

    boolean initialized = initialize();

    static boolean initialize() {
        new dk(6000L, 1);
        return true;
    }

    long getTimeoutMillis();

    y41 createRequest(bk args);
}
