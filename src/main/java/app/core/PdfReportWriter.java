package app.core;

import app.core.ba0;
import app.core.nb1;
import app.core.qu0;
import app.core.vb1;
import app.core.xj0;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.StyleSpan;

import com.zalvorio.cam.R;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

/**
 * Writes a report onto A4 pages of 595 x 842 points. It keeps one open page and a cursorY, and
 * starts a new page whenever the next block would pass getContentBottom(). The caller must call
 * finishPage() for the last page.
 */
public final class PdfReportWriter {
    private static final int PAGE_HEIGHT = 842;
    private static final int PAGE_WIDTH = 595;

    public final ReportData draft;

    public final PdfDocument document;

    public final Paint borderPaint;
    public final float contentRight;
    public final int contentWidth;
    public float cursorY;
    public final float marginLeft;

    public final TextPaint bodyPaint;

    public final TextPaint boldCaptionPaint;

    public final TextPaint captionPaint;
    public Canvas canvas;

    public final TextPaint headerPaint;

    public final TextPaint labelPaint;

    public final TextPaint notePaint;
    public PdfDocument.Page page;
    public int pageNumber;
    public final Paint rulePaint;

    public final TextPaint sectionPaint;

    public final TextPaint subheaderPaint;

    public final TextPaint titlePaint;

    public final ProjectInfo template;

    public PdfReportWriter(PdfDocument document, Typeface typeface, ReportData draft, ProjectInfo template) {
        Intrinsics.checkNotNullParameter(draft, "draft");
        this.document = document;
        this.draft = draft;
        this.template = template;

        TextPaint textPaint = new TextPaint(1);
        textPaint.setTypeface(textPaint.getTypeface());
        textPaint.setTextSize(14.0f);
        textPaint.setFakeBoldText(true);
        this.titlePaint = textPaint;

        TextPaint textPaint2 = new TextPaint(1);
        textPaint2.setTypeface(textPaint2.getTypeface());
        textPaint2.setTextSize(10.0f);
        textPaint2.setFakeBoldText(true);
        this.headerPaint = textPaint2;

        TextPaint textPaint3 = new TextPaint(1);
        textPaint3.setTypeface(textPaint3.getTypeface());
        textPaint3.setTextSize(10.0f);
        textPaint3.setFakeBoldText(true);
        this.subheaderPaint = textPaint3;

        TextPaint textPaint4 = new TextPaint(1);
        textPaint4.setTypeface(textPaint4.getTypeface());
        textPaint4.setTextSize(9.5f);
        this.bodyPaint = textPaint4;

        TextPaint textPaint5 = new TextPaint(1);
        textPaint5.setTypeface(textPaint5.getTypeface());
        textPaint5.setTextSize(8.5f);
        this.captionPaint = textPaint5;

        TextPaint textPaint6 = new TextPaint(1);
        textPaint6.setTypeface(textPaint6.getTypeface());
        textPaint6.setTextSize(8.5f);
        textPaint6.setFakeBoldText(true);
        this.boldCaptionPaint = textPaint6;

        TextPaint textPaint7 = new TextPaint(1);
        textPaint7.setTypeface(textPaint7.getTypeface());
        textPaint7.setTextSize(8.5f);
        this.notePaint = textPaint7;

        TextPaint textPaint8 = new TextPaint(1);
        textPaint8.setTypeface(textPaint8.getTypeface());
        textPaint8.setTextSize(9.5f);
        textPaint8.setFakeBoldText(true);
        this.labelPaint = textPaint8;

        TextPaint textPaint9 = new TextPaint(1);
        textPaint9.setTypeface(textPaint9.getTypeface());
        textPaint9.setTextSize(9.0f);
        textPaint9.setFakeBoldText(true);
        this.sectionPaint = textPaint9;

        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.2f);
        this.borderPaint = paint;

