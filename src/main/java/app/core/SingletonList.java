/*
 * Single-element collection: size is always 1, iteration and copying yield that element, and
 * contains, hashCode and toString delegate to it.
 */
package app.core;

import java.util.Iterator;

import app.core.b60;
import app.core.vt1;
import app.core.wt1;

public final class SingletonList extends vt1 {
    public final transient Object element;

    public SingletonList(final Object element) {
        this.element = element;
    }

    @Override
    public final boolean contains(final Object o) {
        // element must be non-null, since contains, hashCode and toString all call methods on it.
        return this.element.equals(o);
    }

    @Override
    public final int a(final Object[] array) {
        // Fills only slot 0 and returns 1, the count written, so array needs at least one slot.
        array[0] = this.element;
        return 1;
    }

    @Override
    public final int hashCode() {
        return this.element.hashCode();
    }

    @Override
    public final Iterator iterator() {
        return new wt1(this.element);
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final String toString() {
        return b60.q("[", this.element.toString(), "]");
    }
}
