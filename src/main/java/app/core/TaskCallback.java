/*
 * Callback that receives a finished Play services Task through complete.
 */
package app.core;

import com.google.android.gms.tasks.Task;

public interface TaskCallback {

    void complete(Task result);
}
