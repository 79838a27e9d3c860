/*
 * Holds UTF-8 as the shared default charset constant.
 */
package app.core;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class TextEncoding {
    private TextEncoding() {}

    public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;
}
