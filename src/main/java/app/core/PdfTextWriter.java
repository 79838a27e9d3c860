/*
 * Lays out text blocks and photos top to bottom on PdfDocument pages, keeping a vertical cursor in
 * cursorY. The constructor opens page 1. Before drawing, drawText and drawPhoto each pass
 * ensureSpace the block height plus trailing spacing, and afterwards they advance the cursor by
 * that amount. ensureSpace finishes the current page and opens the next numbered page when the
 * block would not fit. The page open after the last call is not finished here, and PdfDocument
 * requires it to be finished before the document is written.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.zalvorio.cam.R;

// Pages are 595x842 with a margin of 40 on every side.
public final class PdfTextWriter {
    public Canvas canvas;
    public float cursorY;
    public final PdfDocument document;
    public int pageNumber;
    public PdfDocument.Page page;

    public PdfTextWriter(PdfDocument pdfDocument) {
        this.document = pdfDocument;
        this.pageNumber = 1;
        PdfDocument.Page startPage = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(595, 842, 1).create());
        Intrinsics.checkNotNullExpressionValue(startPage, "startPage(...)");
        this.page = startPage;
        Canvas canvas = startPage.getCanvas();
        Intrinsics.checkNotNullExpressionValue(canvas, "getCanvas(...)");
        this.canvas = canvas;
        // The cursor begins at the top margin.
        this.cursorY = 40.0f;
    }

    // Starts a new page when the next block would cross the bottom margin.
    public final void ensureSpace(float f) {
        // 802 is the page height 842 minus the bottom margin. At cursorY 780 a 30-point block
        // reaches 810, so a new page starts. A block taller than 762 still overflows, because only
        // one new page is started and nothing is split.
        if (this.cursorY + f > 802.0f) {
            this.document.finishPage(this.page);
            // Page numbers continue from the last page started, so they run 1, 2, 3 and so on.
            int i = this.pageNumber + 1;
            this.pageNumber = i;
            PdfDocument.Page startPage = this.document.startPage(new PdfDocument.PageInfo.Builder(595, 842, i).create());
            Intrinsics.checkNotNullExpressionValue(startPage, "startPage(...)");
            this.page = startPage;
            this.canvas = startPage.getCanvas();
            this.cursorY = 40.0f;
        }
    }

    public final void drawPhoto(Context context, String str, TextPaint textPaint) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "path");
        Bitmap bitmap = PhotoBitmaps.loadBitmap(str);
        // An unloadable photo is replaced by a localized placeholder line with 6 points of spacing
        // below it.
        if (bitmap == null) {
            String string = context.getString(R.string.export_photo_missing);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            drawText(string, textPaint, 6.0f);
            return;
        }
        try {
            // 515 is the width inside the margins. Images are only scaled down, never up: a
            // 1030x800 image gets scale 0.5 and is drawn at 515x400.
            float scale = Math.min(515.0f / bitmap.getWidth(), 1.0f);
            float width = bitmap.getWidth() * scale;
            float height = bitmap.getHeight() * scale;
            ensureSpace(height + 12.0f);
            this.canvas.drawBitmap(bitmap, null, new RectF(40.0f, this.cursorY, width + 40.0f, this.cursorY + height), null);
            this.cursorY += height + 12.0f;
        } finally {
            // Recycled in finally so the bitmap memory is released even when drawing throws.
            bitmap.recycle();
        }
    }

    public final void drawText(String str, TextPaint textPaint, float f) {
        CharSequence charSequence;
        Intrinsics.checkNotNullParameter(str, "text");
        String raw = str.toString();
        if (raw != null) {
            // NUL characters become spaces before the text is trimmed.
            charSequence = StringUtils.trim(StringComparer.replace(raw, (char) 0, ' ')).toString();
        } else {
            charSequence = null;
        }
        if (charSequence == null) {
            charSequence = "";
        }
        // Text that is empty after cleanup draws nothing and leaves the cursor unchanged.
        if (charSequence.length() == 0) {
            return;
        }
        // Wraps the text to the 515-point content width.
        StaticLayout.Builder alignment = StaticLayout.Builder.obtain(charSequence, 0, charSequence.length(), textPaint, 515).setAlignment(Layout.Alignment.ALIGN_NORMAL);
        StaticLayout build = alignment.setIncludePad(false).build();
        Intrinsics.checkNotNullExpressionValue(build, "build(...)");
        // Space is reserved for the laid-out height plus the caller's spacing f, which is added
        // below the block.
        ensureSpace(build.getHeight() + f);
        // The save, translate and restore places the layout at the margin and cursor without
        // leaving the translation on the canvas for later draws.
        this.canvas.save();
        this.canvas.translate(40.0f, this.cursorY);
        build.draw(this.canvas);
        this.canvas.restore();
        this.cursorY += build.getHeight() + f;
    }
}
