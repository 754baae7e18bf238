package task.queue;

/**
 * This is the interface for failure callbacks
 */
public interface FailureCallback {

    /**
     * Called on the failure of the specified operation.
     *
     * @param exception The resulting exception.
     */
    public void onFailure(Exception exception);

}
