package app.core;

import kotlinx.coroutines.Incomplete;
import kotlinx.coroutines.NodeList;

/**
 * Wraps one NodeList. isActive is always false, even when that list has no items.
 */
public final class FixedListProvider implements Incomplete {
    public final NodeList list;

    public FixedListProvider(NodeList itemList) {
        this.list = itemList;
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    @Override
    public final NodeList getList() {
        return this.list;
    }
}
