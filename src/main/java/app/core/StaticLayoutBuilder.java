/*
 * Collects text layout settings in public fields, which the constructor seeds with defaults, and
 * builds an Android StaticLayout from them. build clamps the width to at least 0 and ellipsizes
 * single-line text before layout. It keeps end within the text that results, and sets line spacing
 * and hyphenation only when they leave the defaults or more than one line is allowed.
 */
package app.core;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

public final class StaticLayoutBuilder {
    public Layout.Alignment alignment;
    public int end;
    public CharSequence text;

    public StaticLayoutBuilder(CharSequence text, TextPaint paint, int width) {
        this.text = text;
        this.paint = paint;
        this.width = width;
        // Reads text immediately, so a null text throws here. end starts as the full length and
        // build may lower it.
        this.end = text.length();
        this.alignment = Layout.Alignment.ALIGN_NORMAL;
        this.maxLines = Integer.MAX_VALUE;
        this.lineSpacing = 1.0f;
        // 1 matches Layout.HYPHENATION_FREQUENCY_NORMAL.
        this.hyphenationFrequency = 1;
        this.includePad = true;
        this.ellipsize = null;
    }

    public final StaticLayout build() {
        // text is public and can be set to null after construction; it is then laid out as empty.
        if (this.text == null) {
            this.text = "";
        }
        // A negative width, for example -5, becomes 0.
        int max = Math.max(0, this.width);
        CharSequence charSequence = this.text;
        if (this.maxLines == 1) {
            // Single-line text is cut to fit the width first, so it may come back shorter than
            // end.
            charSequence = TextUtils.ellipsize(charSequence, this.paint, (float) max, this.ellipsize);
        }
        // For example, an end of 40 over a 30-character ellipsized result becomes 30, so obtain
        // gets a valid range.
        this.end = Math.min(charSequence.length(), this.end);
        if (this.rtl && this.maxLines == 1) {
            // This overwrites the alignment field itself, so the opposite alignment stays for
            // later builds.
            this.alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(charSequence, 0, this.end, this.paint, max);
        builder.setAlignment(this.alignment);
        builder.setIncludePad(this.includePad);
        builder.setTextDirection(this.rtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);
        TextUtils.TruncateAt truncateAt = this.ellipsize;
        if (truncateAt != null) {
            builder.setEllipsize(truncateAt);
        }
        builder.setMaxLines(this.maxLines);
        float f = this.lineSpacing;
        // The first argument adds no extra spacing and the second is the multiplier; at 1.0 the
        // builder default is kept.
        if (f != 1.0f) {
            builder.setLineSpacing(0.0f, f);
        }
        // Hyphenation is set only when more than one line is allowed.
        if (this.maxLines > 1) {
            builder.setHyphenationFrequency(this.hyphenationFrequency);
        }
        return builder.build();
    }

    public boolean rtl;
    public int maxLines;
    public float lineSpacing;
    public int hyphenationFrequency;
    public boolean includePad;
    public TextUtils.TruncateAt ellipsize;
    public final TextPaint paint;
    public final int width;
}
