package app.core;

import android.graphics.Paint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.apache.commons.math3.exception.DimensionMismatchException;
import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.apache.commons.math3.exception.NoDataException;
import org.apache.commons.math3.exception.util.LocalizedFormats;
import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.QRDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

/**
 * Methods reuse source, columns and canvas with different types and cast them as needed, so state
 * set up by one method makes another throw ClassCastException.
 */
public final class RegressionSolver {

    public Object source;

    public Serializable columns;

    public boolean modified;

    public Object canvas;

    public void drawBorder(float x, float top, float width, float height) {
        // Flag 1 turns on anti-aliasing.
        Paint p = new Paint(1);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(0.5f);
        p.setColor(-12303292);
        ((PdfReportWriter) this.canvas).canvas.drawRect(x, top, x + width, top + height, p);
    }

    public void drawCell(TextLayoutResult cell, float x, float top, float width, float height) {
        PdfReportWriter writer = (PdfReportWriter) this.canvas;
        // save and restore are paired so the clip and translate do not affect later drawing.
        writer.canvas.save();
        float smallPadding = 5.0f;
        writer.canvas.clipRect(x, top, x + width, top + height);
        // Text is inset 5 on each axis, which matches the 10 taken from the width in layoutTable.
        writer.canvas.translate(x + 5.0f, top + smallPadding);
        cell.layout.draw(writer.canvas);
        writer.canvas.restore();
    }

    public void layoutTable() {
        ArrayList mColumns = (ArrayList) this.columns;
        LazyValue widths = (LazyValue) this.source;
        PdfReportWriter writer = (PdfReportWriter) this.canvas;
        PreparedTextCache mPreparedCache = PreparedTextCache.INSTANCE;
        // Capacity is the column count, or 10 if no size is known.
        ArrayList preparedCells = new ArrayList(CollectionSizes.sizeOrDefault(mColumns, 10));
        int columnIndex = 0;
        for (Object item : mColumns) {
            int nextIndex = columnIndex + 1;
            // The index only goes negative on int overflow.
            if (columnIndex < 0) {
                ArrayUtils.throwIndexOverflow();
                throw null;
            }
            ReportItem col = (ReportItem) item;
            // Padding of 5 on each side comes off the width, with a floor of 1. A 60 wide column
            // gives 50, and a 7 wide column gives 1.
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
            TextLayoutResult preparedText = mPreparedCache.prepare(safename, writer.boldCaptionPaint, innerWidth, tTextSizes);
            preparedCells.add(preparedText);
            columnIndex = nextIndex;
        }
        Iterator iterator = preparedCells.iterator();
        // A table with no columns throws before anything is drawn.
        if (!iterator.hasNext()) {
            throw new NoSuchElementException();
        }
        float maxHeight = ((TextLayoutResult) iterator.next()).height;
        while (iterator.hasNext()) {
            maxHeight = Math.max(maxHeight, ((TextLayoutResult) iterator.next()).height);
        }
        // Height of the tallest cell plus padding. For example, 24 + 10 = 34.
        float rowHeight = maxHeight + 10.0f;
        // If the row would cross the content bottom, a new page starts first, so rowY is read
        // afterwards.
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
            float innerWidth2 = ((float[]) widths.getValue())[i];
            drawBorder(currentX, rowY, innerWidth2, rowHeight);
            TextLayoutResult textLayoutResult = (TextLayoutResult) preparedCells.get(i);
            drawCell(textLayoutResult, currentX, rowY, innerWidth2, rowHeight);
            currentX += innerWidth2;
            i = nextColumn;
        }
        writer.cursorY = rowY + rowHeight;
        // Marks that a row has been drawn.
        this.modified = true;
    }

    // Solves the least-squares system from the QR decomposition that fit stored. A zero diagonal
    // entry of R makes the system singular, which the solver rejects before any division.
    public double[] solveLeastSquares() {
        return ((QRDecomposition) this.source).getSolver().solve((RealVector) this.columns).toArray();
    }

    // Per slot: 1 = became positive, 2 = no longer positive, 0 = unchanged.
    public int[] consumeChangedFlags() {
        synchronized (this) {
            // Returns null when nothing has been modified since the last call.
            if (this.modified) {
                long[] post = (long[]) this.canvas;
                int stateChangeIndex = 0;
                int length = post.length;
                int i = 0;
                while (i < length) {
                    int idx = stateChangeIndex + 1;
                    // A count above 0 means active. If wasActive is false and the count is 3, the
                    // slot becomes 1.
                    boolean active = post[stateChangeIndex] > 0;
                    boolean wasActive = ((boolean[]) this.columns)[stateChangeIndex];
                    if (active != wasActive) {
                        ((int[]) this.source)[stateChangeIndex] = active ? 1 : 2;
                    } else {
                        ((int[]) this.source)[stateChangeIndex] = 0;
                    }
                    ((boolean[]) this.columns)[stateChangeIndex] = active;
                    i++;
                    stateChangeIndex = idx;
                }
                // Clearing the flag means a repeat call without a new modification returns null.
                this.modified = false;
                // The caller gets a copy, so the stored flags are not shared.
                return (int[]) ((int[]) this.source).clone();
            }
            return null;
        }
    }

    public void fit(double[] y, double[][] x) {
        if (x.length != y.length) {
            throw new DimensionMismatchException(y.length, x.length);
        }
        if (x.length == 0) {
            throw new NoDataException();
        }
        // There must be at least one more row than there are predictors. For example, 3 predictors
        // need 4 rows.
        if (x[0].length + 1 > x.length) {
            throw new MathIllegalArgumentException(LocalizedFormats.NOT_ENOUGH_DATA_FOR_NUMBER_OF_PREDICTORS, x.length, x[0].length);
        }
        if (y.length != 0) {
            this.columns = new ArrayRealVector(y);
            if (x.length == 0) {
                throw new NoDataException();
            }
            // When modified is set, no intercept column is added and x is used as given.
            if (this.modified) {
                this.canvas = new Array2DRowRealMatrix(x, true);
            } else {
                // Prepend a constant column of ones for the intercept term.
                int n = x.length;
                // Each row grows by one. For example, {2, 5} becomes {1, 2, 5}.
                int p = x[0].length + 1;
                double[][] xData = new double[n][p];
                for (int i = 0; i < n; i++) {
                    double[] curr = x[i];
                    // Every row must have the same length as the first row.
                    if (curr.length != p - 1) {
                        throw new DimensionMismatchException(x[i].length, p - 1);
                    }
                    double[] xi = xData[i];
                    xi[0] = 1.0d;
                    System.arraycopy(curr, 0, xi, 1, p - 1);
                }
                this.canvas = new Array2DRowRealMatrix(xData, false);
            }
            // solveLeastSquares later reads the factors from this object.
            this.source = new QRDecomposition((RealMatrix) this.canvas);
        } else {
            throw new NoDataException();
        }
    }
}
