/*
 * A Parcelable request holding a version, two binders, a PendingIntent and a tag, written as
 * numbered fields into a length-prefixed block.
 */
package app.core;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class LocationUpdateRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<LocationUpdateRequest> CREATOR = new ParcelCreator(8);

    public final int version;
    public final IBinder callbackBinder;
    public final IBinder serviceBinder;
    public final PendingIntent pendingIntent;
    public final String tag;

    public LocationUpdateRequest(int version, IBinder callbackBinder, IBinder serviceBinder, PendingIntent pendingIntent, String tag) {
        this.version = version;
        this.callbackBinder = callbackBinder;
        this.serviceBinder = serviceBinder;
        this.pendingIntent = pendingIntent;
        this.tag = tag;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned start position lets finishObject go back and fill in the block's total
        // length.
        int startPosition = ParcelWriter.beginObject(20293, parcel);
        // The version is field 1, with an explicit 4-byte header written before the raw int.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(version);
        ParcelWriter.writeBinder(parcel, 2, callbackBinder);
        ParcelWriter.writeBinder(parcel, 3, serviceBinder);
        ParcelWriter.writeParcelable(parcel, 4, pendingIntent, flags);
        // The tag is field 6, and id 5 is never written, so readers must match fields by id rather
        // than by position.
        ParcelWriter.writeString(parcel, 6, tag);
        ParcelWriter.finishObject(startPosition, parcel);
    }
}
