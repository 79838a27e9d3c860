/*
 * Holds one Android Cursor in a public mutable field.
 */
package app.core;

import android.database.Cursor;

public final class CursorHolder {
    public Cursor cursor;
}
