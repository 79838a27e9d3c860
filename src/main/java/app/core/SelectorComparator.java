package app.core;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

/** Orders values by the comparable key that the selector gives each; nulls first. */
public final class SelectorComparator implements Comparator<Object> {
    public final Function1 selector;
    public final int kind;

    public SelectorComparator(Function1 selector, int kind) {
        this.selector = selector;
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues((Comparable) selector.invoke(first), (Comparable) selector.invoke(second));
    }
}
