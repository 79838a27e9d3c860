/*
 * Parcelable holder of a version code and a list. It is written as one object whose field 1 is a
 * 4-byte int version and field 2 is the list. CREATOR is an ItemListCreator built with 20.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class ParcelableItemList extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableItemList> CREATOR = new ItemListCreator(20);
    public final int versionCode;
    public List items;

    public ParcelableItemList(int i, List list) {
        this.versionCode = i;
        this.items = list;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The start position returned by beginObject is needed by finishObject to close the
        // object, so the two calls must bracket all field writes.
        int start = ActivityCompat.beginObject(20293, parcel);
        ActivityCompat.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.versionCode);
        ActivityCompat.writeList(parcel, 2, this.items);
        ActivityCompat.finishObject(start, parcel);
    }
}
