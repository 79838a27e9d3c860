/*
 * Draws the header row of a PDF report's tree table through layoutTable. It lays out each column
 * label, takes the tallest label, starts a new page when the row does not fit, then draws each
 * cell's border and text from left to right and moves the writer's cursor below the row. The
 * untyped fields are cast where they are used: canvas must be a PdfReportWriter, source a
 * ColumnWidths and columns an ArrayList of ColumnSpec, in the same order as the widths array.
 */
package app.core;

import android.graphics.Paint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The tree table of a PDF report as it is drawn: the writer (canvas), the columns and their lazily
 * computed widths (source), and whether a header row has been drawn (modified). The drawing moved
 * here from RegressionSolver.
 */
public final class SectionState {

    public Object source;

    public Serializable columns;

    public boolean modified;

    public Object canvas;

    /**
     * Paint flag 1 is anti-aliasing; the border is a thin stroke around the whole cell, with no
     * fill.
     */
    public void drawBorder(float x, float top, float width, float height) {
        Paint p = new Paint(1);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(0.5f);
        p.setColor(-12303292);
        ((PdfReportWriter) this.canvas).canvas.drawRect(x, top, x + width, top + height, p);
    }

    /**
     * The save and restore pair undoes the clip and the 5-point shift, so later cells and rows
     * draw in page coordinates again; the clip cuts off any text that overflows the cell.
     */
    public void drawCell(TextLayoutResult cell, float x, float top, float width, float height) {
        PdfReportWriter writer = (PdfReportWriter) this.canvas;
        writer.canvas.save();
        float smallPadding = 5.0f;
        writer.canvas.clipRect(x, top, x + width, top + height);
        writer.canvas.translate(x + 5.0f, top + smallPadding);
        cell.layout.draw(writer.canvas);
        writer.canvas.restore();
    }

    public void layoutTable() {
        ArrayList mColumns = (ArrayList) this.columns;
        ColumnWidths widths = (ColumnWidths) this.source;
        PdfReportWriter writer = (PdfReportWriter) this.canvas;
        PreparedTextCache mPreparedCache = PreparedTextCache.INSTANCE;
        ArrayList preparedCells = new ArrayList(CollectionSizes.collectionSizeOrDefault(mColumns, 10));
        int columnIndex = 0;
        for (Object item : mColumns) {
            int nextIndex = columnIndex + 1;
            if (columnIndex < 0) {
                ArrayUtils.throwIndexOverflow();
                throw null;
            }
            ColumnSpec col = (ColumnSpec) item;
            // The 10 points removed are the 5-point padding on each side that drawCell applies, so
            // a 60-point column lays its text out in 50; a column narrower than 11 points is held
            // at 1.
            int innerWidth = (int) (((float[]) widths.getValue())[columnIndex] - 10.0f);
            if (innerWidth < 1) {
                innerWidth = 1;
            }
            float[] tTextSizes = {8.5f, 8.0f, 7.5f};
            String stringLabel = col.label;
            String safename = null;
            if (stringLabel != null && (safename = stringLabel.toString()) != null) {
                // NUL characters would break the text layout
                safename = StringUtils.trim(StringComparer.replace(safename, (char) 0, ' ')).toString();
            }
            if (safename == null) {
                safename = "";
            }
            // The label is prepared at the inner width with the three candidate sizes and the bold
            // caption paint.
            TextLayoutResult preparedText = mPreparedCache.prepare(safename, writer.boldCaptionPaint, innerWidth, tTextSizes);
            preparedCells.add(preparedText);
            columnIndex = nextIndex;
        }
        Iterator iterator = preparedCells.iterator();
        // A table with no columns throws here, so at least one column is required.
        if (!iterator.hasNext()) {
            throw new NoSuchElementException();
        }
        float maxHeight = ((TextLayoutResult) iterator.next()).height;
        while (iterator.hasNext()) {
            maxHeight = Math.max(maxHeight, ((TextLayoutResult) iterator.next()).height);
        }
        // Adds the same 5-point padding above and below; labels 20 and 31 points high give a
        // 41-point row.
        float rowHeight = maxHeight + 10.0f;
        // The page break comes before rowY is read, so the whole row lands on the new page instead
        // of being split.
        if (writer.cursorY + rowHeight > writer.getContentBottom()) {
            writer.startNewPage();
        }
        float rowY = writer.cursorY;
        float currentX = writer.marginLeft;
        int i = 0;
        for (Object item : mColumns) {
            int nextColumn = i + 1;
            if (i < 0) {
                ArrayUtils.throwIndexOverflow();
                throw null;
            }
            // Borders and the step to the next column use the full width, not the padded inner
            // width.
            float innerWidth2 = ((float[]) widths.getValue())[i];
            drawBorder(currentX, rowY, innerWidth2, rowHeight);
            TextLayoutResult textLayoutResult = (TextLayoutResult) preparedCells.get(i);
            drawCell(textLayoutResult, currentX, rowY, innerWidth2, rowHeight);
            currentX += innerWidth2;
            i = nextColumn;
        }
        writer.cursorY = rowY + rowHeight;
        this.modified = true;
    }
}
