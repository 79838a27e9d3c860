/*
 * Read-only view over a window of another ImmutableList, sharing its backing array instead of
 * copying. Every index is shifted by the slice offset, and bounds are checked against the slice
 * length rather than the source size.
 */
package app.core;

public final class ImmutableListSlice extends ImmutableList {
    public final transient int length;
    public final ImmutableList source;
    public final transient int offset;

    public ImmutableListSlice(ImmutableList source, int offset, int length) {
        this.source = source;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object[] internalArray() {
        return this.source.internalArray();
    }

    @Override
    public final int internalOffset() {
        return this.source.internalOffset() + this.offset;
    }

    @Override
    public final int internalLimit() {
        // Limit is the source start plus offset plus length; with source offset 0, slice offset 2
        // and length 3, the window covers array indices 2 to 4.
        return this.source.internalOffset() + this.offset + this.length;
    }

    @Override
    public final boolean isPartial() {
        // Always reports partial, since the view need not cover the whole backing array.
        return true;
    }

    @Override
    public final ImmutableList subList(int fromIndex, int toIndex) {
        FontHolder.checkFromToIndex(fromIndex, toIndex, this.length);
        ImmutableList immutableList = this.source;
        int i = this.offset;
        // Nested slices are cut straight from the source with shifted bounds, so they never chain
        // through this view; with offset 2, subList(1, 3) becomes source.subList(3, 5).
        return immutableList.subList(fromIndex + i, toIndex + i);
    }

    @Override
    public final Object get(int index) {
        FontHolder.checkIndex(index, this.length);
        // Index 1 with offset 2 reads source element 3.
        return this.source.get(index + this.offset);
    }

    @Override
    public final int size() {
        return this.length;
    }
}
