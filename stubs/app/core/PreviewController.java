/*
 * Stand-in: the camera preview's controller, a library internal that ActionDispatcher's kind 1 shares a class
 * with (it takes a pending preview task off the controller's handler). Only the handler that kind reads.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

public class PreviewController {
    public final Handler handler = new Handler(Looper.getMainLooper());
}
