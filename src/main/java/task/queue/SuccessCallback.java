package task.queue;

/**
 * This is the interface for success callbacks
 */
public interface SuccessCallback {

    /**
     * Called after successful invocation.
     *
     * @param result the result of the operation
     */
    public void onSuccess(Object result);

}
