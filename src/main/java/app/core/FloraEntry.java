/*
 * Immutable pair of a Latin and a Georgian plant name, parsed from pipe-separated lines by
 * fromLine and compared by both names, so two entries are equal only when both strings match.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class FloraEntry {

    public final String georgian;

    public final String latin;

    /**
     * Both names are null-checked by Intrinsics, so a null argument throws before any field is set
     * and the fields are never null.
     */
    public FloraEntry(String latin, String georgian) {
        Intrinsics.checkNotNullParameter(latin, "latin");
        Intrinsics.checkNotNullParameter(georgian, "georgian");
        this.latin = latin;
        this.georgian = georgian;
    }

    /**
     * A line "latin | georgian" of a species asset, split at the first '|'; "===" headings, lines
     * without '|' and lines with an empty side give null.
     */
    public static FloraEntry fromLine(String line) {
        int separator = line.indexOf('|');
        if (line.startsWith("===") || separator < 0) {
            return null;
        }
        String latin = line.substring(0, separator).trim();
        String georgian = line.substring(separator + 1).trim();
        // Example: "Quercus robur | oak" gives latin "Quercus robur" and georgian "oak"; " | oak"
        // trims to an empty Latin side and returns null; "a | b | c" keeps "b | c" as the second
        // name.
        return latin.isEmpty() || georgian.isEmpty() ? null : new FloraEntry(latin, georgian);
    }

    /**
     * Joins the two names with one space, e.g. "Quercus robur oak"; neither side can be empty for
     * entries made by fromLine.
     */
    public final String getCombinedName() {
        return this.latin + " " + this.georgian;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FloraEntry)) {
            return false;
        }
        FloraEntry floraEntry = (FloraEntry) other;
        return Intrinsics.areEqual(this.latin, floraEntry.latin) && Intrinsics.areEqual(this.georgian, floraEntry.georgian);
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, so equal entries always get equal hash
        // codes.
        return (this.latin.hashCode() * 31) + this.georgian.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("FloraEntry(latin=");
        sb.append(this.latin);
        sb.append(", georgian=");
        return ToStringHelper.appendWithSuffix(sb, this.georgian, ")");
    }
}
