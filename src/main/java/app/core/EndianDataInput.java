/*
 * Reads primitive values from a stream in a chosen byte order while counting the bytes consumed in
 * position. The total size is taken from available() at construction, and the stream is marked
 * there. Reads check position against size before touching the stream, and seek can rewind to the
 * start with reset. Multi-byte integers are assembled byte by byte in byteOrder, and readDouble
 * and readFloat inherit that order through readLong and readInt.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

public final class EndianDataInput extends InputStream implements DataInput {
    public static final ByteOrder LITTLE_ENDIAN = ByteOrder.LITTLE_ENDIAN;
    public static final ByteOrder BIG_ENDIAN = ByteOrder.BIG_ENDIAN;
    public final DataInputStream stream;
    public ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
    public final int size;
    /**
     * Counts the bytes consumed since the start; it is compared against size to raise EOFException
     * before reading past the end.
     */
    public int position;

    public EndianDataInput(InputStream inputStream, ByteOrder byteOrder) throws IOException {
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        this.stream = dataInputStream;
        // available() is taken as the whole length, which matches the full content for a
        // ByteArrayInputStream.
        this.size = dataInputStream.available();
        this.position = 0;
        // Marking at offset 0 with a limit of size lets seek reset back to the start, as long as
        // no more than size bytes have been read.
        dataInputStream.mark(this.size);
        this.byteOrder = byteOrder;
    }

    public EndianDataInput(InputStream inputStream) throws IOException {
        this(inputStream, ByteOrder.BIG_ENDIAN);
    }

    public EndianDataInput(byte[] bytes) throws IOException {
        this(new ByteArrayInputStream(bytes));
    }

    @Override // java.io.InputStream
    public final int read() throws IOException {
        this.position++;
        return this.stream.read();
    }

    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int read = this.stream.read(buffer, offset, length);
        this.position += read;
        return read;
    }

    public final int skipBytes(int count) throws IOException {
        // Clamps to the bytes left: with size 10, position 8 and count 5, only 2 bytes are skipped
        // and 2 is returned.
        int min = Math.min(count, this.size - this.position);
        int skipped = 0;
        while (skipped < min) {
            skipped += this.stream.skipBytes(min - skipped);
        }
        this.position += skipped;
        return skipped;
    }

    public final boolean readBoolean() throws IOException {
        this.position++;
        return this.stream.readBoolean();
    }

    public final byte readByte() throws IOException {
        this.position++;
        // The bounds check runs before the stream is touched, so reading past size fails without
        // consuming input.
        if (this.position <= this.size) {
            int read = this.stream.read();
            if (read >= 0) {
                return (byte) read;
            }
            throw new EOFException();
        }
        throw new EOFException();
    }

    public final char readChar() throws IOException {
        this.position += 2;
        // Goes straight to DataInputStream, so chars are always read big-endian, whatever
        // byteOrder says.
        return this.stream.readChar();
    }

    public final double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    public final void readFully(byte[] buffer) throws IOException {
        this.position += buffer.length;
        if (this.position <= this.size) {
            if (this.stream.read(buffer, 0, buffer.length) != buffer.length) {
                throw new IOException("Couldn't read up to the length of buffer");
            }
            return;
        }
        throw new EOFException();
    }

    public final void readFully(byte[] buffer, int offset, int length) throws IOException {
        this.position += length;
        if (this.position <= this.size) {
            if (this.stream.read(buffer, offset, length) != length) {
                throw new IOException("Couldn't read up to the length of buffer");
            }
            return;
        }
        throw new EOFException();
    }

    public final int readInt() throws IOException {
        this.position += 4;
        if (this.position <= this.size) {
            int read = this.stream.read();
            int read2 = this.stream.read();
            int read3 = this.stream.read();
            int read4 = this.stream.read();
            // A -1 from any of the reads makes the OR negative, which is how a short stream is
            // detected.
            if ((read | read2 | read3 | read4) >= 0) {
                if (this.byteOrder == LITTLE_ENDIAN) {
                    // Bytes 01 02 03 04 give 0x04030201 here and 0x01020304 in the big-endian
                    // branch below.
                    return (read4 << 24) + (read3 << 16) + (read2 << 8) + read;
                }
                if (this.byteOrder == BIG_ENDIAN) {
                    return (read << 24) + (read2 << 16) + (read3 << 8) + read4;
                }
                throw new IOException("Invalid byte order: " + this.byteOrder);
            }
            throw new EOFException();
        }
        throw new EOFException();
    }

    public final String readLine() {
        return null;
    }

    public final long readLong() throws IOException {
        this.position += 8;
        if (this.position <= this.size) {
            int read = this.stream.read();
            int read2 = this.stream.read();
            int read3 = this.stream.read();
            int read4 = this.stream.read();
            int read5 = this.stream.read();
            int read6 = this.stream.read();
            int read7 = this.stream.read();
            int read8 = this.stream.read();
            if ((read | read2 | read3 | read4 | read5 | read6 | read7 | read8) >= 0) {
                if (this.byteOrder == LITTLE_ENDIAN) {
                    // Each byte is widened to long before shifting, because an int shift by 32 or
                    // more would wrap and lose the high bytes.
                    return ((long) read8 << 56) + ((long) read7 << 48) + ((long) read6 << 40) + ((long) read5 << 32) + ((long) read4 << 24) + ((long) read3 << 16) + ((long) read2 << 8) + read;
                }
                if (this.byteOrder == BIG_ENDIAN) {
                    return ((long) read << 56) + ((long) read2 << 48) + ((long) read3 << 40) + ((long) read4 << 32) + ((long) read5 << 24) + ((long) read6 << 16) + ((long) read7 << 8) + read8;
                }
                throw new IOException("Invalid byte order: " + this.byteOrder);
            }
            throw new EOFException();
        }
        throw new EOFException();
    }

    public final short readShort() throws IOException {
        this.position += 2;
        if (this.position <= this.size) {
            int read = this.stream.read();
            int read2 = this.stream.read();
            if ((read | read2) < 0) {
                throw new EOFException();
            }
            if (this.byteOrder == LITTLE_ENDIAN) {
                // The cast keeps the sign: bytes FE FF give -2 here, whereas readUnsignedShort
                // returns 65534 for the same input.
                return (short) ((read2 << 8) + read);
            }
            if (this.byteOrder == BIG_ENDIAN) {
                return (short) ((read << 8) + read2);
            }
            throw new IOException("Invalid byte order: " + this.byteOrder);
        }
        throw new EOFException();
    }

    public final String readUTF() throws IOException {
        int before = this.stream.available();
        // DataInputStream decodes modified UTF-8 with a big-endian length prefix regardless of
        // byteOrder; the drop in available() gives the number of bytes consumed.
        String s = this.stream.readUTF();
        this.position += before - this.stream.available();
        return s;
    }

    public final int readUnsignedByte() throws IOException {
        this.position++;
        return this.stream.readUnsignedByte();
    }

    public final int readUnsignedShort() throws IOException {
        this.position += 2;
        if (this.position <= this.size) {
            int read = this.stream.read();
            int read2 = this.stream.read();
            if ((read | read2) < 0) {
                throw new EOFException();
            }
            if (this.byteOrder == LITTLE_ENDIAN) {
                return (read2 << 8) + read;
            }
            if (this.byteOrder == BIG_ENDIAN) {
                return (read << 8) + read2;
            }
            throw new IOException("Invalid byte order: " + this.byteOrder);
        }
        throw new EOFException();
    }

    public final int available() throws IOException {
        return this.stream.available();
    }

    public final synchronized void mark(int readLimit) {
        this.stream.mark(readLimit);
    }

    // Moves to an absolute offset, rewinding to the start first when seeking backwards.
    public final void seek(long j) throws IOException {
        long j2 = j;
        // A backward seek rewinds to offset 0, skips the full target and re-marks so a later
        // rewind still works; a forward seek skips only the difference. With position 20, seek(5)
        // skips 5 from the start; with position 10, seek(15) skips 5.
        if (this.position > j2) {
            this.position = 0;
            this.stream.reset();
            this.stream.mark(this.size);
        } else {
            j2 -= this.position;
        }
        // A short skip, such as a seek beyond size, is reported as an IOException.
        if (skipBytes((int) j2) != ((int) j2)) {
            throw new IOException("Couldn't seek up to the byteCount");
        }
    }
}
