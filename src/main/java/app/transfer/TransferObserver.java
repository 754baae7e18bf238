package app.transfer;

import androidx.work.ForegroundInfo;

/**
 * Interface to register a transfer observer.
 */
public interface TransferObserver {

    /**
     * Reports whether the transfer was stopped; its start and finish callbacks take the
     * notification to show in the foreground.
     */
    boolean isStopped();

    /**
     * Called when a transfer task starts.
     * @param task the notification of the started task
     */
    void onStarted(final ForegroundInfo task);

    /**
     * Called when a transfer task finishes.
     * @param task the notification of the finished task
     */
    void onFinished(final ForegroundInfo task);
}
