/*
 * Immutable ValueSource that holds two RangeBound ends, a number tied to each end and a text. The
 * fields are public and final and are set with no null checks.
 */
package app.core;

public final class PairedRange implements ValueSource {

    public final RangeBound first;

    public final RangeBound second;

    public final int secondNumber;

    public final int firstNumber;

    public final String text;

    public PairedRange(RangeBound rangeBound, RangeBound rangeBound2, int firstNumber, int secondNumber, String text) {
        this.first = rangeBound;
        this.second = rangeBound2;
        this.firstNumber = firstNumber;
        this.secondNumber = secondNumber;
        this.text = text;
    }
}
