/*
 * Stateless string cleaners that share static patterns and a reject set. sanitizeReadable is the
 * first filter for every other cleaner. extractBinomial and normalizeBinomial reduce text to a
 * genus-epithet name or null. formatDisplayName appends an author only after sanitizeAuthor and
 * isPlausibleAuthor both accept it, and speciesFieldValue prefers a FloraEntry when one is given.
 */
package com.zalvorio.cam.recognition;

import app.core.FloraEntry;
import app.GroupValueList;
import app.core.Hashing;
import app.MatcherMatch;
import app.core.RegexMatcher;
import app.core.SetUtils;
import app.core.StringComparer;
import app.core.StringUtils;

import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;

/** Cleans recognition and taxonomy labels into display-ready Latin names. */
@SuppressWarnings("ALL")
public final class RecognitionDisplayName {
    public static final RecognitionDisplayName INSTANCE = new RecognitionDisplayName();

    private RecognitionDisplayName() {}

    /**
     * Keys are lowercase with underscores, the form isRejectLabel builds before lookup.
     */
    private static final Set<String> REJECT_LABELS = SetUtils.setOf(
            new String[]{"animalia", "art", "empty", "food", "fungi", "ground",
                    "homo_sapiens_l", "insecta", "landscape", "lichens", "mosses", "objectum",
                    "screenshot", "sex", "scan", "drawing", "sheet"});

    /**
     * A capitalised genus, a space, a lowercase epithet and optionally one more lowercase word, so
     * "Quercus robur petraea" matches and "quercus robur" does not.
     */
    private static final RegexMatcher BINOMIAL_REGEX = new RegexMatcher(
            "^[A-Z][A-Za-z.-]+ [a-z][a-zA-Z.-]+(?:\\s+[a-z][a-zA-Z.-]+)?$");

    private static final RegexMatcher BINOMIAL_FIND = new RegexMatcher(
            "([A-Z][A-Za-z.-]+ [a-z][a-zA-Z.-]+)");

    /**
     * A letter followed by at most 79 ASCII letters, digits, spaces or the marks . , & ( ) - ',
     * which caps the length at 80, in line with take(80) in sanitizeAuthor.
     */
    private static final RegexMatcher AUTHOR_ALLOWED = new RegexMatcher(
            "^[A-Za-z][A-Za-z0-9 .,&()\\-']{0,79}$");

    private static final RegexMatcher GARBAGE_AUTHOR = new RegexMatcher(
            "^[A-Z]{2,}[a-z].*");

    public final String extractBinomial(String raw) {
        String cleaned = sanitizeReadable(raw);
        MatcherMatch m = null;
        if (cleaned == null) return null;
        Matcher matcher = BINOMIAL_FIND.pattern.matcher(cleaned);
        // Only the first binomial-shaped pair is tried; for example, "Quercus robur L. (oak)"
        // yields "Quercus robur".
        if (matcher.find(0)) {
            m = new MatcherMatch(matcher, cleaned);
        }
        if (m != null) {
            String candidate = (String) ((GroupValueList) m.groupValues()).get(1);
            if (candidate != null && !isRejectLabel(candidate) && BINOMIAL_REGEX.matches(candidate)) {
                return candidate;
            }
        }
        // Reached when no pair was found or the pair was refused, in which case the whole cleaned
        // text must itself be a binomial.
        return normalizeBinomial(cleaned);
    }

    /** Latin binomial plus an optional author. */
    public final String formatDisplayName(String binomial, String speciesAuthor) {
        String latin = extractBinomial(binomial);
        if (latin == null) {
            String clean = sanitizeReadable(binomial);
            // This fallback keeps up to 64 characters of sanitized text even when it is not a
            // binomial. Null or blank input ends as "".
            latin = clean != null ? StringUtils.trim(StringUtils.take(64, clean)).toString() : "";
        }
        if (StringUtils.isBlank(latin)) return "";
        String author = null;
        if (speciesAuthor != null) {
            String cleanAuthor = sanitizeAuthor(speciesAuthor);
            if (cleanAuthor != null && isPlausibleAuthor(cleanAuthor, latin)) {
                author = cleanAuthor;
            }
        }
        return author == null ? latin : Hashing.join(latin, " ", author);
    }

