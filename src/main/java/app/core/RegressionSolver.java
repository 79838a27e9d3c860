/*
 * Backs two separate uses with the same four untyped fields. fit and solveLeastSquares perform an
 * ordinary least-squares regression: fit validates the data, stores y, builds the design matrix
 * and keeps its QR decomposition, and solveLeastSquares must then be called to get coefficients.
 * consumeChangedFlags instead reads those fields as long[], boolean[] and int[] arrays. An
 * instance can serve only one role at a time, because the casts throw ClassCastException when the
 * fields hold the other role's types.
 */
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

public final class RegressionSolver {

    /**
     * Holds the QRDecomposition after fit, or the int[] of per-slot change codes for
     * consumeChangedFlags.
     */
    public Object source;

    /**
     * Holds the response vector y after fit, or the boolean[] of each slot's last seen active
     * state.
     */
    public Serializable columns;

    /**
     * In fit, true keeps x as given with no intercept column. In consumeChangedFlags, true means
     * canvas holds values not yet compared.
     */
    public boolean modified;

    /**
     * Holds the design matrix after fit, or the long[] of current slot values.
     */
    public Object canvas;

    // Solves the least-squares system from the QR decomposition that fit stored. A zero diagonal
    // entry of R makes the system singular, which the solver rejects before any division.
    public double[] solveLeastSquares() {
        // The returned array is the coefficient vector. On the intercept path, element 0 is the
        // intercept and the rest follow the column order of x.
        return ((QRDecomposition) this.source).getSolver().solve((RealVector) this.columns).toArray();
    }

    // Per slot: 1 = became positive, 2 = no longer positive, 0 = unchanged.
    public int[] consumeChangedFlags() {
        // Locks the object so the comparison of all slots and the clearing of modified form one
        // step for any thread that also locks this object.
        synchronized (this) {
            // Returns null when nothing changed since the last call, so each batch of changes is
            // reported once.
            if (this.modified) {
                long[] post = (long[]) this.canvas;
                int stateChangeIndex = 0;
                int length = post.length;
                int i = 0;
                while (i < length) {
                    int idx = stateChangeIndex + 1;
                    // Example: a post value of 5 with a previous false gives 1, a post value of 0
                    // with a previous true gives 2, and a post value of 3 with a previous true
                    // gives 0.
                    boolean active = post[stateChangeIndex] > 0;
                    boolean wasActive = ((boolean[]) this.columns)[stateChangeIndex];
                    if (active != wasActive) {
                        ((int[]) this.source)[stateChangeIndex] = active ? 1 : 2;
                    } else {
                        ((int[]) this.source)[stateChangeIndex] = 0;
                    }
                    ((boolean[]) this.columns)[stateChangeIndex] = active;
                    // The loop runs post.length times. The columns and source arrays must be at
                    // least that long.
                    i++;
                    stateChangeIndex = idx;
                }
                this.modified = false;
                // A copy is returned so the next call, which overwrites source, cannot change the
                // array the caller holds.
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
        // At least one more row than predictors is needed: 3 predictors need 4 or more rows. Only
        // x[0] sets the predictor count; on the intercept path, the copy loop checks the other
        // rows.
        if (x[0].length + 1 > x.length) {
            throw new MathIllegalArgumentException(LocalizedFormats.NOT_ENOUGH_DATA_FOR_NUMBER_OF_PREDICTORS, x.length, x[0].length);
        }
        if (y.length != 0) {
            this.columns = new ArrayRealVector(y);
            if (x.length == 0) {
                throw new NoDataException();
            }
            if (this.modified) {
                // The true argument makes the matrix copy x, so later edits to the caller's array
                // do not reach it.
                this.canvas = new Array2DRowRealMatrix(x, true);
            } else {
                // Prepend a constant column of ones for the intercept term.
                int n = x.length;
                // Example: rows of 2 values give p = 3, and each row becomes [1, x0, x1].
                int p = x[0].length + 1;
                double[][] xData = new double[n][p];
                for (int i = 0; i < n; i++) {
                    double[] curr = x[i];
                    // A row whose length differs from x[0] is rejected before it is copied.
                    if (curr.length != p - 1) {
                        throw new DimensionMismatchException(x[i].length, p - 1);
                    }
                    double[] xi = xData[i];
                    xi[0] = 1.0d;
                    System.arraycopy(curr, 0, xi, 1, p - 1);
                }
                // The false argument passes xData without copying. This is safe because the array
                // was just created here.
                this.canvas = new Array2DRowRealMatrix(xData, false);
            }
            // The decomposition is computed once here, and every later solveLeastSquares call
            // reuses it.
            this.source = new QRDecomposition((RealMatrix) this.canvas);
        } else {
            throw new NoDataException();
        }
    }
}
