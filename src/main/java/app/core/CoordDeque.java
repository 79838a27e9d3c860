package app.core;

import java.util.ArrayDeque;

/**
 * The flood fill's work stack of cell coordinates.
 */
public final class CoordDeque extends ArrayDeque<Object> {
}
