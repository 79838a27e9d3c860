/*
 * Writer that gathers everything written into an in-memory StringBuilder, starting with room for
 * 1024 characters, and returns the text from toString. close and flush do nothing, so the text
 * stays readable and writable after closing.
 */
package app.core;

import java.io.Serializable;
import java.io.Writer;

public final class StringBuilderWriter extends Writer implements Serializable {


    public final StringBuilder buffer;

    public StringBuilderWriter() {
        this.buffer = new StringBuilder(1024);
    }

    @Override
    public final Writer append(char value) {
        this.buffer.append(value);
        return this;
    }

    @Override
    public final void close() {
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void write(char[] cBuf, int off, int len) {
        // Null arrays and strings are skipped here, whereas the append methods pass null on to
        // StringBuilder, which adds the text null.
        if (cBuf != null) {
            this.buffer.append(cBuf, off, len);
        }
    }

    @Override
    public final void write(String str) {
        if (str != null) {
            this.buffer.append(str);
        }
    }

    @Override
    public final Writer append(CharSequence value) {
        this.buffer.append(value);
        return this;
    }

    @Override
    public final Writer append(CharSequence value, int startAt, int endAt) {
        this.buffer.append(value, startAt, endAt);
        return this;
    }

    @Override
    public final String toString() {
        return this.buffer.toString();
    }
}
