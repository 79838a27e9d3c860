/*
 * Declares a buffered, read-only byte source that is both an okio Source and a NIO
 * ReadableByteChannel. It offers typed reads (bytes, shorts, ints, longs, decimal and hex numbers,
 * UTF-8 text and lines, byte strings), lookahead through request, require, peek and rangeEquals,
 * and option matching through select. Only some reads declare EOFException.
 */
package app.core;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;
import okio.Source;

public interface BufferedInput extends Source, ReadableByteChannel {
    boolean exhausted();

    short readShort() throws EOFException;

    Buffer buffer();

    void readTo(Buffer sink, long byteCount) throws EOFException;

    byte[] readByteArray();

    void require(long byteCount);

    ByteString readByteStringOf(long byteCount);

    void readFully(byte[] sink) throws EOFException;

    long readDecimalLong() throws EOFException;

    void skip(long byteCount);

    InputStream inputStream();

    String readUtf8(long byteCount) throws EOFException;

    String readUtf8Line() throws EOFException;

    int readInt();

    ByteString readByteString();

    String readString(Charset charset);

    long readHexLong() throws EOFException;

    byte readByte();

    BufferedSource peek();

    int select(FixedObjectList options);

    long readLong() throws EOFException;

    boolean request(long byteCount);

    boolean rangeEquals(long offset, ByteString bytes);
}
