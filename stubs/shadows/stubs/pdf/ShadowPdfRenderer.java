/*
 * Stand-in for Android's PDF reader, android.graphics.pdf.PdfRenderer (pdfium, which has no
 * implementation under Robolectric), registered for every run in robolectric.properties. Only the
 * members the program calls: it reads the file behind the descriptor, takes its pages from the page
 * objects and their MediaBox, and opens them as pages (ShadowPdfRendererPage) of that size.
 */
package stubs.pdf;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    private static final Pattern OBJECT = Pattern.compile("\\d+\\s+\\d+\\s+obj(.*?)endobj", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    @RealObject private PdfRenderer renderer;
    private ParcelFileDescriptor input;
    /** Width and height in points of each page, in file order. */
    final List<int[]> pageSizes = new ArrayList<>();

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        String text = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        Matcher object = OBJECT.matcher(text);
        while (object.find()) {
            String body = object.group(1);
            Matcher box = MEDIA_BOX.matcher(body);
            if (PAGE.matcher(body).find() && box.find()) {
                pageSizes.add(new int[] {
                        Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))),
                        Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)))});
            }
        }
    }

    @Implementation
    protected int getPageCount() {
        return pageSizes.size();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, renderer), ClassParameter.from(int.class, index));
    }

    /** As Android's, closing the renderer closes the descriptor it was given. */
    @Implementation
    protected void close() throws IOException {
        input.close();
    }
}
