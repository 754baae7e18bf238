package task.queue;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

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
}
