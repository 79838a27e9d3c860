/*
 * Lazy, reusable sequence over part of a char sequence: it keeps the input, a start/end range and
 * a transform, and each iterator call starts a fresh MatchSequenceIterator over these fields.
 */
package app.core;

import java.util.Iterator;

public final class CharSequenceIterable implements ValueSequence {

    public final CharSequence input;
    public final int start;
    public final int end;
    public final CoroutineTransform transform;

    public CharSequenceIterable(CharSequence input, int start, int end,
                                CoroutineAction transform) {
        Intrinsics.checkNotNullParameter(input, "input");
        this.input = input;
        this.start = start;
        this.end = end;
        // The action is cast to CoroutineTransform, so passing any other action type throws
        // ClassCastException at construction.
        this.transform = (CoroutineTransform) transform;
    }

    @Override
    public final Iterator iterator() {
        return new MatchSequenceIterator(this);
    }

}
