/*
 * Static helpers for Java callers: a lifecycle owner's coroutine scope, and a check of the camera
 * and storage permissions.
 */
package app.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.CoroutineScope;

/** The coroutine scope of a screen's lifecycle. */
public final class AppUtils {
    private AppUtils() {}

    public static CoroutineScope getLifecycleScope(LifecycleOwner owner) {
        // The scope is tied to the owner's lifecycle, so work launched in it is cancelled when the
        // owner is destroyed.
        return LifecycleOwnerKt.getLifecycleScope(owner);
    }

    /** Camera granted and, on Android 11 and later, all-files access granted. */
    public static boolean hasAllPermissions(Context context) {
        boolean camera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        // Before Android 11 (API 30) only the camera grant counts; from then on the app also needs
        // all-files access.
        return camera && (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager());
    }
}
