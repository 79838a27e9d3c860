/*
 * Source that decompresses bytes from an upstream BufferedSource through an Inflater into the
 * sink's buffer segments. read keeps calling inflate until bytes come out, the compressed stream
 * ends, or upstream runs dry. inflate feeds the inflater at most one upstream segment at a time
 * and tracks the fed but unconsumed bytes in pendingInput, skipping consumed bytes from the source
 * after each call. close ends the inflater and closes the source once, and later inflate calls
 * throw.
 */
package app.core;

import java.io.EOFException;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class InflaterSource implements Source {
    public boolean closed;
    public final Inflater inflater;
    /**
     * Count of bytes given to setInput that have not yet been skipped from source. While it is
     * nonzero, the inflater still refers to the head segment's data.
     */
    public int pendingInput;
    public final BufferedSource source;

    public InflaterSource(BufferedSource source, Inflater inflater) {
        this.source = source;
        this.inflater = inflater;
    }

    @Override
    public final long read(Buffer2 sink, long byteCount) {
        // A zero result from inflate is not end of stream, so the loop continues while upstream
        // has data. If upstream runs out first, EOFException is thrown.
        do {
            long n = inflate(sink, byteCount);
            if (n > 0) {
                return n;
            }
            // Returns -1 once the stream is finished, and also when a preset dictionary is needed,
            // since none is ever supplied.
            if (this.inflater.finished() || this.inflater.needsDictionary()) {
                return -1L;
            }
        } while (!this.source.exhausted());
        throw sneakyThrow(new EOFException("source exhausted prematurely"));
    }

    public final long inflate(Buffer2 sink, long byteCount) {
        Inflater inflater = this.inflater;
        if (byteCount < 0) {
            throw new IllegalArgumentException(HashCombiner.concat("byteCount < 0: ", byteCount).toString());
        }
        if (!(!this.closed)) {
            throw new IllegalStateException("closed");
        }
        if (byteCount == 0) {
            return 0L;
        }
        try {
            Segment s = sink.writableSegment(1);
            // Writes are capped at the free room in the segment. For example, a limit of 8000
            // leaves 192 of 8192 bytes.
            int n = (int) Math.min(byteCount, 8192 - s.limit);
            boolean needsInput = inflater.needsInput();
            BufferedSource bufferedSource = this.source;
            // New input is fed only after the inflater has used up the previous batch, so the same
            // bytes are never given twice.
            if (needsInput && !bufferedSource.exhausted()) {
                Segment head = bufferedSource.buffer.head;
                Intrinsics.checkNotNull(head);
                int i = head.limit - head.pos;
                this.pendingInput = i;
                inflater.setInput(head.data, head.pos, i);
            }
            int bytesInflated = inflater.inflate(s.data, s.limit, n);
            int i2 = this.pendingInput;
            if (i2 != 0) {
                // Bytes consumed are pending minus remaining. For example, with 100 fed and 30
                // remaining, 70 are skipped and pendingInput becomes 30.
                int bytesRemaining = i2 - inflater.getRemaining();
                this.pendingInput -= bytesRemaining;
                bufferedSource.skip(bytesRemaining);
            }
            if (bytesInflated > 0) {
                s.limit += bytesInflated;
                sink.size += bytesInflated;
                return bytesInflated;
            }
            // If the segment taken for writing is still empty, it is unlinked from sink and
            // recycled, so no empty segment is left behind.
            if (s.pos == s.limit) {
                sink.head = s.pop();
                SegmentPool.recycle(s);
            }
            return 0L;
        } catch (DataFormatException e) {
            throw sneakyThrow(new IOException(e));
        }
    }

    @Override
    public final void close() throws IOException {
        if (this.closed) {
            return;
        }
        this.inflater.end();
        // closed is set before the source is closed, so a failing source close still leaves this
        // instance closed with its inflater ended.
        this.closed = true;
        this.source.close();
    }

    @Override
    public final Timeout timeout() {
        return this.source.upstream.timeout();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
