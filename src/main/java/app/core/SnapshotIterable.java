/*
 * Iterable that gives each new iterator a list iterator over the gv list's CopyOnWriteArrayList,
 * wrapped in ev.
 */
package app.core;

import java.util.Iterator;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.ev;
import app.core.gv;

public final class SnapshotIterable implements Iterable
{
    public final gv list;

    public SnapshotIterable(final gv list) {
        this.list = list;
    }

    @Override
    public final Iterator iterator() {
        ListIterator items;
        while (true) {
            try {
                final CopyOnWriteArrayList source = this.list.e;
                // Starting at size() puts the iterator after the last element, e.g. index 3 for
                // three entries, so the first step has to go backward.
                items = source.listIterator(source.size());
            }
            catch (IndexOutOfBoundsException ex) {
                // The list shrank between size() and listIterator(); try again.
                continue;
            }
            break;
        }
        return new ev(items);
    }

}
