package app.transfer;

import app.scheduling.api.ScheduledTask;

/**
 * Interface to register a transfer observer.
 */
public interface TransferObserver {

    /**
     * Reports whether this observer is active; its start and finish callbacks take the task
     * concerned.
     */
    boolean isActive();

    /**
     * Called when a transfer task starts.
     * @param task the started task
     */
    void onStarted(final ScheduledTask task);

    /**
     * Called when a transfer task finishes.
     * @param task the finished task
     */
    void onFinished(final ScheduledTask task);
}
