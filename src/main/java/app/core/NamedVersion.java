/*
 * Parcelable pair of a name and a version, where a long version of -1 means unset and the int
 * legacy version is used instead. Equality, hashing, toString and the parcel all use the resolved
 * value from getVersion. So (name, 5, -1L) equals (name, 5L): both resolve to 5.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.gu;
import app.core.j0;
import app.core.ks1;
import app.core.md0;

import java.util.Arrays;

public final class NamedVersion extends j0 {

    public static final Parcelable.Creator<NamedVersion> CREATOR = new ks1(7);

    public final String name;

    public final int legacyVersion;

    public final long version;

    public NamedVersion(String name, int legacyVersion, long version) {
        this.name = name;
        this.legacyVersion = legacyVersion;
        this.version = version;
    }

    // Falls back to the int version when no long version is set
    public final long getVersion() {
        long value = this.version;
        return value == -1 ? this.legacyVersion : value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof NamedVersion)) {
            return false;
        }
        NamedVersion other = (NamedVersion) obj;
        String str = this.name;
        // Names match when both are null or equal; legacyVersion counts only through getVersion.
        return ((str != null && str.equals(other.name)) || (str == null && other.name == null)) && getVersion() == other.getVersion();
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.name, Long.valueOf(getVersion())});
    }

    @Override
    public final String toString() {
        md0 helper = new md0(this);
        helper.n(this.name, "name");
        helper.n(Long.valueOf(getVersion()), "version");
        return helper.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Field 2 writes the raw legacyVersion, while field 3 writes the resolved version, so a -1
        // long version goes out as the legacy int.
        int header = gu.O(20293, parcel);
        gu.L(parcel, 1, this.name);
        gu.Q(parcel, 2, 4);
        parcel.writeInt(this.legacyVersion);
        long currentVersion = getVersion();
        gu.Q(parcel, 3, 8);
        parcel.writeLong(currentVersion);
        gu.P(header, parcel);
    }

    /**
     * legacyVersion is -1 here, so a version of -1 makes getVersion return -1.
     */
    public NamedVersion(String name, long version) {
        this.name = name;
        this.version = version;
        this.legacyVersion = -1;
    }
}
