package app.core;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * Byte input readable through typed read methods and also as a ReadableByteChannel. Reads that
 * declare EOFException throw it when the input runs out before enough bytes are read.
 */
public interface BufferedInput extends ByteSource, ReadableByteChannel {
    boolean exhausted();

    short readShort() throws EOFException;

    Buffer2 buffer();

    void readTo(Buffer2 sink, long byteCount) throws EOFException;

    byte[] readByteArray();

    void require(long byteCount);

    ByteSequence readByteStringOf(long byteCount);

    void readFully(byte[] sink) throws EOFException;

    long readDecimalLong() throws EOFException;

    void skip(long byteCount);

    InputStream inputStream();

    String readUtf8(long byteCount) throws EOFException;

    String readUtf8Line() throws EOFException;

    int readInt();

    ByteSequence readByteString();

    String readString(Charset charset);

    long readHexLong() throws EOFException;

    byte readByte();

    PeekedInput peek();

    int select(FixedObjectList options);

    long readLong() throws EOFException;

    boolean request(long byteCount);

    boolean rangeEquals(long offset, ByteSequence bytes);
}
