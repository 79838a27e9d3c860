package app.core;

import java.io.Closeable;

public abstract class KeyedCloseable extends TaskDispatcher implements Closeable, AutoCloseable {
	static {
		// Runs once when the class loads, passing TaskDispatcher.KEY under the name baseKey.
		Intrinsics.g(TaskDispatcher.KEY, "baseKey");
	}
}
