package app.core;

import android.content.Context;

public final class ContextChecks {
    private ContextChecks() {}

    /** Throws when the licence repository was built without a context. */
    public static void checkContext(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
    }
}
