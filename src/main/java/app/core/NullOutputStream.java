/*
 * OutputStream whose three write overloads all discard their input; the stateless INSTANCE can be
 * shared.
 */
package app.core;

import java.io.OutputStream;

public final class NullOutputStream extends OutputStream {

    public static final NullOutputStream INSTANCE = new NullOutputStream();

    @Override
    public void write(int b) {
    }

    @Override
    public void write(byte[] b) {
    }

    @Override
    public void write(byte[] b, int off, int len) {
    }
}
