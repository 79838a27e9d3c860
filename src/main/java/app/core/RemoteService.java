/*
 * Marker interface for a Binder interface that adds nothing to IInterface.
 */
package app.core;

import android.os.IInterface;

public interface RemoteService extends IInterface {
}
