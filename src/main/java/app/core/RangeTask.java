/*
 * Contract for a task that is given a start and end range, plus init and release hooks.
 */
package app.core;

public interface RangeTask {

    void setRange(long start, long end);

    void release();

    void init();
}
