/*
 * Declares a buffered byte sink that is also a WritableByteChannel. Its write methods return the
 * sink itself so calls can be chained, and buffer() exposes an okio Buffer.
 */
package app.core;

import java.nio.channels.WritableByteChannel;

import okio.Buffer;
import okio.ByteString;
import okio.Source;

public interface BufferSink extends Sink, WritableByteChannel {
    Buffer buffer();

    @Override
    void flush();

    BufferSink emit();

    BufferSink emitCompleteSegments();

    BufferSink write(byte[] source);

    BufferSink writeByte(int b);

    BufferSink writeByteString(ByteString byteString);

    BufferSink writeDecimalLong(long v);

    BufferSink writeInt(int i);

    BufferSink writeLong(long v);

    BufferSink writeRange(int offset, int byteCount, byte[] source);

    BufferSink writeShort(int s);

    BufferSink writeUtf8(String string);

    /**
     * Unlike the other write methods, this returns a count rather than the sink, so it cannot be
     * chained.
     */
    long writeAll(Source source);
}
