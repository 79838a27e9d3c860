/*
 * Holds a signature image's bytes together with its width and height as a value object. Equality,
 * hashing and the text form are all built from those three fields.
 */
package app.core;

import java.util.Arrays;

public final class ProcessedSignature {
    public final byte[] bytes;
    public final int width;
    public final int height;

    public ProcessedSignature(byte[] bytes, int width, int height) {
        this.bytes = bytes;
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ProcessedSignature)) return false;
        ProcessedSignature that = (ProcessedSignature) other;
        if (!Intrinsics.areEqual(this.bytes, that.bytes)) return false;
        if (this.width != that.width) return false;
        return this.height == that.height;
    }

    @Override
    public final int hashCode() {
        // Starts from the content hash of the byte array times 31, folds in the width through
        // Hashing.addHash, and adds the height's hash last.
        int result = Arrays.hashCode(this.bytes) * 31;
        result = Hashing.addHash(this.width, result, 31);
        return Integer.hashCode(this.height) + result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = HashCombiner.startBuilder("ProcessedSignature(bytes=", Arrays.toString(this.bytes), ", width=");
        sb.append(this.width);
        sb.append(", height=");
        return Hashing.appendAndFinish(this.height, ")", sb);
    }
}
