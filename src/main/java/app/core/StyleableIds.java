/*
 * Holds one fixed, shared static int array, exposed as styleableIds, with no behavior.
 */
package app.core;

public abstract class StyleableIds {
    public static final int[] styleableIds = {16842948, 16842987, 16842993, 2130969054, 2130969055, 2130969056,
            2130969057, 2130969058, 2130969228, 2130969535, 2130969594, 2130969605};
}
