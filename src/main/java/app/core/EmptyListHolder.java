/*
 * Hands out the single immutable empty List from Collections.emptyList for shared use.
 */
package app.core;

import java.util.Collections;
import java.util.List;

/** The shared empty list. */
public final class EmptyListHolder {
    private EmptyListHolder() {}

    public static final List INSTANCE = Collections.emptyList();
}
