/*
 * Empty interface extending IInterface that declares no methods of its own.
 */
package app.core;

import android.os.IInterface;

public interface BinderInterface extends IInterface {
}
