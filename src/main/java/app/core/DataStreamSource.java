/*
 * Contract for opening an input stream from an offset and a buffer.
 */
package app.core;

import java.io.InputStream;

public interface DataStreamSource {
    InputStream open(int offset, byte[] buffer);
}
