package app.core;

import android.graphics.Paint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Methods reuse source, columns and canvas with different types and cast them as needed, so state
 * set up by one method makes another throw ClassCastException.
 */
public final class RegressionSolver {

    public Object source;

    public Serializable columns;

    public boolean modified;

    public Object canvas;

    // Applies the stored reflections to the target, then back-substitutes.
    public double[] solveLeastSquares() {
        DialogDismisser dr = (DialogDismisser) this.source;
        double[][] mjacobian = (double[][]) dr.factors;
        double[] mweights = (double[]) dr.diagonal;
        DoubleVector target = (DoubleVector) this.columns;
        int n = mjacobian.length;
        int p = mjacobian[0].length;
        // target must have one entry per element of a factors row.
        if (target.data.length != p) {
            throw new SizeMismatchException(target.data.length, p);
        }
        // A zero diagonal entry makes the system singular, so it is rejected before any division.
        for (double mweights1 : mweights) {
            if (MathUtil.abs(mweights1) <= 0.0d) {
                throw new SingularSystemException();
            }
        }
        double[] point = new double[n];
        // A copy is used so the caller's target stays unchanged.
        double[] residuals = (double[]) target.data.clone();
        // Reflections are applied min(p, n) times.
        int max = p <= n ? p : n;
        int i2 = 0;
        while (true) {
            double[][] tdouble = MathUtil.matrix;
            if (i2 >= max) {
                break;
            }
            double[] pj = mjacobian[i2];
            double alpha = 0.0d;
            for (int k = i2; k < p; k++) {
                alpha += pj[k] * residuals[k];
            }
            double d = alpha / (mweights[i2] * pj[i2]);
            for (int k2 = i2; k2 < p; k2++) {
                residuals[k2] = residuals[k2] + (pj[k2] * d);
            }
            i2++;
        }
        // Back-substitution runs from the last index down, removing each solved term from the
        // earlier residuals.
        for (int index = mweights.length - 1; index >= 0; index--) {
            double di = residuals[index] / mweights[index];
            residuals[index] = di;
            double[] pi = mjacobian[index];
            point[index] = di;
            for (int k3 = 0; k3 < index; k3++) {
                residuals[k3] = residuals[k3] - (pi[k3] * di);
            }
        }
        new DoubleVector().data = point;
        return (double[]) point.clone();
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
            throw new SizeMismatchException(y.length, x.length);
        }
        if (x.length == 0) {
            throw new EmptyInputException(1);
        }
        // There must be at least one more row than there are predictors. For example, 3 predictors
        // need 4 rows.
        if (x[0].length + 1 > x.length) {
            throw new TooFewRowsException(ErrorMessage.NOT_ENOUGH_DATA_FOR_NUMBER_OF_PREDICTORS, x.length, x[0].length);
        }
        if (y.length != 0) {
            DoubleVector yVector = new DoubleVector();
            double[] values = (double[]) y.clone();
            yVector.data = values;
            this.columns = yVector;
            if (x.length == 0) {
                throw new EmptyInputException(1);
            }
            // When modified is set, no intercept column is added and x is used as given.
            if (this.modified) {
                this.canvas = new DenseMatrix(x, true);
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
                        throw new SizeMismatchException(x[i].length, p - 1);
                    }
                    double[] xi = xData[i];
                    xi[0] = 1.0d;
                    System.arraycopy(curr, 0, xi, 1, p - 1);
                }
                this.canvas = new DenseMatrix(xData, false);
            }
            // solveLeastSquares later reads the factors from this object.
            this.source = new DialogDismisser((DenseMatrix) this.canvas);
        } else {
            throw new EmptyInputException(1);
        }
    }
}
