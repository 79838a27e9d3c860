/*
 * One Comparator class whose type field, fixed at construction, picks the ordering that compare
 * applies, from library record orderings to byte arrays, camera sizes and keyed entries.
 * Delegating cases cast both arguments to the expected type and pass them to a static helper,
 * while cases 2, 4 and 5 compute the order inline. An argument of the wrong type for the chosen
 * case fails with ClassCastException.
 */
package app.core;

import android.util.Size;

import java.lang.reflect.Field;
import java.util.Comparator;

import org.apache.commons.compress.archivers.dump.DumpArchiveEntry;
import org.apache.commons.compress.archivers.dump.DumpArchiveInputStream;
import org.apache.commons.compress.harmony.pack200.ClassBands;
import org.apache.commons.compress.harmony.pack200.NewAttributeBands;
import org.apache.commons.compress.harmony.unpack200.IcBands;
import org.apache.commons.compress.harmony.unpack200.IcTuple;
import org.apache.logging.log4j.core.filter.RegexFilter;
import org.apache.logging.log4j.core.impl.JdkMapAdapterStringMap;
import org.apache.poi.ddf.EscherDggRecord;
import org.apache.poi.hssf.record.ColumnInfoRecord;
import org.apache.poi.hssf.record.aggregates.ColumnInfoRecordsAggregate;
import org.apache.poi.xslf.usermodel.XSLFGradientPaint;
import org.apache.poi.xssf.util.CTColComparator;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGradientStop;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTCol;

public final class ComparatorAdapter implements Comparator {
    /**
     * Selects the branch in compare: 0 to 11 are distinct cases, and every other value, negatives
     * included, falls to the default.
     */
    public final int type;

    public ComparatorAdapter(int type) {
        this.type = type;
    }

    @Override // java.util.Comparator
    public final int compare(Object left, Object right) {
        switch (this.type) {
            case 0:
                return ClassBands.d((NewAttributeBands) left, (NewAttributeBands) right);
            case 1:
                return DumpArchiveInputStream.g((DumpArchiveEntry) left, (DumpArchiveEntry) right);
            case 2:
                // Shorter arrays first, then byte by byte
                byte[] first = (byte[]) left;
                byte[] second = (byte[]) right;
                // Length decides first, so a 3-byte array sorts before a 5-byte one whatever their
                // contents.
                if (first.length != second.length) {
                    return first.length - second.length;
                }
                for (int index = 0; index < first.length; index++) {
                    if (first[index] != second[index]) {
                        // Java bytes are signed, so 0x80 (-128) sorts before 0x01; the difference
                        // of two bytes always fits in an int.
                        return first[index] - second[index];
                    }
                }
                return 0;
            case 3:
                return IcBands.c((IcTuple) left, (IcTuple) right);
            case 4:
                // Compare by area
                Size size = (Size) left;
                Size size2 = (Size) right;
                // Areas are multiplied as long and the difference is reduced with signum because
                // int math could overflow; for example, 4000x3000 = 12,000,000 against 1920x1080 =
                // 2,073,600 gives 1.
                return Long.signum(((long) size.getWidth() * size.getHeight()) - ((long) size2.getWidth() * size2.getHeight()));
            case 5:
                KeyedEntry entry = (KeyedEntry) left;
                KeyedEntry entry2 = (KeyedEntry) right;
                // Uses the natural ordering of the key type; a null key on the left throws
                // NullPointerException.
                return entry.key.compareTo(entry2.key);
            case 6:
                return RegexFilter.a((Field) left, (Field) right);
            case 7:
                return JdkMapAdapterStringMap.a((String) left, (String) right);
            case 8:
                return EscherDggRecord.a((EscherDggRecord.FileIdCluster) left, (EscherDggRecord.FileIdCluster) right);
            case 9:
                return ColumnInfoRecordsAggregate.a((ColumnInfoRecord) left, (ColumnInfoRecord) right);
            case 10:
                return XSLFGradientPaint.a((CTGradientStop) left, (CTGradientStop) right);
            case 11:
                return CTColComparator.a((CTCol) left, (CTCol) right);
            default:
                return CTColComparator.b((CTCol) left, (CTCol) right);
        }
    }
}
