package app.transfer;

/**
 * The interface Progress listener.
 */
public interface ProgressListener {
    /**
     * Gets called to provide progress details.
     *
     * @param downloadedBytes number of bytes transferred
     * @param respCode        response code
     */
    void onProgress(final long downloadedBytes, final int respCode);
}
