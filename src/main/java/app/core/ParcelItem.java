/*
 * Holds one parcel's text fields as fixed values; name always copies address, and equality,
 * hashing and the printed form cover the six constructor fields but leave name out.
 */
package app.core;

import java.util.UUID;

/** One land parcel of a report; its address is the name records are grouped under. */
public final class ParcelItem {
    public final String id;
    public final String cadastralCode;
    public final String address;
    public final String area;
    public final String owner;
    public final String note;
    public final String name;

    public ParcelItem(String id, String cadastralCode, String address, String area, String owner, String note) {
        this.id = id;
        this.cadastralCode = cadastralCode;
        this.address = address;
        this.area = area;
        this.owner = owner;
        this.note = note;
        // Name is never passed in, so a parcel's name changes only with its address.
        this.name = address;
    }

    /** A new parcel: bit 1 of defaults gives it a random id, bit 32 an empty note. */
    public ParcelItem(String cadastralCode, int defaults, String address, String area, String owner) {
        // With defaults 1 or 3 the id is a random UUID; with 0 or 2 it is the empty string. The
        // note always starts empty.
        this((defaults & 1) != 0 ? UUID.randomUUID().toString() : "", cadastralCode, address, area, owner, "");
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ParcelItem)) return false;
        ParcelItem that = (ParcelItem) other;
        // Parcels built with bit 1 clear share the empty id, so they match on the remaining fields
        // alone.
        return id.equals(that.id) && cadastralCode.equals(that.cadastralCode) && address.equals(that.address)
                && area.equals(that.area) && owner.equals(that.owner) && note.equals(that.note);
    }

    @Override
    public final int hashCode() {
        return java.util.Objects.hash(id, cadastralCode, address, area, owner, note);
    }

    @Override
    public final String toString() {
        return "ParcelItem(id=" + id + ", cadastralCode=" + cadastralCode + ", address=" + address + ", area=" + area + ", owner=" + owner + ", note=" + note + ")";
    }
}
