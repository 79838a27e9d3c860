/*
 * Works with page numbers held by tree records: each record covers the inclusive span from its
 * start page to its end page, and each falls back to its photo number when unset. collectPages
 * gathers those spans into one set, and selectPages keeps the numbers inside a requested window
 * that the set contains. parsePageRange turns typed text, a single number or a dashed range, into
 * a ParseSuccess or an InvalidTreeNumber with a reason. isPageSpec is a looser check of the same
 * text shape.
 */
package app.core;

import com.zalvorio.cam.data.TreeRecordEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PageRanges {
    public static final Pattern RANGE_PATTERN = Pattern.compile("^(\\d+)-(\\d+)$");
    public static final Pattern SINGLE_PATTERN = Pattern.compile("^(\\d+)$");
    public static final PageRanges INSTANCE = new PageRanges();

    public static List<Integer> selectPages(Collection records, int i, int i2, String str) {
        Set<Integer> collectPages = collectPages(records, str);
        ArrayList<Integer> arrayList = new ArrayList<>();
        // Walks the window in ascending order, so records covering 3-5 and 8 with the window 1 to
        // 6 yield [3, 4, 5]; an inverted window yields an empty list.
        for (int next = i; next <= i2; next++) {
            if (collectPages.contains(next)) {
                arrayList.add(next);
            }
        }
        return arrayList;
    }

    public static List selectPages$default(PageRanges pageRanges, Collection collection, int i, int i2) {
        // A null exclusion id means only records whose id is itself null are skipped.
        return selectPages(collection, i, i2, null);
    }

    public static String recordLabel(TreeRecordEntity record) {
        String str = record.treeNumberText;
        if (str != null) {
            // A blank label counts as absent, so a record with text "  " and photo number 7 is
            // labelled "7".
            if (str.isBlank()) {
                str = null;
            }
            if (str != null) {
                return str;
            }
        }
        return String.valueOf(record.photoNumber);
    }

    public static boolean isPageSpec(String str) {
        String obj;
        if (str == null) {
            obj = null;
        }
        else {
            obj = str.trim();
        }
        if (obj == null) {
            obj = "";
        }
        // Empty or null input passes, as does any run of digits.
        if (obj.length() == 0) {
            return true;
        }
        int i = 0;
        while (true) {
            if (i >= obj.length()) {
                break;
            }
            char charAt = obj.charAt(i);
            if (!Character.isDigit(charAt)) {
                // Accepts digits, an optional hyphen, en dash or em dash with optional spaces, and
                // optional trailing digits, so "12 – 15" and "12-" pass but "-3" does not.
                Pattern compile = Pattern.compile("^\\d+\\s*[-–—]?\\s*\\d*$");
                return compile.matcher(obj).matches();
            }
            i++;
        }
        return true;
    }

    public static LinkedHashSet<Integer> collectPages(Collection records, String str) {
        LinkedHashSet<Integer> linkedHashSet = new LinkedHashSet<>();
        Iterator it = records.iterator();
        while (true) {
            if (!it.hasNext()) {
                return linkedHashSet;
            }
            TreeRecordEntity treeRecordEntity = (TreeRecordEntity) it.next();
            if (!java.util.Objects.equals(treeRecordEntity.id, str)) {
                int startPage = getStartPage(treeRecordEntity);
                int endPage = getEndPage(treeRecordEntity);
                // An inverted span adds nothing. The set drops pages that overlapping records
                // share and keeps first-seen order.
                if (startPage <= endPage) {
                    while (true) {
                        linkedHashSet.add(Integer.valueOf(startPage));
                        // Stopping on equality before incrementing avoids int overflow when the
                        // end page is Integer.MAX_VALUE.
                        if (startPage == endPage) {
                            break;
                        }
                        startPage++;
                    }
                }
            }
        }
    }

    public static ParseResult parsePageRange(String str) {
        String text;
        if (str == null) {
            text = null;
        }
        else {
            text = str.trim();
        }
        if (text == null) {
            text = "";
        }
        if (text.length() == 0) {
            return new InvalidTreeNumber("empty");
        }
        // All three dash kinds and the spaces around them become one hyphen, and the remaining
        // spaces are dropped, so " 3 – 7 " becomes "3-7" and "1 2" becomes "12".
        String normalized = Pattern.compile("\\s*[-–—]\\s*").matcher(text).replaceAll("-").replace(" ", "");
        Matcher rangeMatch = RANGE_PATTERN.matcher(normalized);
        if (rangeMatch.matches()) {
            int start;
            int end;
            try {
                // Digit runs beyond int range throw here and are reported as invalid.
                start = Integer.parseInt(rangeMatch.group(1));
                end = Integer.parseInt(rangeMatch.group(2));
            } catch (NumberFormatException e) {
                return new InvalidTreeNumber("invalid");
            }
            // Zero on either side is invalid. The label is rebuilt from the parsed ints, so
            // "03-07" yields "3-7".
            if (start >= 1 && end >= 1) {
                if (end < start) {
                    return new InvalidTreeNumber("inverted");
                }
                return new ParseSuccess(new ParsedRange(start + "-" + end, start, end));
            }
            return new InvalidTreeNumber("invalid");
        }
        Matcher singleMatch = SINGLE_PATTERN.matcher(normalized);
        if (singleMatch.matches()) {
            int number;
            try {
                number = Integer.parseInt(singleMatch.group(1));
            } catch (NumberFormatException e) {
                return new InvalidTreeNumber("invalid");
            }
            if (number < 1) {
                return new InvalidTreeNumber("invalid");
            }
            return new ParseSuccess(new ParsedRange(String.valueOf(number), number, number));
        }
        return new InvalidTreeNumber("invalid");
    }

    public static int getEndPage(TreeRecordEntity receiver) {
        Integer treeNumberEnd = receiver.treeNumberEnd;
        return treeNumberEnd != null ? treeNumberEnd.intValue() : receiver.photoNumber;
    }

    public static int getStartPage(TreeRecordEntity receiver) {
        Integer treeNumberStart = receiver.treeNumberStart;
        return treeNumberStart != null ? treeNumberStart.intValue() : receiver.photoNumber;
    }
}
