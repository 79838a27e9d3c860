/*
 * Immutable row shown in species lists: an id, Georgian and Latin names, a custom flag and a
 * built-in key, with value equality, hash and text built from all five fields. The two names are
 * checked non-null on construction, while id and builtinKey may be null.
 */
package app.core;

public final class SpeciesDisplayItem {

    public final String id;
    public final String georgianName;
    public final String latinName;
    public final boolean isCustom;
    public final String builtinKey;

    public SpeciesDisplayItem(String id, String georgian, String latin, String builtinKey, boolean isCustom) {
        Intrinsics.checkNotNullParameter(georgian, "georgian");
        Intrinsics.checkNotNullParameter(latin, "latin");
        this.id = id;
        this.georgianName = georgian;
        this.latinName = latin;
        this.isCustom = isCustom;
        this.builtinKey = builtinKey;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SpeciesDisplayItem)) {
            return false;
        }
        SpeciesDisplayItem other = (SpeciesDisplayItem)obj;
        // Equal only when all five fields match; a null id or builtinKey matches only another
        // null.
        if (Intrinsics.areEqual(this.id, (Object)other.id) && Intrinsics.areEqual(this.georgianName, other.georgianName) && Intrinsics.areEqual(this.latinName, other.latinName) && this.isCustom == other.isCustom && Intrinsics.areEqual(this.builtinKey, other.builtinKey)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        String str = this.id;
        int i;
        int i2 = 0;
        if (str == null) {
            i = 0;
        } else {
            i = str.hashCode();
        }
        // A null id contributes 0 here; the names and the flag are folded in through HashCombiner
        // with multiplier 31, so items with equal fields hash alike.
        int i3 = HashCombiner.combineBoolean(HashCombiner.combineHash(HashCombiner.combineHash(i * 31, 31, this.georgianName), 31, this.latinName), 31, this.isCustom);
        String str2 = this.builtinKey;
        if (str2 != null) {
            i2 = str2.hashCode();
        }
        // builtinKey is added last without a multiplier, and a null key adds 0.
        return i3 + i2;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SpeciesDisplayItem(id=");
        sb.append(this.id);
        sb.append(", georgian=");
        sb.append(this.georgianName);
        sb.append(", latin=");
        sb.append(this.latinName);
        sb.append(", isCustom=");
        sb.append(this.isCustom);
        sb.append(", builtinKey=");
        return HashCombiner.appendAndBuild(sb, this.builtinKey, ")");
    }
}
