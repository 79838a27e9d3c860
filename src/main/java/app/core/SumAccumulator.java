/*
 * Holds a fixed statistic picked by kind: kind 1 gives a double of 0.0 and any other kind gives
 * NaN, with the long value 0 for all kinds. The fields are final, so both getters always return
 * these values.
 */
package app.core;

import java.io.Serializable;

public final class SumAccumulator extends StatisticBase implements Serializable {
    public final int kind;
    public final long longValue;
    public final double doubleValue;

    public SumAccumulator(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.longValue = 0L;
                this.doubleValue = 0.0d;
                break;
            default:
                this.longValue = 0L;
                this.doubleValue = Double.NaN;
                break;
        }
    }

    @Override
    public final long getLongValue() {
        switch (kind) {
            case 0:
                return longValue;
            default:
                return this.longValue;
        }
    }

    @Override
    public final double getDoubleValue() {
        switch (kind) {
            case 0:
                return doubleValue;
            default:
                return this.doubleValue;
        }
    }

    /**
     * Returns NaN when MathUtils.checkLength rejects n and m; otherwise it adds the first m
     * elements. For example, {1.5, 2.5, 4.0} with m = 2 gives 4.0.
     */
    public double sum(double[] n, int m) {
        double sum = Double.NaN;
        if (MathUtils.checkLength(n, m, true)) {
            sum = 0.0;
            for (int i = 0; i < m; i++) {
                sum += n[i];
            }
        }
        return sum;
    }
}
