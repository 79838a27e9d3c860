/*
 * Holds one mutable, untyped ArrayList that is created with the holder and never replaced.
 */
package app.core;

import java.util.ArrayList;

public final class ItemHolder {
    public final ArrayList items = new ArrayList();
}
