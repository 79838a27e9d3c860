/*
 * Holds the mutable fill state of a RecyclerView layout pass: the current adapter position, the
 * fill direction, and space and offset counters. When scrapList is set, views are taken only from
 * it, matched by layout position and skipping removed holders. Otherwise they come from the
 * recycler, and the position then steps by itemDirection.
 */
package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class LayoutState {

    public boolean recycle;
    public int     scrollingOffset;
    public int     lastScrollDelta;
    public int     currentPosition;
    /**
     * Multiplies position differences, so "ahead" always means ahead in the fill direction.
     */
    public int     itemDirection;
    public int     layoutDirection;
    public int     available;
    public int     offset;
    public int     scrollOffset;
    public int     extraFill;
    public List    scrapList;
    public boolean infinite;
    
    // Points currentPosition at the closest non-removed scrap view ahead in itemDirection, or -1 if none
    public final void updatePositionFromView(View view)
    {
        // Holds the smallest forward distance found so far; starting at Integer.MAX_VALUE lets any
        // non-negative distance win.
        int       trace = Integer.MAX_VALUE;
        View closestToStart = null;
        for (int i = 0, size = scrapList.size(); i < size; ++i)
        {
            View itemView = ((RecyclerView.ViewHolder)scrapList.get(i)).itemView;
            RecyclerLayoutParams lp = (RecyclerLayoutParams) itemView.getLayoutParams();
            if (itemView != view && !lp.viewHolder.isRemoved())
            {
                // Example: with currentPosition 5 and itemDirection -1, a view at 3 is 2 ahead,
                // while a view at 7 gives -2 and is skipped as behind.
                int distanceToItem = (lp.viewHolder
                    .getLayoutPosition() - currentPosition)*itemDirection;
                if (distanceToItem >= 0 && distanceToItem < trace)
                {
                    closestToStart = itemView;
                    trace = distanceToItem;
                    // A distance of 0 cannot be beaten, so the search stops.
                    if (distanceToItem == 0) break;
                }
            }
        }
        // -1 means no scrap view remains ahead; the next nextViewFromScrap call then matches
        // nothing and returns null.
        if (closestToStart == null) currentPosition = -1;
        else
        currentPosition = ( (RecyclerLayoutParams) closestToStart
            .getLayoutParams()).viewHolder.getLayoutPosition();
    }

        // Takes the next view from the scrap list when there is one, otherwise from the recycler
        public final View nextViewFromScrap(androidx.recyclerview.widget.f recycler)
        {
            if(scrapList != null)
            {
                for (int i = 0, length = scrapList.size(); i < length; i++) {
                    final View v = ((RecyclerView.ViewHolder)scrapList.get(i)).itemView;
                    final RecyclerLayoutParams lp = (RecyclerLayoutParams) v.getLayoutParams();
                    if (!lp.viewHolder.isRemoved() && currentPosition
                     == lp.viewHolder.getLayoutPosition()) {
                        // After handing out this view, the position moves to the nearest other
                        // scrap view ahead, skipping this one.
                        updatePositionFromView(v);
                        return v;
                    }
                }
                // With a scrap list present, a miss returns null instead of asking the recycler.
                return null;
            }
            
            View view = recycler.k(currentPosition, 9223372036854775807L).itemView;
            // The position advances only on the recycler path; the scrap path moves it through
            // updatePositionFromView.
            currentPosition += itemDirection;
            return view;
        }
}
