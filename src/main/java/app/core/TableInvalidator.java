/*
 * Holds a non-null array of table names and leaves subclasses to handle a set passed to
 * onTablesInvalidated.
 */
package app.core;

import java.util.Set;

public abstract class TableInvalidator {
    public final String[] tables;

    public TableInvalidator(String[] tables) {
        Intrinsics.checkNotNullParameter(tables, "tables");
        this.tables = tables;
    }

    public abstract void onTablesInvalidated(Set set);
}
