package task.queue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The pending result of a task run on a TaskRunner queue. Callbacks added before the task ends
 * run on the thread that ends it; added later, they run at once on the caller's thread.
 */
public class Result2<V> extends FutureTask<V> {

    private final List<Runnable> listeners = new ArrayList<>();
    private boolean finished;

    public Result2(Callable<V> callable) {
        super(callable);
    }

    public Result2(Runnable runnable, V result) {
        super(runnable, result);
    }

    public Result2<V> addCallback(ResultCallback<? super V> callback) {
        return listen(callback, callback);
    }

    public Result2<V> whenSuccess(SuccessCallback<? super V> callback) {
        return listen(callback, null);
    }

    public Result2<V> whenFailure(FailureCallback callback) {
        return listen(null, callback);
    }

    @SuppressWarnings("unchecked")
    public <R> Result2<V> onResult(SuccessCallback<R> callback) {
        return listen((SuccessCallback<? super V>) callback, null);
    }

    private Result2<V> listen(SuccessCallback<? super V> success, FailureCallback failure) {
        Runnable listener = () -> deliver(success, failure);
        synchronized (listeners) {
            if (!finished) {
                listeners.add(listener);
                return this;
            }
        }
        listener.run();
        return this;
    }

    @Override
    protected void done() {
        List<Runnable> pending;
        synchronized (listeners) {
            finished = true;
            pending = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : pending) {
            listener.run();
        }
    }

    private void deliver(SuccessCallback<? super V> success, FailureCallback failure) {
        V value;
        try {
            value = get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (failure != null) {
                failure.onFailure(cause instanceof Exception ? (Exception) cause : new Exception(cause));
            }
            return;
        } catch (CancellationException | InterruptedException e) {
            if (failure != null) {
                failure.onFailure(e);
            }
            return;
        }
        if (success != null) {
            success.onSuccess(value);
        }
    }
}