        Paint paint2 = new Paint(1);
        paint2.setColor(-10066330);
        paint2.setStrokeWidth(0.5f);
        this.rulePaint = paint2;
        // A status border is drawn at 28..567 x 28..814, so the margins move in by 4 points when
        // one is present. contentWidth is then 549 - 46 = 503 instead of 553 - 42 = 511.
        this.marginLeft = hasStatusColor() ? 46.0f : 42.0f;
        this.contentRight = hasStatusColor() ? 549.0f : 553.0f;
        int width = (int) (this.contentRight - this.marginLeft);
        // StaticLayout needs a positive width, so the width is kept at 1 or more.
        this.contentWidth = width < 1 ? 1 : width;
        this.pageNumber = 1;
        // The first page is opened here, so drawing can begin straight after construction.
        PdfDocument.Page pageStartPage = document.startPage(new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, this.pageNumber).create());
        Intrinsics.checkNotNullExpressionValue(pageStartPage, "startPage(...)");
        this.page = pageStartPage;
        Canvas canvas = this.page.getCanvas();
        Intrinsics.checkNotNullExpressionValue(canvas, "getCanvas(...)");
        this.canvas = canvas;
        this.cursorY = hasStatusColor() ? 46.0f : 42.0f;
    }

    /**
     * Draws a wrapped paragraph at cursorY and moves the cursor down by its height plus
     * spacingAfter. Callers pass mask 16 to keep the given alignment. They pass 24, which includes
     * 8, when the alignment is null, so that ALIGN_NORMAL replaces it.
     */
    public static void drawParagraph(PdfReportWriter writer, String text, TextPaint paint, float spacingAfter, Layout.Alignment alignment, int mask) {
        Layout.Alignment align;
        // Bit 8 of the mask selects the default alignment.
        if ((mask & 8) != 0) {
            align = Layout.Alignment.ALIGN_NORMAL;
        } else {
            align = alignment;
        }
        int contentWidth = writer.contentWidth;
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(paint, "paint");
        Intrinsics.checkNotNullParameter(align, "align");
        // When nb1.U(text) holds, nothing is drawn and cursorY stays unchanged.
        if (nb1.U(text)) {
            return;
        }
        Layout staticLayoutBuild;
        if (nb1.M(text, "**", false)) {
            String string = text.toString();
            String cleaned = string != null ? nb1.l0(vb1.I(string, (char) 0, ' ')).toString() : null;
            if (cleaned == null) {
                cleaned = "";
            }
            StringBuilder sb = new StringBuilder();
            ArrayList arrayList = new ArrayList();
            int boldStart = -1;
            boolean inBold = false;
            // Example: "a **b** c" becomes "a b c", with a bold range from 2 to 3.
            int i2 = 0;
            // Strips "**" markers and records the bold ranges between them.
            while (i2 < cleaned.length()) {
                int i3 = i2 + 1;
                if (i3 < cleaned.length() && cleaned.charAt(i2) == '*' && cleaned.charAt(i3) == '*') {
                    if (inBold && boldStart >= 0) {
                        arrayList.add(new qu0(Integer.valueOf(boldStart), Integer.valueOf(sb.length())));
                    } else {
                        boldStart = sb.length();
                    }
                    inBold = !inBold;
                    i2 += 2;
                } else {
                    sb.append(cleaned.charAt(i2));
                    i2 = i3;
                }
            }
            // An unmatched opening marker is put back where it was, and no range is recorded for
            // it. For example, "a **b" is drawn as "a **b".
            if (inBold && boldStart >= 0) {
                sb.insert(boldStart, "**");
            }
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb.toString());
            CharSequence charSequence = spannableStringBuilder;
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                qu0 pair = (qu0) it.next();
                int spanStart = ((Number) pair.c).intValue();
                int spanEnd = ((Number) pair.e).intValue();
                // Empty ranges such as those from "****" are skipped, since start equals end.
                if (spanStart < spanEnd && spanEnd <= spannableStringBuilder.length()) {
                    spannableStringBuilder.setSpan(new StyleSpan(1), spanStart, spanEnd, 0);
                }
            }
            String string2 = charSequence.toString();
            String string3 = string2 != null ? nb1.l0(vb1.I(string2, (char) 0, ' ')).toString() : null;
            if (string3 == null) {
                string3 = "";
            }
            // Falls back to plain text when cleaning changed the length, since the spans would no longer line up.
            if (spannableStringBuilder.length() != string3.length()) {
                charSequence = string3;
            }
            int i4 = contentWidth;
            if (i4 < 1) {
                i4 = 1;
            }
            // The layout has no extra padding and a 1.05 line spacing multiplier.
            staticLayoutBuild = StaticLayout.Builder.obtain(charSequence, 0, charSequence.length(), paint, i4).setAlignment(align).setIncludePad(false).setLineSpacing(0.0f, 1.05f).build();
            Intrinsics.checkNotNullExpressionValue(staticLayoutBuild, "build(...)");
        } else {
            String string4 = text.toString();
            String cleanedText = string4 != null ? nb1.l0(vb1.I(string4, (char) 0, ' ')).toString() : null;
            Layout plainLayout = PhotoPathCollector.buildStaticLayout(cleanedText == null ? "" : cleanedText, paint, contentWidth, align);
            plainLayout.getHeight();
            staticLayoutBuild = plainLayout;
        }
        // The paragraph is never split. If it does not fit below cursorY, a new page is started
        // before drawing.
        float height = staticLayoutBuild.getHeight() + spacingAfter;
        writer.ensureSpace(height);
        writer.canvas.save();
        writer.canvas.translate(writer.marginLeft, writer.cursorY);
        staticLayoutBuild.draw(writer.canvas);
        writer.canvas.restore();
        writer.cursorY += height;
    }

    public final void ensureSpace(float needed) {
        if (this.cursorY + needed > getContentBottom()) {
            startNewPage();
        }
    }

    /**
     * Draws the border and page label, then hands the page to the document. Nothing may be drawn
     * on canvas after this until startNewPage() opens the next page.
     */
    public final void finishPage() {
        Integer statusColor = getStatusColor();
        if (statusColor != null) {
            this.borderPaint.setColor(statusColor.intValue());
            this.canvas.drawRect(28.0f, 28.0f, 567.0f, 814.0f, this.borderPaint);
        }
        // Both the draft and the template must enable numbering.
        if (this.draft.pageNumberingEnabled && this.template.pageNumbering) {
            String str = "Page | " + this.pageNumber;
            float fMeasureText = this.captionPaint.measureText(str);
            // The baseline is 842 - 42 - 6 = 794, or 790 with a border. That is below the content
            // bottom of 778 (or 774), so the label never overlaps content.
            this.canvas.drawText(str, this.contentRight - fMeasureText, (842 - (hasStatusColor() ? 46.0f : 42.0f)) - 6.0f, this.captionPaint);
        }
        this.document.finishPage(this.page);
    }

    public final float getContentBottom() {
        // Example: 842 - 42 - 22 = 778 without a border and 774 with one. The 22 points left below
        // are reserved for the page label.
        return (842 - (hasStatusColor() ? 46.0f : 42.0f)) - 22.0f;
    }

    /**
     * Returns null when neither the draft nor the template enables the border. The draft's color
     * wins, and the template's status color is used only when the draft's resolves to null.
     */
    public final Integer getStatusColor() {
        if (!this.draft.borderEnabled && !this.template.statusEnabled) {
            return null;
        }
        Integer argb = this.draft.borderColor.resolveColor(this.draft.customBorderColorArgb);
        if (argb == null) {
            argb = this.template.statusColors.resolveColor(this.template.statusKey);
        }
        return argb;
    }

    public final boolean hasStatusColor() {
        return (this.draft.borderEnabled || this.template.statusEnabled) && getStatusColor() != null;
    }

    public final void startNewPage() {
        // The current page is finished before the counter moves, so its label shows its own
        // number.
        finishPage();
        this.pageNumber++;
        PdfDocument.PageInfo pageInfoCreate = new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, this.pageNumber).create();
        PdfDocument.Page pageStartPage = this.document.startPage(pageInfoCreate);
        Intrinsics.checkNotNullExpressionValue(pageStartPage, "startPage(...)");
        this.page = pageStartPage;
        this.canvas = pageStartPage.getCanvas();
        this.cursorY = hasStatusColor() ? 46.0f : 42.0f;
    }

    public final void drawCenteredText(String text, TextPaint paint, float spacingAfter) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(paint, "paint");
        // Mask 16 lacks bit 8, so ALIGN_CENTER is kept.
        drawParagraph(this, text, paint, spacingAfter, Layout.Alignment.ALIGN_CENTER, 16);
    }

    /**
     * Draws a 10 x 10 icon tinted opaque black, with its top 8 points above baseline y, and the
     * label 14 points to its right. Returns the baseline for the next row, 13 points lower. A
     * missing icon still draws the label.
     */
    public final float drawIconLabel(Context context, int iconRes, String label, float x, float y) {
        Drawable drawable = xj0.m(context, iconRes);
        if (drawable != null) {
            // The drawable is mutated before tinting so the tint does not reach other users of the
            // same drawable.
            Drawable drawableMutate = drawable.mutate();
            Intrinsics.checkNotNullExpressionValue(drawableMutate, "wrap(...)");
            drawableMutate.setTint(-16777216);
            this.canvas.save();
            this.canvas.translate(x, (y - 10.0f) + 2.0f);
            drawableMutate.setBounds(0, 0, (int) 10.0f, (int) 10.0f);
            drawableMutate.draw(this.canvas);
            this.canvas.restore();
        }
        this.canvas.drawText(label, x + 10.0f + 4.0f, y, this.captionPaint);
        return y + 13.0f;
    }

    /**
     * Draws one line at the left margin and skips it entirely when nb1.U(value) holds. Without
     * bullet the key is ignored. With bullet the prefix is "• " or "• key: ", drawn in the label
     * paint. Example at 9.5 pt: 16.5 points are reserved and the cursor advances 14.5.
     */
    public final void drawKeyValue(String key, String value, boolean bullet) {
        if (nb1.U(value)) {
            return;
        }
        TextPaint textPaint = this.bodyPaint;
        ensureSpace(textPaint.getTextSize() + 7.0f);
        float f = this.cursorY;
        float textSize = f + textPaint.getTextSize();
        String str = !bullet ? "" : nb1.U(key) ? "• " : "• " + key + ": ";
        float f2 = this.marginLeft;
        if (str.length() > 0) {
            this.canvas.drawText(str, f2, textSize, this.labelPaint);
            this.canvas.drawText(value, f2 + this.labelPaint.measureText(str), textSize, textPaint);
        } else {
            this.canvas.drawText(value, f2, textSize, textPaint);
        }
        this.cursorY += textPaint.getTextSize() + 5.0f;
    }

    /**
     * Draws a scaled photo with an optional caption. If the bitmap cannot be loaded, a localized
     * placeholder paragraph is drawn instead. The bitmap is recycled in the finally block, so it
     * must not be used after this method.
     */
    public final void drawPhoto(Context context, String path, String caption, PhotoLayout layout, int photoIndexOnPage) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(layout, "layout");
        Bitmap bitmap = AppSettings.loadBitmap(path);
        if (bitmap == null) {
            String string = context.getString(R.string.export_photo_missing);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            drawParagraph(this, string, this.bodyPaint, 8.0f, null, 24);
            return;
        }
        try {
            float f = this.contentWidth;
            float captionHeight = !nb1.U(caption) ? 18.0f : 0.0f;
            int ordinal = layout.ordinal();
            float availableHeight;
            // Ordinal 0 sizes the photo against the remaining height, and ordinal 1 against half
            // of it. Any other ordinal throws.
            if (ordinal != 0) {
                if (ordinal != 1) {
                    throw new NoWhenBranchMatchedException();
                }
                availableHeight = ((getContentBottom() - this.cursorY) - captionHeight) / 2.0f - 12.0f;
            } else {
                availableHeight = getContentBottom() - this.cursorY - captionHeight - 8.0f;
            }
            float fClamp = ba0.c(availableHeight, 40.0f);
            // The scale never exceeds 1, so small images are not enlarged. Example: a 1022 px wide
            // image on a 511 point column gets 0.5 if the height allows.
            float widthScale = Math.min(f / bitmap.getWidth(), Math.min(fClamp / bitmap.getHeight(), 1.0f));
            float width = bitmap.getWidth() * widthScale;
            float height = bitmap.getHeight() * widthScale;
            float blockHeight = captionHeight + height + 12.0f;
            // The first photo of a two-per-page pair reserves room for both, so the pair starts on
            // the same page.
            if (layout == PhotoLayout.TWO_PER_PAGE && photoIndexOnPage == 0) {
                ensureSpace(blockHeight * 2);
            } else {
                ensureSpace(blockHeight);
            }
            float f2 = this.marginLeft;
            float top = this.cursorY;
            this.canvas.drawBitmap(bitmap, null, new RectF(f2, top, width + f2, top + height), null);
            // Leaves a 4 point gap before the caption. Without a caption, another 8 points are
            // added instead.
            this.cursorY = height + 4.0f + this.cursorY;
            if (!nb1.U(caption)) {
                drawParagraph(this, caption, this.captionPaint, 8.0f, Layout.Alignment.ALIGN_NORMAL, 16);
            } else {
                this.cursorY += 8.0f;
            }
        } finally {
            bitmap.recycle();
        }
    }
}
