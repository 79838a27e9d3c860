/*
 * Builds the six default tree-table columns in order from tree number to note, each with Georgian
 * header text and true as its third argument. Their keys match the weights that ColumnWidths
 * assigns.
 */
package app.core;

import java.util.List;

/** The default columns of a report's tree table. */
public final class CoroutineRunner {
    private CoroutineRunner() {}

    public static List<ColumnSpec> defaultColumns() {
        return ArrayUtils.asList(
                new ColumnSpec("treeNumber", "N", true),
                new ColumnSpec("species", "სახეობა", true),
                new ColumnSpec("diameter01", "დიამეტრი ფესვის ყელიდან 10 სმ-ზე", true),
                new ColumnSpec("diameter13", "დიამეტრი ფესვის ყელიდან 1.30 მ-ზე", true),
                new ColumnSpec("condition", "მდგომარეობა", true),
                new ColumnSpec("note", "შენიშვნა", true));
    }
}
