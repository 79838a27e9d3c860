package app.core;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import app.core.df0;
import app.core.w;

public final class RandomProvider2 extends w {
    @Override
    public final Random a() {
        final ThreadLocalRandom current = ThreadLocalRandom.current();
        df0.f(current, "current(...)");
        return current;
    }
}
