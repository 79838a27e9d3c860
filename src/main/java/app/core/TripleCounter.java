/*
 * Holds three mutable int counters; both constructors leave all three at zero.
 */
package app.core;

public final class TripleCounter {
    public int first;
    public int second;
    public int third;

    public TripleCounter() {
        first = 0;
        second = 0;
        third = 0;
    }

    /**
     * Fields keep Java's default of zero, same as the no-arg constructor.
     */
    public TripleCounter(int i) {}
}
