/*
 * Checks RegressionSolver on two cases. An exact line through four points must come back from
 * solveLeastSquares as intercept then slope. A fit with only as many points as predictors must be
 * rejected.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;

import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.junit.Test;

public class RegressionSolverTest {

    @Test
    public void theFitRecoversTheLineThroughKnownPoints() {
        RegressionSolver solver = new RegressionSolver();
        // y = 2 + 3x, with the intercept column added by fit.
        solver.fit(new double[] {5, 8, 11, 14}, new double[][] {{1}, {2}, {3}, {4}});
        assertArrayEquals(new double[] {2, 3}, solver.solveLeastSquares(), 1e-9);
    }

    @Test(expected = MathIllegalArgumentException.class)
    public void twoPredictorsNeedMoreThanTwoPoints() {
        // The exception is expected from fit itself, before any solve is attempted.
        new RegressionSolver().fit(new double[] {1, 2}, new double[][] {{1, 2}, {3, 4}});
    }
}
