package app.core;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** The server's timestamp forms that TileMath.parseInstant tries after the ISO ones. */
public final class DateFormats {
    private DateFormats() {}

    public static final DateTimeFormatter offsetFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ssXXX", Locale.US);

    public static final DateTimeFormatter localFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
}
