/*
 * Two shared empty, immutable maps for callers that need a default map.
 */
package app.core;

import java.util.Collections;
import java.util.Map;

/** Shared empty values. */
public final class DefaultValues {
    private DefaultValues() {}

    public static final Map EMPTY_ASSIGNMENTS = Collections.emptyMap();
    public static final Map EMPTY_MAP = Collections.emptyMap();
}
