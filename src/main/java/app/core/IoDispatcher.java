/*
 * Dispatcher that reports itself as Dispatchers.IO and sends every block to the shared scheduler,
 * whatever context is passed.
 */
package app.core;

public final class IoDispatcher extends TaskDispatcher {
    public static final IoDispatcher INSTANCE = new IoDispatcher();

    @Override
    public final void dispatch(Options context, Runnable block) {
        SharedScheduler.instance.scheduler.dispatch(block, true, false);
    }

    @Override
    public final TaskDispatcher limitedParallelism(int parallelism, String name) {
        CompatChecks.checkParallelism(parallelism);
        boolean reachesPoolSize = true;
        // A limit at or above the pool size adds no restriction, so this dispatcher is returned
        // instead of a limited view. It is wrapped only to carry a name when one is given.
        if (parallelism < SchedulerConfig.poolSize) {
            reachesPoolSize = false;
        }
        if (reachesPoolSize) {
            return name != null ? new NamedTaskDispatcher(this, name) : this;
        }
        return super.limitedParallelism(parallelism, name);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }
}
