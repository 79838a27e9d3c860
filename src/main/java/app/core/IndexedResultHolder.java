/*
 * Pairs a ResultRecord with an int index. A null record makes the constructor throw
 * NullPointerException.
 */
package app.core;

import java.util.Objects;

public final class IndexedResultHolder {
    public final int index;
    public final ResultRecord target;

    public IndexedResultHolder(ResultRecord result, int i) {
        Objects.requireNonNull(result);
        this.target = result;
        this.index = i;
    }
}
