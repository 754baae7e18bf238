/*
 * Forwards cancel and enqueue calls unchanged to one WorkManagerDownloader owned by the single
 * shared instance; the private constructor means outside callers can only use instance.
 */
package app.download3;

// Entry point for download scheduling; delegates to WorkManagerDownloader.
public final class DownloadScheduler {

    public static final DownloadScheduler instance = new DownloadScheduler();

    private final WorkManagerDownloader downloader = new WorkManagerDownloader();
    private DownloadScheduler() {}


    public void cancelAll() {
        downloader.cancelAll();
    }

    /**
     * Cancels only the first enqueued or running download whose progress carries this notification
     * id.
     */
    public void cancelNotification(int notificationId) {
        downloader.cancelNotification(notificationId);
    }

    // Enqueues a new download.
    public void enqueueDownload(String url,
                                String userAgent,
                                String contentDisposition,
                                String mimeType) {
        downloader.enqueueDownload(url, userAgent, contentDisposition, mimeType);
    }

}
