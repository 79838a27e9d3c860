package app;

import java.util.regex.Matcher;

/** One match of a regular expression in an input. */
public final class MatcherMatch {
    private final Matcher matcher;

    public MatcherMatch(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
    }

    /** The whole match at index 0, then each group; a group that took part in no match is "". */
    public GroupValueList groupValues() {
        return new GroupValueList(matcher);
    }
}
