/*
 * Supplies a Random obtained from the randoms ObjectPool on each call, rejecting a null result.
 */
package app.core;

import java.util.Random;

public final class RandomProvider extends RandomSource {
    public final ObjectPool randoms = new ObjectPool(4);

    @Override
    public final Random getRandom() {
        Object obj = this.randoms.get();
        Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
        return (Random) obj;
    }
}
