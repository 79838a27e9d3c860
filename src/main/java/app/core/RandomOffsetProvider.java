/*
 * A shared instance whose invoke returns a new random Integer on each call; the bound 2147418112
 * plus the 65536 offset reaches exactly Integer.MAX_VALUE, so the sum never overflows.
 */
package app.core;

public final class RandomOffsetProvider extends FunctionBase implements ProjectCallback {
    public static final RandomOffsetProvider INSTANCE = new RandomOffsetProvider(0);

    public RandomOffsetProvider(int i) {
        super(i);
    }

    @Override
    public final Object invoke() {
        // Random int from 65536 up to Integer.MAX_VALUE.
        return Integer.valueOf(RandomSource.defaultSource.random().nextInt(2147418112) + 65536);
    }
}
