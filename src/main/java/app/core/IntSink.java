/*
 * Adapts one target to IntConsumer, with kind choosing where each value goes: 0 appends to a
 * pack200 IntList, 1 appends a band coding specifier to a SegmentHeader, 2 forwards to an
 * IntReceiver, and any other kind sets that bit in a BitSet.
 */
package app.core;

import java.util.BitSet;
import java.util.function.IntConsumer;

import org.apache.commons.compress.harmony.pack200.IntList;
import org.apache.commons.compress.harmony.pack200.SegmentHeader;

public final class IntSink implements IntConsumer {
    public final Object target;
    public final int kind;

    /**
     * target must have the type that kind selects, or accept fails with ClassCastException on the
     * first value.
     */
    public IntSink(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(int value) {
        switch (this.kind) {
            case 0:
                ((IntList) this.target).add(value);
                return;
            case 1:
                ((SegmentHeader) this.target).appendBandCodingSpecifier(value);
                return;
            case 2:
                ((IntReceiver) this.target).receive(value);
                return;
            default:
                ((BitSet) this.target).set(value);
                return;
        }
    }
}
