/*
 * Consumer that receives a ProcessingInput and, unless its request's callback is aborted,
 * schedules a ProcessingTask on the processor's executor. An aborted input only has its image
 * closed. Kind 0 creates task kind 1. Any other kind creates task kind 0 and also logs at level 5
 * when it drops an aborted input.
 */
package app.core;

import java.util.concurrent.Executor;

public final class ExecutorConsumer implements LoadError {
    public final int kind;
    public final NodeProcessor processor;

    public ExecutorConsumer(NodeProcessor processor, int kind) {
        this.kind = kind;
        this.processor = processor;
    }

    @Override
    public final void accept(Object value) {
        try {
            int kind = this.kind;
            ProcessingInput data = (ProcessingInput) value;
            switch (kind) {
                case 0: {
                    NodeProcessor processor = this.processor;
                    if (data.request.callback.aborted) {
                        // The image is closed here because no task is created to receive it.
                        data.image.close();
                    } else {
                        ProcessingTask task = new ProcessingTask(processor, data, 1);
                        ((Executor) processor.executor).execute(task);
                    }
                    break;
                }
                default: {
                    NodeProcessor processor = this.processor;
                    if (data.request.callback.aborted) {
                        CoroutineRunner.log(5, "ProcessingNode");
                        data.image.close();
                    } else {
                        ProcessingTask task = new ProcessingTask(processor, data, 0);
                        ((Executor) processor.executor).execute(task);
                    }
                    break;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked ones included, propagates as it is. The cast in sneakyThrow
            // is not checked at runtime, so nothing wraps the exception.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
