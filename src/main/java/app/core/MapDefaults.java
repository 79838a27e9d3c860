/*
 * Holds NONE_ID, a shared constant whose value is zero.
 */
package app.core;

public abstract class MapDefaults {

    public static final int NONE_ID = 0;

    static {
        new ThreadLocal<>();
    }

}
