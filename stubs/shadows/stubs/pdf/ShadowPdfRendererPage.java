/*
 * Stand-in for a page of Android's PDF reader, android.graphics.pdf.PdfRenderer.Page (pdfium, which
 * has no implementation under Robolectric), registered for every run in robolectric.properties.
 * Only the members the program calls: the page's size from its MediaBox (read by ShadowPdfRenderer);
 * render leaves the bitmap as the caller prepared it, since the stand-in's pages are blank.
 */
package stubs.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {
    private int width;
    private int height;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        int[] size = ((ShadowPdfRenderer) Shadow.extract(renderer)).pageSizes.get(index);
        width = size[0];
        height = size[1];
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }

    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
    }

    @Implementation
    protected void close() {
    }
}
