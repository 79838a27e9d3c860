/*
 * Int operator whose kind picks the work. Kind 0 returns the value unchanged after its check, and
 * any other kind passes the long array and the value to BandSet.b.
 */
package app.core;

import java.util.function.IntUnaryOperator;

import org.apache.commons.compress.harmony.pack200.BandSet;

public final class IndexedOperator implements IntUnaryOperator {
    public final int kind;
    public final Object source;

    public IndexedOperator(Object value, int kind) {
        this.kind = kind;
        this.source = value;
    }

    @Override
    public final int applyAsInt(int value) {
        switch (kind) {
            case 0: {
                ((RequestLimit) source).getClass();
                if (value > Integer.MAX_VALUE) {
                    String msg = String.format(
                            "Request %,d exceeds maximum %,d",
                            value, Integer.MAX_VALUE);
                    throw new IllegalArgumentException(msg);
                }
                return value;
            }
            default:
                return BandSet.b((long[]) source, value);
        }
    }
}
