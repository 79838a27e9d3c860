package app.core;

import java.util.Arrays;
import java.util.List;

/** The option lists of the tree form; CategoryPresets and ColorUtils switch on this order. */
public enum Category {
    SPECIES, CADASTRAL_UNIT, LIFE_FORM, CONDITION, NOTE;

    public static final List<Category> ENTRIES = Arrays.asList(values());
}
