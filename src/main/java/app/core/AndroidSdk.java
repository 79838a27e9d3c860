package app.core;

import java.lang.reflect.Field;

/**
 * A utility class to get Android SDK version.
 */
public abstract class AndroidSdk {
    /**
     * The Android SDK version value, or null when it cannot be read.
     */
    public static final Integer sdkInt;

    static {
        Integer sdkInt1 = null;
        try {
            // Reflection lets this class load where android.os.Build is absent. Any Throwable
            // there leaves the value null.
            Class<?> versionClass = Class.forName("android.os.Build$VERSION");
            Field sdkIntField = versionClass.getField("SDK_INT");
            Object value = sdkIntField.get(null);
            if (value instanceof Integer) {
                sdkInt1 = (Integer) value;
            }
        } catch (Throwable e) {
            // Ignored(reflection failed).
        }
        // Zero or negative values are treated as unreadable and stored as null.
        if (sdkInt1 != null && sdkInt1 > 0) {
            sdkInt = sdkInt1;
        } else {
            sdkInt = null;
        }
    }
}
