/*
 * Executor whose behavior is chosen by mode. Mode 2 starts a new thread per task, while every
 * other mode runs the task on the calling thread.
 */
package app.core;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    public final int mode;
    public static final DirectExecutor directExecutor = new DirectExecutor(1);
    public static final DirectExecutor fallbackExecutor = new DirectExecutor(3);

    public DirectExecutor(int mode) {
        this.mode = mode;
    }

    public static volatile DirectExecutor instance;

    @Override
    public final void execute(Runnable runnable) {
        // Modes 0 and 1 and the default branch behave the same, so both shared instances (modes 1
        // and 3) run tasks inline.
        switch (mode) {
            case 0:
            case 1:
                runnable.run();
                break;
            case 2:
                new Thread(runnable).start();
                break;
            default:
                runnable.run();
                break;
        }
    }
}
