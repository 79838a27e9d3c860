/*
 * Declares one accessor through which implementers hand over an Android Bundle.
 */
package app.core;

import android.os.Bundle;

public interface BundleProvider {

  Bundle getBundle();
}
