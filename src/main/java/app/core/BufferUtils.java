/*
 * Works on okio Buffer segments in place. It compares a byte array with data that may span
 * segments, splits one line off the front with either an LF or a CRLF ending, and matches buffered
 * bytes against a trie packed into an int array. Walks follow segment.next and reload pos, limit
 * and data at each boundary. selectPrefix also treats arriving back at the head segment as the end
 * of the data.
 */
package app.core;

import java.io.EOFException;

import kotlin.text.Charsets;
import okio.Buffer;
import okio.Segment;

public abstract class BufferUtils {

    /**
     * Index equals digit value, so HEX_DIGITS[11] is the byte for 'b'.
     */
    public static final byte[] HEX_DIGITS;

    static {
        byte[] bytes = "0123456789abcdef".getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        HEX_DIGITS = bytes;
    }

    /**
     * Compares bytes[1] through bytes[bytesOffset - 1] with consecutive buffer bytes. bytes[0] is
     * never compared, so segmentPos must point at the byte that should equal bytes[1]. When
     * bytesOffset is 1 or less, the result is true.
     */
    public static final boolean rangeEquals(Segment segment, int segmentPos, byte[] bytes, int bytesOffset) {
        int limit = segment.limit;
        byte[] data = segment.data;

        for (int i = 1; i < bytesOffset; i++) {
            if (segmentPos == limit) {
                segment = segment.next;
                Intrinsics.checkNotNull(segment);
                segmentPos = segment.pos;
                data = segment.data;
                limit = segment.limit;
            }

            if (data[segmentPos] != bytes[i]) {
                return false;
            }

            segmentPos++;
        }

        return true;
    }

    /**
     * newline is the index of the LF byte. If the byte before it is CR (13), the CR is left out of
     * the string and both bytes are skipped, so "ab" followed by CR LF with newline 3 reads "ab"
     * and skips 2. With newline 0 the result is an empty string and one byte is skipped.
     */
    public static final String readUtf8Line(Buffer buffer, long newline) throws EOFException {
        Intrinsics.checkNotNullParameter(buffer, "<this>");

        String decoded;
        if (newline > 0L) {
            long previousIndex = newline - 1L;
            if (buffer.getByte(previousIndex) == 13) {
                decoded = buffer.readString(previousIndex, Charsets.UTF_8);
                buffer.skip(2L);
                return decoded;
            }
        }

        decoded = buffer.readString(newline, Charsets.UTF_8);
        buffer.skip(1L);
        return decoded;
    }

    /**
     * Matches against the trie in options.indices without consuming bytes. Each node starts with a
     * scan-or-select value and the option index it completes, or -1. The result is the option
     * reached, or else the longest option completed on the way. If the data ends first and
     * selectTruncated is set, the result is -2. An empty buffer gives -2 or -1.
     */
    public static final int selectPrefix(Buffer buffer, FixedObjectList options, boolean selectTruncated) {
        Intrinsics.checkNotNullParameter(buffer, "<this>");
        Intrinsics.checkNotNullParameter(options, "options");
        Segment head = buffer.head;
        if (head == null) {
            return selectTruncated ? -2 : -1;
        } else {

            Segment segment = head;
            int segmentPos = head.pos;
            int limit = head.limit;
            byte[] data = head.data;
            // Longest option fully matched so far; it stays -1 until a node with a completed
            // option is passed.
            int indexOfElement = -1;

            int optIndex = 0;

            int valueIndex;
            trieLoop:
            while (true) {
                valueIndex = optIndex + 1;
                int trieValue = options.indices[optIndex];
                optIndex = valueIndex + 1;
                valueIndex = options.indices[valueIndex];
                if (valueIndex != -1) {
                    indexOfElement = valueIndex;
                }

                if (segment == null) {
                    break;
                }

                // Negative value: a scan node of -trieValue bytes that must all match in order,
                // followed by one next pointer.
                if (trieValue < 0) {
                    int leafValueIndex = -trieValue + optIndex;

                    while (true) {
                        int segmentPos2 = segmentPos + 1;
                        int b = data[segmentPos] & 255;
                        int trieSegmentIndex = optIndex + 1;

                        if (b != options.indices[optIndex]) {
                            return indexOfElement;
                        }

                        boolean atEndOfTrie = trieSegmentIndex == leafValueIndex;
                        if (segmentPos2 == limit) {
                            Intrinsics.checkNotNull(segment);
                            segment = segment.next;
                            Intrinsics.checkNotNull(segment);
                            segmentPos2 = segment.pos;
                            limit = segment.limit;
                            data = segment.data;
                            if (segment == head) {
                                // Running out of data partway through a scan node ends the walk as
                                // truncated.
                                if (!atEndOfTrie) {
                                    break trieLoop;
                                }

                                segment = null;
                            }
                        }

                        if (atEndOfTrie) {
                            int nextStep = options.indices[trieSegmentIndex];
                            // A non-negative pointer is the chosen option; a negative pointer is
                            // the negated index of the next node.
                            if (nextStep >= 0) {
                                return nextStep;
                            }

                            optIndex = -nextStep;
                            segmentPos = segmentPos2;
                            break;
                        }

                        segmentPos = segmentPos2;
                        optIndex = trieSegmentIndex;
                    }
                } else {
                    // Non-negative value: a select node listing trieValue candidate bytes,
                    // followed by the same number of next pointers in the same order. With
                    // trieValue 2, a match on the candidate at optIndex+1 reads its pointer at
                    // optIndex+3.
                    int segmentPos2 = segmentPos + 1;
                    int c = data[segmentPos] & 255;
                    valueIndex = optIndex + trieValue;

                    while (true) {
                        if (optIndex == valueIndex) {
                            return indexOfElement;
                        }

                        if (c == options.indices[optIndex]) {
                            int i3 = options.indices[optIndex + trieValue];
                            if (segmentPos2 == limit) {
                                segment = segment.next;
                                Intrinsics.checkNotNull(segment);
                                int newPos = segment.pos;
                                byte[] newData = segment.data;
                                int newLimit = segment.limit;
                                if (segment == head) {
                                    segment = null;
                                }

                                segmentPos2 = newPos;
                                data = newData;
                                limit = newLimit;
                            }

                            if (i3 < 0) {
                                optIndex = -i3;
                                segmentPos = segmentPos2;
                                break;
                            } else {
                                return i3;
                            }
                        }

                        ++optIndex;
                    }
                }
            }

            // The loop only exits when the data ran out.
            if (selectTruncated) {
                return -2;
            } else {
                return indexOfElement;
            }
        }
    }
}
