package app.download2;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.state.AppState;

import java.io.File;

/**
 * Notifier implementation which does not show any download notification.
 */
public final class NoOpDownloadNotifier extends DownloadNotification {

    /**
     * Instantiates a new No op download notifier.
     *
     * @param key the key
     */
    public NoOpDownloadNotifier(final long key) {
        super(key);
    }

    /**
     * Does nothing.
     */
    @Override
    public void showMessage(String message) {
    }

    /**
     * Does nothing.
     *
     * @param title name of the cancelled file
     */
    @Override
    public void setTitle(String title) {
    }

    /**
     * Does nothing.
     *
     * @param link     path of the downloaded file
     * @param fileName name of the file
     */
    @Override
    public void showError(String link, String fileName) {
    }

    /**
     * this function creates the notification builder to be updated by buildNotification
     *
     * @return NotificationCompat.Builder the builder for the default download progress notification
     */
    @Override
    public NotificationCompat.Builder createBuilder() {
        // Still returns a real builder so callers get a non-null object, although nothing is ever
        // shown.
        Context context = AppState.getInstance().getContext();
        return new NotificationCompat.Builder(context, "awb_notification_channel_01");
    }

    /**
     * Builds no notification.
     *
     * @param progress - array of type int that contains progress , downloaded byte , Total byte of the file
     * @param builder  the builder
     * @param file     File which is being downloaded
     * @return always null
     */
    @Override
    public Notification buildNotification(Integer[] progress, NotificationCompat.Builder builder, File file) {
        // Callers must accept a null notification. None of these overrides touch the shared
        // companion counts, so no summary totals grow while this notifier is used.
        return null;
    }
}
