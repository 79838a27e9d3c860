/*
 * isBlank is true only for PrecomputedText instances; the constructor int goes straight to
 * ExpressionFunction.
 */
package app.core;

import android.text.PrecomputedText;

public final class PrecomputedTextSpan extends ExpressionFunction {
    public PrecomputedTextSpan(int i) {
        super(i);
    }

    @Override
    public final boolean isBlank(CharSequence charSequence) {
        return charSequence instanceof PrecomputedText;
    }
}
