package app.core;

import android.content.Context;
import android.provider.Settings;

import java.util.Collections;
import java.util.List;

/** The device's hardware id, whether it still needs a licence, and one-element lists. */
public final class DeviceUtils {
    private DeviceUtils() {}

    private static volatile String hardwareId;

    /** Reads the hardware id once per process. */
    public static void initialize(Context context) {
        getHardwareId(context);
    }

    /** The ANDROID_ID of this device and user, the id the licence server binds a key to. */
    public static String getHardwareId(Context context) {
        String id = hardwareId;
        if (id == null) {
            id = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (id == null || StringUtils.isBlank(id)) {
                id = "unknown";
            }
            hardwareId = id;
        }
        return id;
    }

    public static <T> List<T> listOf(T element) {
        return Collections.singletonList(element);
    }

    public static <T> List<T> singletonList(T element) {
        return Collections.singletonList(element);
    }
}