    public final String latinWithAuthor(String binomial, String authorRaw) {
        return formatDisplayName(binomial, authorRaw);
    }

    public final String speciesFieldValue(String binomial, String authorRaw, FloraEntry entry) {
        if (entry != null) {
            // With an entry, binomial and authorRaw are ignored, and the result is the entry's
            // latin and georgian values joined by a space and trimmed.
            return StringUtils.trim(entry.latin + " " + entry.georgian).toString();
        }
        return formatDisplayName(binomial, authorRaw);
    }

    public final boolean isRejectLabel(String name) {
        // Locale.ROOT keeps lowercasing independent of the device locale. Spaces then become
        // underscores, so "Homo sapiens L" hits homo_sapiens_l.
        String key = StringUtils.trim(name).toString().toLowerCase(Locale.ROOT);
        key = StringComparer.replaceChar(key, ' ', '_');
        return REJECT_LABELS.contains(key);
    }

    public final boolean isPlausibleGbifId(long id) {
        // Zero and negative ids are refused.
        return id > 0;
    }

    public final String normalizeBinomial(String raw) {
        String cleaned = sanitizeReadable(raw);
        if (cleaned == null) return null;
        // Text from the first '(' onward is dropped, so "Abies alba (fir)" becomes "Abies alba".
        cleaned = StringUtils.trim(StringUtils.substringBefore(cleaned, '(')).toString();
        if (cleaned.length() == 0) return null;
        if (isRejectLabel(cleaned)) return null;
        if (!BINOMIAL_REGEX.matches(cleaned)) return null;
        return cleaned;
    }

    public final boolean isPlausibleAuthor(String author, String binomial) {
        if (author.length() < 2) return false;
        for (int i = 0; i < author.length(); i++) {
            // Digits fail here even though AUTHOR_ALLOWED permits them.
            if (Character.isDigit(author.charAt(i))) return false;
        }
        if (GARBAGE_AUTHOR.matches(author)) return false;
        String firstWord = StringUtils.trim(StringUtils.substringBefore(binomial, ' ')).toString();
        // An author equal to the genus, ignoring case, is refused; for example, "quercus" for
        // "Quercus robur".
        if (firstWord.length() > 0 && author.equalsIgnoreCase(firstWord)) return false;
        return true;
    }

    public final String sanitizeAuthor(String raw) {
        String s = sanitizeReadable(raw);
        if (s == null) return null;
        s = StringUtils.trim(StringUtils.take(80, s)).toString();
        if (s.length() < 2) return null;
        // Non-ASCII letters such as the ü in "Müll." fail here even though sanitizeReadable keeps
        // them, and so does '_'.
        if (!AUTHOR_ALLOWED.matches(s)) return null;
        if (GARBAGE_AUTHOR.matches(s)) return null;
        return s;
    }

    public final String sanitizeReadable(String raw) {
        if (raw == null || StringUtils.isBlank(raw)) return null;
        // 120 is only a starting capacity; nothing is truncated here, and callers apply their own
        // limits.
        StringBuilder sb = new StringBuilder(Math.min(raw.length(), 120));
        String in = StringUtils.trim(raw).toString();
        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);
            if (c == '\uFFFD') continue;
            if (Character.isISOControl(c)) continue;
            // Any other character is dropped without a space, so "Pinus sylvestris!" becomes
            // "Pinus sylvestris".
            if (Character.isLetterOrDigit(c) || StringUtils.contains(" .,()'-_", c)) {
                sb.append(c);
            }
        }
        String out = StringUtils.trim(sb.toString()).toString();
        return out.length() == 0 ? null : out;
    }
}
