/*
 * Saves a bottom sheet behaviour's state, peek height and three layout flags on top of the parent
 * saved state, so they survive a parcel round trip. The parcel constructor reads the fields in
 * exactly the order writeToParcel writes them: state, peekHeight, fitToContents, hideable,
 * skipCollapsed, with each boolean as the int 1 or 0. Changing either order on its own misreads
 * every field after the change.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetSavedState extends SavedStateBase {
    public final boolean fitToContents;
    public final boolean hideable;
    public final int peekHeight;
    public final boolean skipCollapsed;
    public final int state;

    public BottomSheetSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        this.state = parcel.readInt();
        this.peekHeight = parcel.readInt();
        boolean z = false;
        // Only 1 reads as true; 0 or any other int reads as false.
        this.fitToContents = parcel.readInt() == 1;
        this.hideable = parcel.readInt() == 1;
        if (parcel.readInt() == 1) {
            z = true;
        }
        this.skipCollapsed = z;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.state);
        parcel.writeInt(this.peekHeight);
        parcel.writeInt(this.fitToContents ? 1 : 0);
        parcel.writeInt(this.hideable ? 1 : 0);
        parcel.writeInt(this.skipCollapsed ? 1 : 0);
    }

    public static final Parcelable.Creator<BottomSheetSavedState> CREATOR = new SavedStateCreator(1);

    /**
     * Copies the five values straight from a live behaviour when saving.
     */
    public BottomSheetSavedState(AbsSavedState absSavedState, BottomSheetBehavior bottomSheetBehavior2) {
        super(absSavedState);
        this.state = bottomSheetBehavior2.state;
        this.peekHeight = bottomSheetBehavior2.peekHeight;
        this.fitToContents = bottomSheetBehavior2.fitToContents;
        this.hideable = bottomSheetBehavior2.hideable;
        this.skipCollapsed = bottomSheetBehavior2.skipCollapsed;
    }
}
