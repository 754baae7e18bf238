package task.queue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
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

    private final List<ResultCallback> callbacks = new ArrayList<>();

    /** Calls back with the task's result once it is done (at once if it already is). */
    public Result2<V> addCallback(ResultCallback callback) {
        synchronized (callbacks) {
            if (!isDone()) {
                callbacks.add(callback);
                return this;
            }
        }
        deliver(callback);
        return this;
    }

    @Override
    protected void done() {
        List<ResultCallback> pending;
        synchronized (callbacks) {
            pending = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (ResultCallback callback : pending) {
            deliver(callback);
        }
    }

    private void deliver(ResultCallback callback) {
        V result;
        try {
            result = get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            callback.onFailure(cause instanceof Exception ? (Exception) cause : e);
            return;
        } catch (Exception e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess(result);
    }
}
