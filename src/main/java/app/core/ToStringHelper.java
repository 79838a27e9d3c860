package app.core;

/** The closing step of a data class toString: appends the last value and the suffix. */
public final class ToStringHelper {
    private ToStringHelper() {}

    public static String appendWithSuffix(StringBuilder sb, String value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }
}
