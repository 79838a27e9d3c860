package app;

import java.util.AbstractList;
import java.util.regex.Matcher;

/** The group values of a match, as a list of strings. */
public final class GroupValueList extends AbstractList<String> {
    private final Matcher matcher;

    GroupValueList(Matcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public String get(int index) {
        String value = matcher.group(index);
        return value != null ? value : "";
    }

    @Override
    public int size() {
        return matcher.groupCount() + 1;
    }
}
