/*
 * Wraps one statistic selected by kind. Kind 1 builds a SumAccumulator whose stored long and
 * double are returned as they are; kind 0 builds an Accumulator, which is read as a count and a
 * mean.
 */
package app.core;

import java.io.Serializable;

public final class StatsWrapper extends Statistic implements Serializable {

	public final Statistic stats;
	public final int kind;

	@Override
	public long getLongValue() {
		long value;
		switch(kind) {
			case 0:
				value = (((Accumulator)stats).count);
				break;
			default:
				value = (((SumAccumulator)stats).longValue);
		}

		return value;
	}

	@Override
	public double getDoubleValue() {
		double value;
		switch(kind) {
			case 0:
				Accumulator accumulator = (Accumulator)stats;
				// For example, a sum of 10 over a count of 4 gives 2.5; a zero count yields NaN
				// rather than dividing.
				if(accumulator.count > 0L) {
					value = (double)accumulator.sum / accumulator.count;
				} else {
					value = Double.NaN;
				}
				break;
			default:
				value = (((SumAccumulator)stats).doubleValue);
		}

		return value;
	}

	public StatsWrapper(int kind) {
		this.kind = kind;
		switch(kind) {
			case 1:
				stats = new SumAccumulator(0);
				break;
			default:
				stats = new Accumulator();
		}
	}
}
