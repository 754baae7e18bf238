package task.queue;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

/**
 * The pending result of a task run on a TaskRunner queue.
 */
public class Result2<V> extends FutureTask<V> {

    public Result2(Callable<V> callable) {
        super(callable);
    }

    public Result2(Runnable runnable, V result) {
        super(runnable, result);
    }

    private Consumer<V> resultListener;

    /**
     * The listener gets the task's value once, when it has run without failure (at once if it
     * already has).
     */
    public synchronized void onResult(Consumer<V> listener) {
        resultListener = listener;
        if (isDone()) {
            done();
        }
    }

    @Override
    protected synchronized void done() {
        if (resultListener != null && !isCancelled()) {
            Consumer<V> listener = resultListener;
            resultListener = null;
            try {
                listener.accept(get());
            } catch (InterruptedException | ExecutionException e) {
                // a failed task has no result to hand on
            }
        }
    }
}
