/*
 * Delayed task that sits in a TaskHeap ordered by its due time in nanos. _heap holds the owning
 * heap or the DISPOSED marker, and heapIndex is the task's slot in that heap, -1 until one is
 * assigned. tryScheduleTo locks the task, then the heap, before adding; dispose takes the same
 * locks in the same order to remove the task and then marks it disposed, so a disposed task can
 * never be scheduled again.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class ScheduledTask implements Runnable, Comparable, Disposable {
    private volatile Object _heap;
    public long nanos;
    public int heapIndex;

    public ScheduledTask(long j) {
        this.nanos = j;
        this.heapIndex = -1;
    }

    /**
     * Returns 0 when the task is added, 1 when the schedule state is already completed, and 2 when
     * the task was disposed.
     */
    public final int tryScheduleTo(final long timeNanos, final TaskHeap delayed, ScheduleState delayedScheduleState) {
        synchronized (this) {
            if (this._heap == ExportupdateprogressResolver.DISPOSED) {
                return 2;
            }
            synchronized (delayed) {
                ScheduledTask firstTask = delayed.tasks != null ? delayed.tasks[0] : null;
                AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = ScheduleState.heapUpdater;
                delayedScheduleState.getClass();
                if (ScheduleState.completedUpdater.get(delayedScheduleState) != 0) {
                    return 1;
                }
                // The heap's base time only moves forward: to the earlier of the first task's time
                // and timeNanos, and only if that is later than the current base.
                if (firstTask == null) {
                    delayed.nanos = timeNanos;
                } else {
                    long timeNanos2 = firstTask.nanos;
                    // For example, with a base of 100, a first task at 150 and timeNanos 120, the
                    // base becomes 120, and a task due at 110 is raised to 120 below.
                    long now = timeNanos2 - timeNanos < 0 ? timeNanos2 : timeNanos;
                    if (now - delayed.nanos > 0) {
                        delayed.nanos = now;
                    }
                }
                // Comparisons use the sign of a difference, which keeps the order right when nano
                // values wrap past Long.MAX_VALUE.
                if (this.nanos - delayed.nanos < 0) {
                    this.nanos = delayed.nanos;
                }
                delayed.add(this);
                return 0;
            }
        }
    }

    public final void setHeap(TaskHeap delayedTaskQueue) {
        if (_heap == ExportupdateprogressResolver.DISPOSED) {
            // A disposed task cannot be given a heap.
            throw new IllegalArgumentException("Failed requirement.");
        }
        _heap = delayedTaskQueue;
    }

    @Override
    public final int compareTo(Object obj) {
        // Orders by due time using the sign of the difference, for the same wrap-around reason as
        // in tryScheduleTo.
        long nanos = this.nanos - ((ScheduledTask) obj).nanos;
        if (nanos > 0) {
            return 1;
        }
        return nanos < 0 ? -1 : 0;
    }

    @Override
    public final void dispose() {
        TaskHeap remove;

        synchronized (this) {
            Object obj = this._heap;
            if (obj != ExportupdateprogressResolver.DISPOSED) {
                if (obj instanceof TaskHeap) {
                    remove = (TaskHeap) obj;
                } else {
                    remove = null;
                }
                if (remove != null) {
                    synchronized (remove) {
                        // The heap is checked again under its own lock before removal, using the
                        // slot recorded in heapIndex.
                        if (this._heap instanceof TaskHeap) {
                            remove.removeAt(this.heapIndex);
                        }
                    }
                }
                // Marking the task disposed makes a second dispose do nothing and makes later
                // scheduling return 2.
                this._heap = ExportupdateprogressResolver.DISPOSED;
            }
        }
    }

    @Override
    public String toString() {
        return "Delayed[nanos=" + this.nanos + "]";
    }
}
