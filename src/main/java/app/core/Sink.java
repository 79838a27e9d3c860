package app.core;

import okio.Buffer;
import okio.Timeout;

import java.io.Closeable;
import java.io.Flushable;

/** Receives a stream of bytes, which can be written to. */
public interface Sink extends Closeable, Flushable {

	void write(Buffer source, long byteCount);

	/**
	 * Redeclared without throws, so callers of flush and close catch no IOException.
	 */
	@Override
	void flush();

	Timeout timeout();

	@Override
	void close();
}
