/*
 * Holds a zero flags constant; the static block builds two locales and keeps neither.
 */
package app.core;

import java.util.Locale;

public abstract class PseudoLocales {
    public static final int DEFAULT_FLAGS = 0;

    static {
        new Locale("en", "XA");
        new Locale("ar", "XB");
    }
}
