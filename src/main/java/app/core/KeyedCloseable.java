package app.core;

import java.io.Closeable;

import kotlinx.coroutines.CoroutineDispatcher;

public abstract class KeyedCloseable extends CoroutineDispatcher implements Closeable, AutoCloseable {
	static {
		// Runs once when the class loads, passing CoroutineDispatcher.Key under the name baseKey.
		Intrinsics.checkNotNullParameter(CoroutineDispatcher.Key, "baseKey");
	}
}
