package app.core;

import java.nio.channels.WritableByteChannel;

/**
 * Every write returns a BufferSink, so calls can be chained.
 */
public interface BufferSink extends Sink, WritableByteChannel {
    Buffer2 buffer();

    @Override
    void flush();

    BufferSink emit();

    BufferSink emitCompleteSegments();

    BufferSink write(byte[] source);

    BufferSink writeByte(int b);

    BufferSink writeByteString(ByteData byteString);

    BufferSink writeDecimalLong(long v);

    BufferSink writeInt(int i);

    BufferSink writeLong(long v);

    BufferSink writeRange(int offset, int byteCount, byte[] source);

    BufferSink writeShort(int s);

    BufferSink writeUtf8(String string);

    long writeAll(DataSource source);
}
