package task.queue;

/**
 * This is the interface for success callbacks
 */
public interface SuccessCallback<T> {

    /**
     * Called after successful invocation.
     *
     * @param result the result of the operation
     */
    public void onSuccess(T result);

}
