package task.queue;

/**
 * This interface contains the onSuccess and onFailure callbacks.
 */
public interface ResultCallback<T> extends SuccessCallback<T>, FailureCallback {
}
