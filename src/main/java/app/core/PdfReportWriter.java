/*
 * Draws a report into an Android PdfDocument on 595 by 842 point pages: a first page with header,
 * centred title, parcel rows and body text, tables of tree records per species group, a photo
 * section and a conclusion page with an optional signature block. All drawing shares one open
 * page, its canvas and the vertical cursor cursorY. ensureSpace checks the cursor plus a needed
 * height against getContentBottom, and when that would overflow, finishPage draws the frame and
 * page number and a new page opens. The constructor opens page 1, and the last page stays open
 * until finishPage is called.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import com.zalvorio.cam.R;
import com.zalvorio.cam.data.ProjectEntity;
import com.zalvorio.cam.data.TreeRecordEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PdfReportWriter {
    private static final int PAGE_HEIGHT = 842;
    private static final int PAGE_WIDTH = 595;

    /**
     * Per-report values. Where its text is blank, the template's text is used, and its border
     * setting is checked before the template's status colour.
     */
    public final ReportData draft;

    public final PdfDocument document;

    /**
     * Stroke-only paint for the page frame; finishPage sets its colour from the status colour each
     * time a page is closed.
     */
    public final Paint borderPaint;
    /**
     * Right edge of the content area: 549 when a status colour exists, 553 otherwise. This leaves
     * 46 or 42 points on the right, matching the left margin.
     */
    public final float contentRight;
    /**
     * Layout width in whole points, 503 or 511 from the margins. It is never below 1, so
     * StaticLayout and the column arithmetic always get a positive width.
     */
    public final int contentWidth;
    /**
     * Y of the next free line on the current page. startNewPage resets it to the top margin, and
     * each block drawn through this writer moves it down.
     */
    public float cursorY;
    public final float marginLeft;

    public final TextPaint bodyPaint;

    public final TextPaint boldCaptionPaint;

    public final TextPaint captionPaint;
    /**
     * Canvas of the page that is open now. It is replaced on every page break, so it must be read
     * again after any call that can start a new page.
     */
    public Canvas canvas;

    public final TextPaint headerPaint;

    public final TextPaint labelPaint;

    public final TextPaint notePaint;
    public PdfDocument.Page page;
    /**
     * Starts at 1 and rises by one per page break. It is used both as the PageInfo number and in
     * the footer text.
     */
    public int pageNumber;
    /**
     * Half-point paint for the signing line that is drawn when no signature image is available.
     */
    public final Paint rulePaint;

    public final TextPaint sectionPaint;

    public final TextPaint subheaderPaint;

    public final TextPaint titlePaint;

    public final ReportTemplate template;

    public PdfReportWriter(PdfDocument document, Typeface typeface, ReportData draft, ReportTemplate template) {
        Intrinsics.checkNotNullParameter(draft, "draft");
        this.document = document;
        this.draft = draft;
        this.template = template;

        // Flag 1 is Paint.ANTI_ALIAS_FLAG. All nine text paints share the typeface and differ only
        // in size and fake bold, from the 14-point title down to the 8.5-point caption, bold
        // caption and note paints.
        TextPaint textPaint = new TextPaint(1);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(14.0f);
        textPaint.setFakeBoldText(true);
        this.titlePaint = textPaint;

        TextPaint textPaint2 = new TextPaint(1);
        textPaint2.setTypeface(typeface);
        textPaint2.setTextSize(10.0f);
        textPaint2.setFakeBoldText(true);
        this.headerPaint = textPaint2;

        TextPaint textPaint3 = new TextPaint(1);
        textPaint3.setTypeface(typeface);
        textPaint3.setTextSize(10.0f);
        textPaint3.setFakeBoldText(true);
        this.subheaderPaint = textPaint3;

        TextPaint textPaint4 = new TextPaint(1);
        textPaint4.setTypeface(typeface);
        textPaint4.setTextSize(9.5f);
        this.bodyPaint = textPaint4;

        TextPaint textPaint5 = new TextPaint(1);
        textPaint5.setTypeface(typeface);
        textPaint5.setTextSize(8.5f);
        this.captionPaint = textPaint5;

        TextPaint textPaint6 = new TextPaint(1);
        textPaint6.setTypeface(typeface);
        textPaint6.setTextSize(8.5f);
        textPaint6.setFakeBoldText(true);
        this.boldCaptionPaint = textPaint6;

        TextPaint textPaint7 = new TextPaint(1);
        textPaint7.setTypeface(typeface);
        textPaint7.setTextSize(8.5f);
        this.notePaint = textPaint7;

        TextPaint textPaint8 = new TextPaint(1);
        textPaint8.setTypeface(typeface);
        textPaint8.setTextSize(9.5f);
        textPaint8.setFakeBoldText(true);
        this.labelPaint = textPaint8;

        TextPaint textPaint9 = new TextPaint(1);
        textPaint9.setTypeface(typeface);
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
        // Example: with a status colour the content runs from x 46 to 549, width 503; without one
        // it runs from 42 to 553, width 511. These horizontal bounds are fixed here, while the top
        // margin is evaluated again for each page.
        this.marginLeft = hasStatusColor() ? 46.0f : 42.0f;
        this.contentRight = hasStatusColor() ? 549.0f : 553.0f;
        int width = (int) (this.contentRight - this.marginLeft);
        this.contentWidth = width < 1 ? 1 : width;
        this.pageNumber = 1;
        // Page 1 is opened at construction, so the drawing methods always have an open page and
        // canvas.
        PdfDocument.Page pageStartPage = document.startPage(new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, this.pageNumber).create());
        Intrinsics.checkNotNullExpressionValue(pageStartPage, "startPage(...)");
        this.page = pageStartPage;
        Canvas canvas = this.page.getCanvas();
        Intrinsics.checkNotNullExpressionValue(canvas, "getCanvas(...)");
        this.canvas = canvas;
        this.cursorY = hasStatusColor() ? 46.0f : 42.0f;
    }

    /**
     * Lays the text out at contentWidth, reserves its height plus spacingAfter through
     * ensureSpace, draws it at the left margin and moves cursorY down by that same amount. Mask 24
     * (16 plus 8) forces ALIGN_NORMAL, which lets callers pass a null alignment; mask 16 keeps the
     * alignment given. Text without "**" goes to PreparedTextCache.buildStaticLayout after the
     * replace and trim calls.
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
        // Blank text draws nothing and leaves cursorY unchanged.
        if (StringUtils.isBlank(text)) {
            return;
        }
        Layout staticLayoutBuild;
        // Only text that contains a "**" pair takes the span-building path, where the markers are
        // removed and the text between them is set in bold.
        if (StringsKt.contains(text, "**", false)) {
            String string = text.toString();
            String cleaned = string != null ? StringUtils.trim(StringComparer.replace(string, (char) 0, ' ')).toString() : null;
            if (cleaned == null) {
                cleaned = "";
            }
            StringBuilder sb = new StringBuilder();
            ArrayList arrayList = new ArrayList();
            // Example: "a **b** c" sets boldStart to 2 at the first marker, records the pair (2,
            // 3) at the second, and yields "a b c" with "b" in bold.
            int boldStart = -1;
            boolean inBold = false;
            int i2 = 0;
            // Strips "**" markers and records the bold ranges between them.
            while (i2 < cleaned.length()) {
                int i3 = i2 + 1;
                if (i3 < cleaned.length() && cleaned.charAt(i2) == '*' && cleaned.charAt(i3) == '*') {
                    if (inBold && boldStart >= 0) {
                        arrayList.add(new Pair(Integer.valueOf(boldStart), Integer.valueOf(sb.length())));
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
            // An opening marker without a closing one is put back as literal text: "x **y" becomes
            // "x y" and then "x **y" again, with no bold span. Spans recorded earlier all end
            // before boldStart, so the insert does not move them.
            if (inBold && boldStart >= 0) {
                sb.insert(boldStart, "**");
            }
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb.toString());
            CharSequence charSequence = spannableStringBuilder;
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Pair pair = (Pair) it.next();
                int spanStart = ((Number) pair.getFirst()).intValue();
                int spanEnd = ((Number) pair.getSecond()).intValue();
                // A span is applied only when it is non-empty and fits in the text, so "****"
                // records (n, n) and is skipped. StyleSpan(1) is Typeface.BOLD.
                if (spanStart < spanEnd && spanEnd <= spannableStringBuilder.length()) {
                    spannableStringBuilder.setSpan(new StyleSpan(1), spanStart, spanEnd, 0);
                }
            }
            // Example: "** a**" builds " a" with span (0, 2), but trimming gives "a" of length 1,
            // so the unstyled string is laid out.
            String string2 = charSequence.toString();
            String string3 = string2 != null ? StringUtils.trim(StringComparer.replace(string2, (char) 0, ' ')).toString() : null;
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
            // No extra font padding and a 1.05 line-spacing multiplier, so the measured height is
            // the height that is drawn and reserved.
            staticLayoutBuild = StaticLayout.Builder.obtain(charSequence, 0, charSequence.length(), paint, i4).setAlignment(align).setIncludePad(false).setLineSpacing(0.0f, 1.05f).build();
            Intrinsics.checkNotNullExpressionValue(staticLayoutBuild, "build(...)");
        } else {
            String string4 = text.toString();
            String cleanedText = string4 != null ? StringUtils.trim(StringComparer.replace(string4, (char) 0, ' ')).toString() : null;
            Layout plainLayout = PreparedTextCache.buildStaticLayout(cleanedText == null ? "" : cleanedText, paint, contentWidth, align);
            plainLayout.getHeight();
            staticLayoutBuild = plainLayout;
        }
        // Example: a 30-point layout with spacingAfter 8 reserves 38 points and moves the cursor
        // down by 38.
        float height = staticLayoutBuild.getHeight() + spacingAfter;
        // The space check runs before the cursor is read for translate, so when the page breaks
        // the block is drawn at the top of the new page.
        writer.ensureSpace(height);
        writer.canvas.save();
        writer.canvas.translate(writer.marginLeft, writer.cursorY);
        staticLayoutBuild.draw(writer.canvas);
        writer.canvas.restore();
        writer.cursorY += height;
    }

    /**
     * Starts at most one new page, so a block taller than a whole content area is still drawn from
     * the new page's top margin.
     */
    public final void ensureSpace(float needed) {
        if (this.cursorY + needed > getContentBottom()) {
            startNewPage();
        }
    }

    /**
     * Closes the current page: it draws the optional frame and footer on its canvas, then hands
     * the page to the document. After this the canvas must not be drawn on.
     */
    public final void finishPage() {
        Integer statusColor = getStatusColor();
        if (statusColor != null) {
            this.borderPaint.setColor(statusColor.intValue());
            // The frame sits 28 points in from every edge: 595 - 567 = 28 and 842 - 814 = 28.
            this.canvas.drawRect(28.0f, 28.0f, 567.0f, 814.0f, this.borderPaint);
        }
        // The number is printed only when both the draft and the template enable numbering.
        if (this.draft.pageNumberingEnabled && this.template.pageNumbering) {
            String str = "Page | " + this.pageNumber;
            float fMeasureText = this.captionPaint.measureText(str);
            // Right-aligned so the text ends at contentRight, with its baseline 6 points above the
            // bottom margin: 790 with a status colour, 794 without.
            this.canvas.drawText(str, this.contentRight - fMeasureText, (842 - (hasStatusColor() ? 46.0f : 42.0f)) - 6.0f, this.captionPaint);
        }
        this.document.finishPage(this.page);
    }

    public final float getContentBottom() {
        // Gives 774 with a status colour (842 - 46 - 22) and 778 without. The 22 points keep body
        // content clear of the footer baseline.
        return (842 - (hasStatusColor() ? 46.0f : 42.0f)) - 22.0f;
    }

    /**
     * Returns null when neither the draft border nor the template status is enabled. Otherwise it
     * tries the draft's colour choice with its custom ARGB first and falls back to the template's
     * status colours only when that gives null.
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
        // Same result as getStatusColor() != null; the flag test only skips the lookup when both
        // switches are off. It decides the 46 versus 42 point margins.
        return (this.draft.borderEnabled || this.template.statusEnabled) && getStatusColor() != null;
    }

    /**
     * Order matters: the old page is finished before pageNumber is incremented, so its footer
     * shows its own number; then the canvas and cursor move to the new page.
     */
    public final void startNewPage() {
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
        // Mask 16 leaves bit 8 clear, so ALIGN_CENTER is kept.
        drawParagraph(this, text, paint, spacingAfter, Layout.Alignment.ALIGN_CENTER, 16);
    }

    /**
     * Draws an optional 10 by 10 icon whose top sits 8 points above baseline y, then the label in
     * the caption paint 14 points to the right of x. It returns y + 13 as the next baseline and
     * does not move cursorY. A missing drawable still leaves the label drawn.
     */
    public final float drawIconLabel(Context context, int iconRes, String label, float x, float y) {
        Drawable drawable = ContextCompat.getDrawable(context, iconRes);
        if (drawable != null) {
            // mutate gives this drawable its own state, so the tint does not reach other drawables
            // loaded from the same resource.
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
     * Draws one line at the left margin and skips it entirely when value is blank. Without
     * bullet the key is ignored. With bullet the prefix is "• " or "• key: ", drawn in the label
     * paint. Example at 9.5 pt: 16.5 points are reserved and the cursor advances 14.5.
     */
    public final void drawKeyValue(String key, String value, boolean bullet) {
        if (StringUtils.isBlank(value)) {
            return;
        }
        TextPaint textPaint = this.bodyPaint;
        ensureSpace(textPaint.getTextSize() + 7.0f);
        float f = this.cursorY;
        float textSize = f + textPaint.getTextSize();
        // Example: key "Area" gives the prefix "• Area: ", and the value starts after the prefix's
        // measured width.
        String str = !bullet ? "" : StringUtils.isBlank(key) ? "• " : "• " + key + ": ";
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
     * Draws one photo scaled to fit, followed by its caption or an 8-point gap, and releases the
     * bitmap afterwards. When the file gives no bitmap, a one-line message from the string
     * resources is drawn in its place. photoIndexOnPage matters only for the two-per-page layout.
     */
    public final void drawPhoto(Context context, String path, String caption, PhotoLayout layout, int photoIndexOnPage) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(layout, "layout");
        Bitmap bitmap = PhotoBitmaps.loadBitmap(path);
        if (bitmap == null) {
            String string = context.getString(R.string.export_photo_missing);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            drawParagraph(this, string, this.bodyPaint, 8.0f, null, 24);
            return;
        }
        try {
            float f = this.contentWidth;
            // 18 points are kept for the caption line only when a caption will be drawn.
            float captionHeight = !StringUtils.isBlank(caption) ? 18.0f : 0.0f;
            int ordinal = layout.ordinal();
            float availableHeight;
            if (ordinal != 0) {
                if (ordinal != 1) {
                    throw new NoWhenBranchMatchedException();
                }
                // Layout ordinal 1 gives each photo half of what remains after the caption, minus
                // 12; ordinal 0 uses the rest of the page minus 8.
                availableHeight = ((getContentBottom() - this.cursorY) - captionHeight) / 2.0f - 12.0f;
            } else {
                availableHeight = getContentBottom() - this.cursorY - captionHeight - 8.0f;
            }
            // A floor of 40 points keeps the fit height positive when the cursor is near the
            // bottom.
            float fClamp = RangesKt.coerceAtLeast(availableHeight, 40.0f);
            // Scales by the tighter of width and height and never above 1, so photos shrink but
            // are not enlarged. Example: 2000 by 1500 pixels, width 511, fit height 692 gives
            // scale 0.2555 and a 511 by 383.25 image.
            float widthScale = Math.min(f / bitmap.getWidth(), Math.min(fClamp / bitmap.getHeight(), 1.0f));
            float width = bitmap.getWidth() * widthScale;
            float height = bitmap.getHeight() * widthScale;
            float blockHeight = captionHeight + height + 12.0f;
            // The first photo of a two-per-page pair reserves room for both blocks, so the pair is
            // kept on one page when it fits.
            if (layout == PhotoLayout.TWO_PER_PAGE && photoIndexOnPage == 0) {
                ensureSpace(blockHeight * 2);
            } else {
                ensureSpace(blockHeight);
            }
            float f2 = this.marginLeft;
            float top = this.cursorY;
            this.canvas.drawBitmap(bitmap, null, new RectF(f2, top, width + f2, top + height), null);
            // 4 points separate the image from its caption.
            this.cursorY = height + 4.0f + this.cursorY;
            if (!StringUtils.isBlank(caption)) {
                drawParagraph(this, caption, this.captionPaint, 8.0f, Layout.Alignment.ALIGN_NORMAL, 16);
            } else {
                this.cursorY += 8.0f;
            }
        } finally {
            // The bitmap is recycled after drawing, and also when drawing throws.
            bitmap.recycle();
        }
    }

    /**
     * Draws the first page. The cursor is placed just below the top margin for the number and date
     * header, then the spaced title, subtitle, parcel rows and body text follow, each through
     * drawParagraph or drawKeyValue so the page breaks as needed.
     */
    public static void drawReportPage(PdfReportWriter writer, ReportData draft, ReportTemplate template, ProjectEntity project) {
        String title = draft.reportTitle;
        if (StringUtils.isBlank(title)) {
            title = template.reportTitle;
        }
        // A blank template heading falls back to a fixed default string.
        String subtitle = template.conclusionHeading;
        if (StringUtils.isBlank(subtitle)) {
            subtitle = "\u10db\u10ec\u10d5\u10d0\u10dc\u10d4 \u10dc\u10d0\u10e0\u10d2\u10d0\u10d5\u10d4\u10d1\u10d8\u10e1 (\u10ee\u10d4-\u10db\u10ea\u10d4\u10dc\u10d0\u10e0\u10d4\u10d4\u10d1\u10d8\u10e1) \u10d0\u10e6\u10ec\u10d4\u10e0\u10d0, \u10e8\u10d4\u10e4\u10d0\u10e1\u10d4\u10d1\u10d0 \u10d3\u10d0 \u10db\u10dd\u10d5\u10da\u10d0/\u10d0\u10db\u10dd\u10e6\u10d4\u10d1\u10d8\u10e1 \u10d3\u10d0\u10e1\u10d9\u10d5\u10dc\u10d0";
        }
        String reportNumber = draft.reportNumber;
        String reportDate = draft.reportDate;

        // ── Header: report number + date ──
        {
            // Example without a status colour: the header sits at 46, the caption baseline at
            // 54.5, and the cursor moves on to 68.5.
            float headerY = writer.cursorY = (writer.hasStatusColor() ? 46f : 42f) + 4f;
            Paint meta = writer.captionPaint;
            float baseline = meta.getTextSize() + headerY;
            if (!StringUtils.isBlank(reportNumber))
                writer.canvas.drawText("\u2116 ".concat(reportNumber), writer.marginLeft, baseline, meta);
            if (!StringUtils.isBlank(reportDate)) {
                float w = meta.measureText(reportDate);
                writer.canvas.drawText(reportDate, writer.contentRight - w, baseline, meta);
            }
            writer.cursorY = baseline + 14f;
        }

        // Title (centered, falls back to a default)
        TextPaint titlePaint = writer.titlePaint;
        String titleText = title.toString();
        String cleaned;
        if (titleText != null) {
            cleaned = StringUtils.trim(StringComparer.replace(titleText, '\0', ' ')).toString();
        } else {
            cleaned = null;
        }
        // A title that is blank after cleaning is replaced by a fixed default.
        String displayTitle = StringUtils.trim(cleaned == null ? "" : cleaned).toString();
        if (StringUtils.isBlank(displayTitle)) {
            displayTitle = "\u10d3\u10d0\u10e1\u10d9\u10d5\u10dc\u10d0";
        }
        // A title without any whitespace is spread out letter by letter
        int i = 0;
        // The scan stops at the first whitespace and keeps the title as is; only a title with no
        // whitespace reaches the join, e.g. "Report" becomes "R e p o r t".
        while (true) {
            if (i >= displayTitle.length()) {
                int length = displayTitle.length();
                List letters;
                if (length != 0) {
                    if (length != 1) {
                        ArrayList chars = new ArrayList<>(displayTitle.length());
                        letters = chars;
                        for (int c = 0; c < displayTitle.length(); c++) {
                            chars.add(Character.valueOf(displayTitle.charAt(c)));
                        }
                    } else {
                        letters = Collections.singletonList(displayTitle.charAt(0));
                    }
                } else {
                    letters = Collections.emptyList();
                }
                // Limit -1 means no truncation, so every letter is joined.
                displayTitle = CollectionsKt.joinToString(letters, " ", "", "", -1, "...", null);
                break;
            }
            if (Character.isWhitespace(displayTitle.charAt(i))) {
                break;
            }
            i++;
        }
        writer.drawCenteredText(displayTitle, titlePaint, 8f);

        // Subtitle
        writer.drawCenteredText(subtitle, writer.headerPaint, 16f);

        // ── Parcel info rows ──
        List parcels = draft.parcels;
        // With no parcels, one row is built from the project address, with the draft's address as
        // label and the project address used when the draft's is blank.
        if (parcels.isEmpty()) {
            String parcelLabel = draft.address;
            String label = StringUtils.isBlank(parcelLabel) ? project.address : parcelLabel;
            parcels = Collections.singletonList(new ParcelItem(project.address, 57, label, null, null));
        }

        // Four points of extra space before the rows, and two after each parcel, separate the
        // groups.
        writer.cursorY += 4f;
        for (ParcelItem p : (List<ParcelItem>) parcels) {
            if (!StringUtils.isBlank(p.address)) writer.drawKeyValue("\u10db\u10d8\u10e1\u10d0\u10db\u10d0\u10e0\u10d7\u10d8", p.address, true);
            if (!StringUtils.isBlank(p.cadastralCode)) writer.drawKeyValue("\u10e1\u10d0\u10d9\u10d0\u10d3\u10d0\u10e1\u10e2\u10e0\u10dd \u10d9\u10dd\u10d3\u10d8", p.cadastralCode, true);
            if (!StringUtils.isBlank(p.area)) writer.drawKeyValue("\u10e4\u10d0\u10e0\u10d7\u10dd\u10d1\u10d8", p.area, true);
            if (!StringUtils.isBlank(p.owner)) writer.drawKeyValue("\u10db\u10d4\u10e1\u10d0\u10d9\u10e3\u10d7\u10e0\u10d4", p.owner, true);
            // The note is drawn without a bullet, so its empty key is ignored.
            if (!StringUtils.isBlank(p.note)) writer.drawKeyValue("", p.note, false);
            writer.cursorY += 2f;
        }

        // ── Body: template intro + request + template closing ──
        StringBuilder raw = new StringBuilder();
        if (!StringUtils.isBlank(template.introText)) {
            raw.append(StringUtils.trim(template.introText).toString());
            raw.append("\n\n");
        }
        if (!StringUtils.isBlank(draft.explanationText)) {
            raw.append(StringUtils.trim(draft.explanationText).toString());
            raw.append("\n\n");
        }
        if (!StringUtils.isBlank(template.forestExplanationText)) {
            raw.append(StringUtils.trim(template.forestExplanationText).toString());
        }
        String body = StringUtils.trim(raw.toString()).toString();
        boolean bodyBlank = StringUtils.isBlank(body);
        TextPaint bodyPaint = writer.bodyPaint;
        if (!bodyBlank) {
            // Mask 24 forces ALIGN_NORMAL in place of the null alignment.
            PdfReportWriter.drawParagraph(writer, body, bodyPaint, 10f, null, 24);
        }
        String executorName = draft.arboristName;
        if (!StringUtils.isBlank(executorName)) {
            // The arborist name is appended after a fixed label and drawn as its own left-aligned
            // paragraph.
            String reqText = "\u10db\u10dd\u10d7\u10ee\u10dd\u10d5\u10dc\u10d8\u10e1 \u10dd\u10e0\u10d2\u10d0\u10dc\u10d8\u10d6\u10d0\u10ea\u10d8\u10d0: ".concat(executorName);
            PdfReportWriter.drawParagraph(writer, reqText, bodyPaint, 6f, null, 24);
        }
    }

    /**
     * Draws the conclusion page and, if enabled, the executor/expert block with the signature.
     */
    public static void drawExpertBlock(Context context, PdfReportWriter writer, ReportData draft, ReportTemplate template, LoadedImage signatureResult) {
        // Always starts a fresh page first, so the conclusion never shares a page with the
        // sections before it.
        writer.startNewPage();

        StringBuilder raw = new StringBuilder();
        // The draft's conclusion wins; the template's is used only when the draft's is blank.
        if (!StringUtils.isBlank(draft.finalConclusionText)) {
            raw.append(StringUtils.trim(draft.finalConclusionText).toString());
        } else {
            String templateConclusion = template.finalConclusionText;
            if (!StringUtils.isBlank(templateConclusion)) {
                raw.append(StringUtils.trim(templateConclusion).toString());
            }
        }
        String conclusion = StringUtils.trim(raw.toString()).toString();
        boolean conclusionBlank = StringUtils.isBlank(conclusion);
        TextPaint bodyPaint = writer.bodyPaint;
        if (!conclusionBlank) {
            // Mask 16 keeps the ALIGN_NORMAL passed here.
            PdfReportWriter.drawParagraph(writer, conclusion, bodyPaint, 12f,
                    Layout.Alignment.ALIGN_NORMAL, 16);
        }

        // The whole block below is drawn only when the draft asks for a signature.
        if (draft.includeSignature) {
            String signaturePath;
            if (signatureResult != null) {
                signaturePath = signatureResult.path;
            } else {
                signaturePath = null;
            }
            int signatureTint;
            // Each of the six ink colour ordinals maps to a fixed ARGB tint; any other ordinal
            // throws.
            switch (draft.signatureInkColor.ordinal()) {
                case 0:
                    signatureTint = -15658735;
                    break;
                case 1:
                    signatureTint = -15374912;
                    break;
                case 2:
                    signatureTint = -12409355;
                    break;
                case 3:
                    signatureTint = -15064194;
                    break;
                case 4:
                    signatureTint = -14983648;
                    break;
                case 5:
                    signatureTint = -4776932;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            String executorName = draft.arboristName;
            String expertName = draft.expertFullName;
            String phone = draft.phone;
            String email = draft.email;

            float contentWidth = writer.contentWidth;
            float signatureWidth = contentWidth * 0.34f;
            // Always 108, so 116 points are reserved and the cursor ends 120 points below the
            // block top.
            float blockHeight = Math.max(82f, 108f);
            writer.ensureSpace(blockHeight + 8f);
            float top = writer.cursorY;
            float left = writer.marginLeft;
            // Example with width 511 and margin 42: labels at x 225.96, values at 358.82, and a
            // 173.74-point signature area starting at 210.63, centred in the content width.
            float rightColumnX = 0.36f * contentWidth + left;
            float firstLineY = top + 12f;
            Canvas canvas = writer.canvas;
            float rightValueX = 0.62f * contentWidth + left;
            TextPaint labelPaint = writer.sectionPaint;
            float signatureX = (contentWidth - signatureWidth) / 2f + left;

            // Left column: executor with contacts
            canvas.drawText("\u10e8\u10d4\u10db\u10e1\u10e0\u10e3\u10da\u10d4\u10d1\u10d4\u10da\u10d8", left, firstLineY, labelPaint);
            // Lines in the left column are 13 points apart, matching the step that drawIconLabel
            // returns.
            float secondLineY = firstLineY + 13f;
            float lineY;
            if (!StringUtils.isBlank(executorName)) {
                writer.canvas.drawText(executorName, left, secondLineY, bodyPaint);
                lineY = 13f + secondLineY;
            } else {
                lineY = secondLineY;
            }
            if (!StringUtils.isBlank(phone)) {
                // The phone number is drawn twice, once with each of two icons, and each call
                // moves the next line down by 13.
                lineY = writer.drawIconLabel(context, R.drawable.ic_phone, phone, left, lineY);
            }
            if (!StringUtils.isBlank(phone)) {
                lineY = writer.drawIconLabel(context, R.drawable.ic_whatsapp, phone, left, lineY);
            }
            if (!StringUtils.isBlank(email)) {
                writer.drawIconLabel(context, R.drawable.ic_email, email, left, lineY);
            }

            // Right column: expert labels and names
            writer.canvas.drawText("\u10db\u10d4\u10e2\u10e7\u10d4\u10d5\u10d4-\u10d4\u10e5\u10e1\u10de\u10d4\u10e0\u10e2\u10d8:",
                    rightColumnX, firstLineY, labelPaint);
            // expertName is written on both right-hand lines, next to each of the two labels.
            if (!StringUtils.isBlank(expertName)) {
                writer.canvas.drawText(expertName, rightValueX, firstLineY, bodyPaint);
            }
            writer.canvas.drawText("\u10d3\u10d4\u10dc\u10d3\u10e0\u10dd\u10da\u10dd\u10d2\u10d8:", rightColumnX, secondLineY, labelPaint);
            if (!StringUtils.isBlank(expertName)) {
                writer.canvas.drawText(expertName, rightValueX, secondLineY, bodyPaint);
            }

            // The signature area starts 36 points below the block top, under the second text line.
            float signatureY = top + 36f;
            // Drawing needs a non-null, non-blank path to an existing file; a file that exists but
            // fails to decode leaves neither an image nor a line.
            if (signaturePath != null && !StringUtils.isBlank(signaturePath) && new File(signaturePath).exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inMutable = true;
                Bitmap bitmap = BitmapFactory.decodeFile(signaturePath, options);
                if (bitmap != null) {
                    // Paper-white pixels are cleared, so only the ink takes the tint.
                    Bitmap signature = BitmapTools.wrap(bitmap).bitmap;
                    try {
                        // Fits inside signatureWidth by 58 points without enlarging. Example: 600
                        // by 200 pixels at width 173.74 gives scale about 0.2896, so about 173.7
                        // by 57.9.
                        float scale = Math.min(signatureWidth / signature.getWidth(),
                                Math.min(58f / signature.getHeight(), 1f));
                        float drawWidth = signature.getWidth() * scale;
                        float drawHeight = signature.getHeight() * scale;
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        // SRC_IN keeps each pixel's alpha and replaces its colour with the ink
                        // tint.
                        paint.setColorFilter(new PorterDuffColorFilter(signatureTint, PorterDuff.Mode.SRC_IN));
                        writer.canvas.drawBitmap(signature, null,
                                new RectF(signatureX, signatureY, signatureX + drawWidth, drawHeight + signatureY), paint);
                    } finally {
                        // Recycled even if drawing throws.
                        signature.recycle();
                    }
                }
            } else {
                // No signature image: draw a line to sign on
                Canvas lineCanvas = writer.canvas;
                // The line sits 52 points below the signature top, 6 points above the bottom of
                // the 58-point area.
                float lineYPos = signatureY + 58f - 6f;
                lineCanvas.drawLine(signatureX, lineYPos, signatureX + signatureWidth, lineYPos, writer.rulePaint);
            }
            // The cursor moves by the fixed block height whatever was drawn inside it.
            writer.cursorY = top + blockHeight + 12f;
        }
    }

    /**
     * Draws one table of tree records per species group.
     */
    public static void drawTreeTable(PdfReportWriter writer, SectionState grid, ArrayList<SpeciesGroup> speciesGroups) {
        // Groups are numbered from 1 in list order, and that number goes into each table heading.
        int index = 1;
        for (SpeciesGroup group : speciesGroups) {
            // A group starts on a new page when less than 120 points remain.
            if (writer.cursorY > writer.getContentBottom() - 120f) writer.startNewPage();

            // — Table header —
            String heading = "\u10ea\u10ee\u10e0\u10d8\u10da\u10d8 N" + index;
            // Headings, rows and page breaks go through the writer stored in grid.canvas; the
            // 120-point check above and the 10-point gap after each group use the writer argument.
            PdfReportWriter tableWriter = (PdfReportWriter) grid.canvas;
            PdfReportWriter.drawParagraph(tableWriter, heading, tableWriter.subheaderPaint, 6f, null, 24);
            String code = group.code;
            String vProcedural = StringUtils.isBlank(code)
                    ? "\u10e1\u10d0\u10d9\u10d0\u10d3\u10d0\u10e1\u10e2\u10e0\u10dd \u10d9\u10dd\u10d3\u10d8"
                    : "\u10e1\u10d0\u10d9\u10d0\u10d3\u10d0\u10e1\u10e2\u10e0\u10dd \u10d9\u10dd\u10d3\u10d8 N ".concat(code);
            PdfReportWriter.drawParagraph(tableWriter, vProcedural, tableWriter.headerPaint, 6f, null, 24);
            // The grid is marked modified before the layout call, so a page break within the rows
            // lays the table out again on the new page.
            grid.modified = true;
            grid.layoutTable();

            // — Measure + render rows —
            for (TreeRecordEntity record : (List<TreeRecordEntity>) group.records) {
                // Measure row height based on tallest cell
                ArrayList columns = (ArrayList) grid.columns;
                // Holds one prepared text per column, in column order, so the indexes match the
                // widths array and the drawing loop.
                ArrayList repairProofs = new ArrayList<>(CollectionSizes.collectionSizeOrDefault(columns, 10));
                ColumnWidths widths = (ColumnWidths) grid.source;
                int col = 0;
                for (Object element : columns) {
                    ColumnSpec spec = (ColumnSpec) element;
                    String value;
                    // Column keys pick record fields; treeNumber uses the record label, and any
                    // other key gives an empty cell.
                    switch (spec.key) {
                        case "species":
                            value = record.species;
                            break;
                        case "condition":
                            value = record.condition;
                            break;
                        case "diameter01":
                            value = record.diameter01;
                            break;
                        case "diameter13":
                            value = record.diameter13;
                            break;
                        case "note":
                            value = record.note;
                            break;
                        case "treeNumber":
                            value = PageRanges.recordLabel(record);
                            break;
                        default:
                            value = "";
                            break;
                    }
                    String rawText;
                    String txt;
                    if (value != null && (rawText = value.toString()) != null) {
                        txt = StringUtils.trim(StringComparer.replace(rawText, '\0', ' ')).toString();
                    } else {
                        txt = null;
                    }
                    if (txt == null) {
                        txt = "";
                    }
                    // Ten points of each column width are kept for cell padding, and the text
                    // width is never below 1.
                    int cellWidth = (int) (((float[]) widths.getValue())[col] - 10f);
                    if (cellWidth < 1) {
                        cellWidth = 1;
                    }
                    // 8.5, 8 and 7.5 are passed as the candidate font sizes for fitting the cell
                    // text.
                    repairProofs.add(PreparedTextCache.INSTANCE.prepare(
                            txt, tableWriter.notePaint, cellWidth, new float[]{8.5f, 8.0f, 7.5f}));
                    col++;
                }
                Iterator cellIterator = repairProofs.iterator();
                // A table with no columns throws here, since there is no cell to measure.
                if (!cellIterator.hasNext()) {
                    throw new NoSuchElementException();
                }
                float tallest = ((TextLayoutResult) cellIterator.next()).height;
                while (cellIterator.hasNext()) {
                    tallest = Math.max(tallest, ((TextLayoutResult) cellIterator.next()).height);
                }
                // The row is as tall as its tallest cell plus 10 points, so every cell in the row
                // shares one height.
                float rowH = tallest + 10f;

                // A row that does not fit moves whole to a new page; rows are never split.
                if (tableWriter.cursorY + rowH > tableWriter.getContentBottom()) {
                    tableWriter.startNewPage();
                    if (grid.modified) {
                        grid.layoutTable();
                    }
                }

                float rowTop = tableWriter.cursorY;
                float xOff = tableWriter.marginLeft;
                int ci = 0;
                for (Object Tfun : columns) {
                    float cellW = ((float[]) widths.getValue())[ci];
                    // The border is drawn first and the cell text on top, with x advancing by each
                    // column width.
                    grid.drawBorder(xOff, rowTop, cellW, rowH);
                    grid.drawCell((TextLayoutResult) repairProofs.get(ci), xOff, rowTop, cellW, rowH);
                    xOff += cellW;
                    ci++;
                }
                tableWriter.cursorY = rowTop + rowH;
            }

            writer.cursorY += 10f;
            index++;
        }

    }

    /**
     * Draws the photo section, one photo per slot or two per page.
     */
    public static void drawPhotoSection(Context context, PdfReportWriter writer, ReportData draft, ReportTemplate template, List<TreeRecordEntity> records) {
        // Extra photos are gathered only when the draft enables them; main photos are always
        // considered.
        boolean includeExtra = draft.includeExtraPhotos;
        ArrayList<PhotoItem> photos = new ArrayList<>();
        ProjectionFn treeNumberKey = new ProjectionFn(10);
        SelectorComparator byTreeNumber = new SelectorComparator(treeNumberKey, 4);

        // Records are taken in the order set by the comparator built just above, so the photos
        // follow that order.
        for (TreeRecordEntity record : (List<TreeRecordEntity>) CollectionsKt.sortedWith(records, byTreeNumber)) {
            StringBuilder sectionText = new StringBuilder();
            sectionText.append(PageRanges.recordLabel(record));
            String species = record.species;
            if (!StringUtils.isBlank(species)) {
                sectionText.append(" \u2014 ");
                sectionText.append(species);
            }
            // The caption is the record label, followed by a dash and the species when one is set.
            String photoLabel = sectionText.toString();

            String mainPhoto = record.photoPath;
            boolean mainBlank = StringUtils.isBlank(mainPhoto);
            String recordId = record.id;
            // A main photo is used only when its path is set and the file exists.
            if (!mainBlank && new File(mainPhoto).exists()) {
                photos.add(new PhotoItem(mainPhoto, photoLabel, recordId));
            }

            if (includeExtra) {
                String extraRaw = record.extraPhotoPaths;
                // Extra paths are "|"-separated; blank pieces and missing files are dropped, and
                // the rest keep their order.
                Iterable splitted = StringUtils.split(extraRaw, new String[]{"|"});
                ArrayList<String> filtered = new ArrayList<>();
                for (Object element : splitted) {
                    if (!StringUtils.isBlank((String) element)) {
                        filtered.add((String) element);
                    }
                }
                ArrayList<String> entries = new ArrayList<>();
                for (String path : filtered) {
                    if (new File(path).exists()) entries.add(path);
                }
                for (String path : entries) {
                    photos.add(new PhotoItem(path, photoLabel, recordId));
                }
            }
        }
        // Without any photo the section is skipped entirely, including its page break and title.
        if (photos.isEmpty()) {
            return;
        }
        writer.startNewPage();
        writer.drawCenteredText(template.photoSectionTitle, writer.subheaderPaint, 14f);

        int ordinal = draft.photoLayout.ordinal();
        if (ordinal == 0) {
            for (PhotoItem p : photos) {
                // A photo goes to a new page when the cursor is more than 40 points below the top
                // margin, so a drawn photo normally pushes the next one onto its own page.
                if (writer.cursorY > (writer.hasStatusColor() ? 46f : 42f) + 40f) {
                    writer.startNewPage();
                }
                writer.drawPhoto(context, p.path, p.label, draft.photoLayout, 0);
            }
        } else if (ordinal == 1) {
            // Two photos per page.
            int size = photos.size();
            // Example: 5 photos make the pairs [0, 1], [2, 3] and [4], with a capacity of 5 / 2 +
            // 1 = 3.
            ArrayList<List<PhotoItem>> pages = new ArrayList<>(size / 2 + (size % 2 == 0 ? 0 : 1));
            for (int start = 0; start >= 0 && start < size; start += 2) {
                int count = size - start;
                if (2 <= count) {
                    count = 2;
                }
                ArrayList<PhotoItem> page = new ArrayList<>(count);
                for (int k = 0; k < count; k++) {
                    page.add(photos.get(k + start));
                }
                pages.add(page);
            }
            for (List<PhotoItem> page : pages) {
                // Every pair after the first starts a new page; the first shares the page with the
                // section title.
                if (page != pages.get(0)) {
                    writer.startNewPage();
                }
                int gi = 0;
                for (PhotoItem p : page) {
                    // gi is 0 for the first photo of a pair, which makes drawPhoto reserve room
                    // for both.
                    writer.drawPhoto(context, p.path, p.label, draft.photoLayout, gi);
                    gi++;
                }
            }
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Creates the folder if it is absent and prunes its PDFs (moved here from LifecycleScopes). Only
     * the eight newest are kept. Other files are left alone, and a null listing skips
     * pruning.
     */
    public static File getPreviewCacheDir(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        File file = new File(context.getCacheDir(), "report_preview");
        if (!file.exists()) {
            file.mkdirs();
        }
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            ArrayList arrayList = new ArrayList();
            for (File file2 : listFiles) {
                if (file2.isFile() && FilesKt.getExtension(file2).equalsIgnoreCase("pdf")) {
                    arrayList.add(file2);
                }
            }
            // Newest first.
            arrayList.sort((first, second) -> Long.compare(((File) second).lastModified(), ((File) first).lastModified()));
            // Example: with 11 PDFs sorted newest first, sublist(8, 11) deletes the 3 oldest; with
            // 8 or fewer the sublist is empty.
            for (File file3 : (List<File>) arrayList.subList(Math.min(8, arrayList.size()), arrayList.size())) {
                try {
                    // A failed delete is ignored, and the file stays until a later call.
                    file3.delete();
                } catch (Throwable th) {
                }
            }
        }
        return file;
    }
}
