/*
 * Mutable holder for a view holder, start, end and last positions, and an item count.
 */
package app.core;

public final class ScrollState {

    public androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder;

    public int startPosition;
    public int endPosition;
    public int lastPosition;
    public int itemCount;

}
