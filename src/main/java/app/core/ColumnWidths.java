/*
 * Splits a PDF report table's content width among its columns by fixed weights per column and
 * caches the result. getValue computes the widths on its first call and returns the same array
 * afterwards. Later changes to the section's columns or width are therefore not reflected.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The column widths of a report's tree table, computed on first use from the table's columns and
 * its writer's content width (moved here from DeferredAction).
 */
public final class ColumnWidths {
    public final SectionState state;
    /**
     * Null until the first getValue call.
     */
    private float[] value;

    public ColumnWidths(SectionState state) {
        this.state = state;
    }

    public final float[] getValue() {
        if (value == null) value = compute();
        return value;
    }

    private float[] compute() {
        SectionState regressionSolver = this.state;
        float width = ((PdfReportWriter) regressionSolver.canvas).contentWidth;
        ArrayList columns = (ArrayList) regressionSolver.columns;
        // No columns gives an empty array, which also keeps the total weight below from being
        // zero.
        if (columns.isEmpty()) {
            return new float[0];
        }
        ArrayList weights = new ArrayList(CollectionSizes.collectionSizeOrDefault(columns, 10));
        Iterator columnIterator = columns.iterator();
        while (columnIterator.hasNext()) {
            String key = ((ColumnSpec) columnIterator.next()).key;
            float weight;
            // Larger weights go to free text such as species and note. Any key not listed,
            // including "custom:" keys, gets 1.0.
            switch (key) {
                case "treeNumber":
                    weight = 0.55f;
                    break;
                case "species":
                    weight = 1.55f;
                    break;
                case "diameter01":
                    weight = 0.95f;
                    break;
                case "diameter13":
                    weight = 0.95f;
                    break;
                case "condition":
                    weight = 1.05f;
                    break;
                case "note":
                    weight = 1.9f;
                    break;
                default:
                    weight = 1.0f;
                    break;
            }
            weights.add(Float.valueOf(weight));
        }
        float totalWeight = 0.0f;
        Iterator weightIterator = weights.iterator();
        while (weightIterator.hasNext()) {
            totalWeight += ((Number) weightIterator.next()).floatValue();
        }
        // Each column gets its share of the width in proportion to its weight.
        float[] columnWidths = new float[columns.size()];
        int size = columns.size();
        // Example: treeNumber, species and note weigh 0.55 + 1.55 + 1.9 = 4.0. With a content
        // width of 400 they get 55, 155 and 190, which add back up to the full width.
        for (int i = 0; i < size; i++) {
            columnWidths[i] = (((Number) weights.get(i)).floatValue() * width) / totalWeight;
        }
        return columnWidths;
    }
}
