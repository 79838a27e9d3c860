package app.core;

import com.zalvorio.cam.data.TreeRecordEntity;

import java.util.Comparator;

import kotlin.jvm.functions.Function1;

/**
 * Record ordering of the reports, chosen by kind: kinds 8 and 11 select a record's sort key, kind
 * 7 compares two records by it. The key is the first tree number, or the photo number without one.
 * Kind 13 orders the species library by Georgian name.
 */
public final class ProjectionFn implements Function1<Object, Object>, Comparator<Object> {
    public final int kind;

    public ProjectionFn(int kind) {
        this.kind = kind;
    }

    private static int sortKey(TreeRecordEntity record) {
        return record.treeNumberStart != null ? record.treeNumberStart : record.photoNumber;
    }

    @Override
    public final Object invoke(Object record) {
        return sortKey((TreeRecordEntity) record);
    }

    @Override
    public final int compare(Object first, Object second) {
        if (kind == 13) {
            return ((SpeciesDisplayItem) first).georgianName.compareTo(((SpeciesDisplayItem) second).georgianName);
        }
        return Integer.compare(sortKey((TreeRecordEntity) first), sortKey((TreeRecordEntity) second));
    }
}
