package app.core;

/**
 * Wraps one ItemList. isEmpty is always false, even when that list has no items.
 */
public final class FixedListProvider implements ListProvider {
    public final ItemList list;

    public FixedListProvider(ItemList itemList) {
        this.list = itemList;
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final ItemList getList() {
        return this.list;
    }
}
