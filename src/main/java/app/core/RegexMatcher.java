package app.core;

import java.util.regex.Pattern;

/** A compiled regular expression, called from Java as Kotlin's Regex is. */
public final class RegexMatcher {
    public final Pattern pattern;

    public RegexMatcher(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    /** True when the whole input matches. */
    public boolean matches(CharSequence input) {
        return pattern.matcher(input).matches();
    }
}
