/*
 * Posts Android notifications for downloads: an ongoing progress notification under this
 * notifier's key, and three summary notifications with fixed ids for cancelled (3), completed (1)
 * and failed (2) files. createBuilder posts the first progress notification and returns the
 * builder. buildNotification then refills that builder on each update, with a collapsed and an
 * expanded custom view on Android 12 and newer or a single custom view before that. Each summary
 * method appends a file name to a list held in DownloadNotification.Companion, raises a count
 * there, and rebuilds an inbox-style notification that lists every stored name. The fields file,
 * fileName and notificationShown carry the current file's name across progress updates, and
 * showError clears them so the next download shows its own name.
 */
package app.download2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lanrilor.browser.AWBrowserDownloadService;
import com.lanrilor.browser.R;
import com.lanrilor.browser.config.download.DownloadUtility;
import com.lanrilor.browser.ui.download.DownloadActivity;

import app.browser.util2.FileSizeFormatter;
import app.browser.util2.ViewUtils;
import app.state.AppState;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;

import app.browser.util2.NotificationHelper;

public final class DownloadNotifier extends DownloadNotification {

    /**
     * Application context taken from the AppState singleton at construction; it supplies strings,
     * colors, intents and pending intents.
     */
    private final Context context;
    /**
     * File of the current download; buildNotification sets it on each update and showError sets it
     * back to null.
     */
    private File file;
    /**
     * Name shown on the progress notification; it is captured once per download from file and
     * reused by later updates and cancel intents.
     */
    private String fileName;
    /**
     * True once fileName has been captured for the current download; showError sets it back to
     * false.
     */
    private boolean notificationShown;

    private final FileSizeFormatter sizeFormatter;

    /**
     * instantiate the object
     *
     * @param key notification id
     */
    public DownloadNotifier(final long key) {
        // The key is the id under which the progress notification is posted, and the id sent with
        // cancel intents.
        super(key);
        context = AppState.getInstance().getContext();
        sizeFormatter = new FileSizeFormatter(context);
    }

    /**
     * Builds the expanded list for a summary notification: the title becomes the big content
     * title, followed by one line per stored file name in list order.
     */
    private NotificationCompat.InboxStyle buildInboxStyle(String title, ArrayList<String> listOfMessage) {
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(title);
        for (int noOfMessages = 0; noOfMessages < listOfMessage.size(); noOfMessages++) {

            // When the layout is right-to-left, names are added as they are; otherwise each name
            // is wrapped on both sides with the character 0x200F.
            if (ViewUtils.isRtl(context)) {
                inboxStyle.addLine(listOfMessage.get(noOfMessages));

            } else {
                final int RLM = 0x200F;
                inboxStyle.addLine(String.valueOf((char) RLM) + listOfMessage.get(noOfMessages) + String.valueOf((char) RLM));
            }
        }
        return inboxStyle;
    }

    /**
     * Converts a progress value from 0 to 100 into the locale's percent text; for example, 45
     * becomes 0.45, shown as "45%" in an English locale.
     */
    private String formatPercent(int progress) {
        return NumberFormat.getPercentInstance().format((double) progress * 0.01);
    }


    /**
     * Shows the notification for cancelled downloads.
     *
     * @param title name of the cancelled file
     */
    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public void setTitle(String title) {
        //after every cancellation of download Progress Percent of download should increase by one.
        DownloadNotification.Companion stateHolder = DownloadNotification.Companion;
        // applyLibraryLevel runs with this notifier's key before the shared counters are read or
        // changed; in this method progressPercent counts cancellations and completedFiles holds
        // their names.
        stateHolder.applyLibraryLevel(getKey());
        stateHolder.setProgressPercent(
                stateHolder.getProgressPercent() + 1
        );

        //the cancelled file is added to the list
        if (stateHolder.getCompletedFiles() == null) {
            // The list is created on the first cancellation, and later calls append to the same
            // list, so the inbox grows with each cancelled file.
            stateHolder.setCompletedFiles(new ArrayList<String>());
        }
        stateHolder.getCompletedFiles().add(title);
        NotificationCompat.Builder notificationBuilder;
        String notificationMessage;
        Intent activity2 = new Intent(context, DownloadActivity.class);
        activity2.putExtra("from_downloads", true);
        activity2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity2.setAction(Intent.ACTION_VIEW);

        String message = context.getString(R.string.download_cancelled);
        // A count of exactly 1 uses the singular string; after three cancellations the
        // files_cancelled format is filled with "3".
        if (stateHolder.getProgressPercent() == 1) {
            notificationMessage = context.getString(R.string.file_cancelled);
        } else {
            String format = context.getString(R.string.files_cancelled);
            notificationMessage = String.format(format, Arrays.copyOf(new Object[]{"" + stateHolder.getProgressPercent()}, 1));
        }
        // Dismissing this summary sends notification id 3 to the download service; the time-based
        // request code keeps this pending intent apart from earlier ones, since extras alone do
        // not tell pending intents apart.
        Intent deletePendingIntent = new Intent(context, AWBrowserDownloadService.class);
        deletePendingIntent.putExtra("notification_id", 3);
        PendingIntent deleteIntent = PendingIntent.getService(context, (int) System.currentTimeMillis(),
                deletePendingIntent, PendingIntent.FLAG_IMMUTABLE);

        // Tapping opens DownloadActivity with the from_downloads flag; the fixed request code 1002
        // with FLAG_UPDATE_CURRENT reuses one pending intent for this summary.
        notificationBuilder = new NotificationCompat.Builder(context, "awb_notification_channel_01")
                .setStyle(buildInboxStyle(message, stateHolder.getCompletedFiles()))
                .setSmallIcon(R.drawable.ic_web_notification)
                .setColor(ContextCompat.getColor(context, R.color.browser_color))
                .setContentTitle(message)
                .setContentText(notificationMessage)
                .setDeleteIntent(deleteIntent)
                .setContentIntent(PendingIntent.getActivity(context, 1002, activity2,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true);
        Notification notification = notificationBuilder.build();
        // Posted under the fixed id 3, so each call replaces the previous cancelled summary
        // instead of adding another.
        NotificationHelper.showNotification(3, notification);
    }


    /**
     * Shows the notification for completed downloads.
     *
     * @param link     path of the downloaded file
     * @param fileName name of the file
     */
    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public void showError(String link, String fileName) {
        String message;
        NotificationCompat.Builder notificationBuilder;
        DownloadNotification.Companion stateHolder = DownloadNotification.Companion;
        stateHolder.applyLibraryLevel(getKey());
        // In this method notificationId counts completions and pendingFiles holds their names, so
        // the first completion makes the count 1.
        stateHolder.setNotificationId(stateHolder.getNotificationId() + 1);
        if (stateHolder.getPendingFiles() == null) {
            stateHolder.setPendingFiles(new ArrayList<String>());
        }
        stateHolder.getPendingFiles().add(fileName);
        // The MIME type is derived from the file path, so the tap intent carries both the file URI
        // and its type.
        String mimeType = DownloadUtility.getMimeTypeFromUrl(link);
        PendingIntent deleteIntent;
        Intent activity = new Intent(context, DownloadActivity.class);
        activity.putExtra("from_downloads", true);
        // Read access is granted on the intent's data URI so the opened screen can read the
        // downloaded file.
        activity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.setAction(Intent.ACTION_VIEW);
        activity.setDataAndType(Uri.fromFile(new File(link)), mimeType);
        Intent Intent = new Intent(context, AWBrowserDownloadService.class);
        // Dismissing this summary sends notification id 1 to the download service.
        Intent.putExtra("notification_id", 1);
        deleteIntent = PendingIntent.getService(context, (int) System.currentTimeMillis(), Intent,
                PendingIntent.FLAG_IMMUTABLE);
        // One completion uses the singular text; with two, files_downloaded is filled with "2".
        if (stateHolder.getNotificationId() == 1) {
            message = context.getString(R.string.file_downloaded);

        } else {

            String format = context.getString(R.string.files_downloaded);
            message = String.format(format, Arrays.copyOf(new Object[]{String.valueOf(stateHolder.getNotificationId())}, 1));

        }
        // The parameter is reused for the summary title, after its name has already been stored in
        // pendingFiles.
        fileName = context.getString(R.string.download_complete_title);

        notificationBuilder = new NotificationCompat.Builder(context, "awb_notification_channel_01")
                .setStyle(buildInboxStyle(fileName,
                        stateHolder.getPendingFiles()))
                .setSmallIcon(R.drawable.ic_web_notification)
                .setColor(ContextCompat.getColor(context, R.color.browser_color))
                .setContentTitle(fileName)
                .setContentText(message)
                .setAutoCancel(true)
                .setDeleteIntent(deleteIntent)
                .setContentIntent(PendingIntent.getActivity(context, 1001, activity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
        ;
        Notification notification = notificationBuilder.build();

        // Fixed id 1, so the completed summary is replaced on each completion.
        NotificationHelper.showNotification(1, notification);
        // Resetting these makes the next download's progress notification capture its own file
        // name instead of reusing this one.
        notificationShown = false;
        file = null;
    }

    /**
     * This method displays notifications when any failure in download occurs
     *
     * @param title file which failed to download
     */
    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public void showMessage(String title) {
        DownloadNotification.Companion stateHolder = DownloadNotification.Companion;
        stateHolder.applyLibraryLevel(getKey());
        // In this method totalCount counts failures and failedFiles holds their names.
        String notificationMessage = null;
        if (stateHolder.getFailedFiles() == null) {
            stateHolder.setFailedFiles(new ArrayList<String>());
        }
        // A null title adds no name and leaves the count unchanged, so the call only re-posts the
        // summary with the stored list.
        if (title != null) {
            if (stateHolder.getFailedFiles() != null) {
                stateHolder.getFailedFiles().add(title);
            }
            stateHolder.setTotalCount(stateHolder.getTotalCount() + 1);
        }

        String failedTitle = context.getString(R.string.download_failed);

        // Count 1 gives the singular text; count 3 with a title fills files_failed with "3"; a
        // null title with any other count, including 0, gives the failed-to-start text.
        if (stateHolder.getTotalCount() == 1) {
            notificationMessage = context.getString(R.string.file_failed);
        } else {
            if (title != null) {
                String format = context.getString(R.string.files_failed);
                notificationMessage = String.format(format, Arrays.copyOf(new Object[]{String.valueOf(stateHolder.getTotalCount())}, 1));
            } else {
                notificationMessage = context.getString(R.string.download_failed_to_start);

            }
        }

        Intent intentDelete = new Intent(context, AWBrowserDownloadService.class);
        // Dismissing this summary sends notification id 2 to the download service.
        intentDelete.putExtra("notification_id", 2);
        PendingIntent deleteIntent = PendingIntent.getService(
                context,
                (int) System.currentTimeMillis(),
                intentDelete,
                PendingIntent.FLAG_IMMUTABLE
        );
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "awb_notification_channel_01")
                .setStyle(buildInboxStyle(failedTitle, stateHolder.getFailedFiles()))
                .setSmallIcon(R.drawable.ic_web_notification)
                .setColor(ContextCompat.getColor(context, R.color.browser_color))
                .setContentTitle(failedTitle)
                .setContentText(notificationMessage)
                .setDeleteIntent(deleteIntent)
                .setAutoCancel(true);
        Notification notification = notificationBuilder.build();
        // Fixed id 2 replaces the previous failure summary.
        NotificationHelper.showNotification(2, notification);
    }

    /**
     * this function creates the notification builder to be updated by buildNotification
     *
     * @return NotificationCompat.Builder the builder for the default download progress notification
     */
    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public NotificationCompat.Builder createBuilder() {
        final NotificationCompat.Builder builder;
        String title = context.getString(R.string.download_progress_title);
        builder = new NotificationCompat.Builder(context, "awb_notification_channel_01");
        // Starts as a determinate bar at 0 of 100 with no custom view; buildNotification later
        // adds views to this same builder.
        builder.setContentTitle(title)
                .setAutoCancel(true)
                .setProgress(100,
                        0,
                        false)
                .setSmallIcon(R.drawable.ic_web_notification)
                .setColor(ContextCompat.getColor(context, R.color.browser_color));

        Notification notification = builder.build();
        // The ongoing flag is set on the built notification, so the user cannot swipe the progress
        // notification away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // Posted under the key, the id that every later progress update reuses, so each update
        // replaces this notification.
        NotificationHelper.showNotification(getKey(), notification);
        // Callers pass this builder back into buildNotification for each update.
        return builder;
    }

    /**
     * this function updates this, of type notification to display the download progress with a cancel button
     *
     * @param progress - array of type int that contains progress , downloaded byte , Total byte of the file
     */
    @Override
    public Notification buildNotification(Integer[] progress, NotificationCompat.Builder builder, File file) {

        Notification returnObject;
        // Stored before either branch so that buildExpandedNotification can read it.
        this.file = file;
        // On Android 12 and newer, separate collapsed and expanded layouts are built; older
        // versions fall through to one custom layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {


            RemoteViews notificationViewCollapsed =
                    new RemoteViews(context.getPackageName(),
                            R.layout.notification_collpased);


            RemoteViews notificationViewExpanded =
                    new RemoteViews(context.getPackageName(),
                            R.layout.notification_expanded);


            returnObject = buildExpandedNotification(
                    notificationViewCollapsed,
                    notificationViewExpanded,
                    builder,
                    progress
            );
            return returnObject;
        }
        // Fresh views are created on every update, so every value below must be set again each
        // time.
        final RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_cancel);
        final Icon icon = Icon.createWithResource(context, R.drawable.ic_web_notification);
        icon.setTint(context.getColor(R.color.browser_color));
        // The file name is fixed on the first call that has a file; notificationShown stops it from
        // being reset on every progress update. Each update has fresh views, so the cancel intent
        // is attached again below.
        if (!notificationShown && this.file != null) {
            fileName = context.getString(R.string.download_progress_title);
            fileName = this.file.getName();
            Intent cancelIntent = new Intent(context, AWBrowserDownloadService.class);

            if (file != null) {
                cancelIntent.putExtra("file_name", file.getName());
            }
            // The cancel intent carries the file name and this notifier's key.
            cancelIntent.putExtra("notification_id", getKey());
            notificationView.setOnClickPendingIntent(
                    R.id.notification_cancel,
                    PendingIntent.getService(
                            context,
                            (int) System.currentTimeMillis(),
                            cancelIntent,
                            PendingIntent.FLAG_IMMUTABLE
                    )
            );
            notificationShown = true;
        } else if (notificationShown) {
            notificationView.setOnClickPendingIntent(R.id.notification_cancel, createCancelIntent(fileName));
        }
        notificationView.setTextViewText(R.id.file_path, fileName);
        // progress holds percent, downloaded bytes and total bytes. A total of 0 means the size is
        // unknown, so only the downloaded amount and an in-progress text are shown, with an
        // indeterminate bar.
        if (progress[2] == 0) {
            notificationView.setTextViewText(R.id.file_downloaded, sizeFormatter.formatBytes(progress[1]));

            notificationView.setTextViewText(R.id.progress_text, context.getResources().
                    getString(R.string.download_in_progress));


            notificationView.setProgressBar(R.id.progress_bar, 0, 0, true);
        } else {
            notificationView
                    .setViewVisibility(R.id.file_downloaded, View.GONE);
            // With a known total, for example {50, 512000, 1024000}, the text shows both formatted
            // sizes joined by " / ", the percent reads 50% and the bar sits at 50 of 100.
            notificationView.setTextViewText(R.id.file_size, sizeFormatter.formatBytes(progress[1]) + " / " + sizeFormatter.formatBytes(progress[2]));

            notificationView.setTextViewText(R.id.progress_text, formatPercent(progress[0]));


            notificationView.setProgressBar(R.id.progress_bar, 100, progress[0], false);
        }
        notificationView.setImageViewIcon(R.id.notification_image, icon);
        builder.setContent(notificationView);
        // Auto-cancel is turned off so that tapping the progress notification does not remove it.
        builder.setAutoCancel(false);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // Posted under the key, replacing the previous progress notification.
        NotificationHelper.showNotification(getKey(), notification);
        returnObject = notification;
        return returnObject;
    }

    /**
     * Builds a cancel request for the download service that carries the given file name and this
     * notifier's key; the time-based request code gives each call its own pending intent.
     */
    public final PendingIntent createCancelIntent(String fileName) {
        Intent cancelIntent = new Intent(context, AWBrowserDownloadService.class);
        cancelIntent.putExtra("file_name", fileName);
        cancelIntent.putExtra("notification_id", getKey());
        return PendingIntent.getService(
                context,
                (int) System.currentTimeMillis(),
                cancelIntent,
                PendingIntent.FLAG_IMMUTABLE
        );
    }


    /**
     * Builds the download progress notification with a collapsed and an expanded custom view.
     *
     * @param progress the current progress, downloaded bytes and total bytes
     * @return Notification
     */
    public final Notification buildExpandedNotification(
            RemoteViews notificationViewCollapsed,
            RemoteViews notificationViewExpanded,
            NotificationCompat.Builder builder,
            Integer[] progress
    ) {

        Notification returnObject;
        String currentFileName;

        // Icon and color are set on the shared builder again on every update.
        builder.setSmallIcon(R.drawable.ic_web_notification)
                .setColor(context.getColor(com.ws1.wha.R.color.teal3));

        // The name is captured once per download, and only when a file is known; until then
        // fileName keeps its last value.
        if (!notificationShown) {

            if (file != null) {
                fileName = file != null ? file.getName() : context.getString(R.string.download_progress_title);
                notificationShown = true;
            }
        }
        currentFileName = fileName;
        // Until a file name is known, the progress title is shown instead.
        if (currentFileName == null) {
            currentFileName = context.getString(R.string.download_progress_title);
        }

        // The same name goes into both views, since either one can be displayed.
        setText(
                notificationViewCollapsed,
                R.id.file_path,
                currentFileName
        );
        setText(
                notificationViewExpanded,
                R.id.file_path,
                currentFileName
        );

        // One pending intent serves both the expanded view's cancel button and the delete intent,
        // so dismissing the notification sends the same cancel request.
        PendingIntent cancelIntent = createCancelIntent(currentFileName);
        updateProgress(
                notificationViewCollapsed,
                notificationViewExpanded,
                progress);

        notificationViewExpanded.setOnClickPendingIntent(R.id.download_cancel, cancelIntent);

        // The collapsed view is the normal content and the expanded view is the big content.
        builder.setCustomContentView(notificationViewCollapsed)
                .setCustomBigContentView(notificationViewExpanded)
                .setDeleteIntent(cancelIntent)
                .setAutoCancel(false);
        Notification notification = builder.build();
        // Marked ongoing after build, as in the other progress paths.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        NotificationHelper.showNotification(getKey(), notification);
        returnObject = notification;
        return returnObject;
    }

    /**
     * Updates the progress bars and, once the total size is known, the size and percent texts.
     */
    public final void updateProgress(
            RemoteViews notificationViewCollapsed,
            RemoteViews notificationViewExpanded,
            Integer[] progress
    ) {

        // A total of 0 means unknown size: both bars become indeterminate, and the size and
        // percent texts keep whatever the layout holds.
        if (progress[2] == 0) {
            notificationViewCollapsed.setProgressBar(R.id.progress_bar, 0, 0, true);
            notificationViewExpanded.setProgressBar(R.id.progress_bar, 0, 0, true);
        } else {

            notificationViewCollapsed.setProgressBar(R.id.progress_bar, 100, progress[0], false);
            notificationViewExpanded.setProgressBar(R.id.progress_bar, 100, progress[0], false);

            // Only the expanded view gets the size and percent texts; the collapsed view shows
            // just the bar.
            setText(notificationViewExpanded,
                    R.id.file_size,
                    sizeFormatter.formatBytes(progress[1]) + " / " + sizeFormatter.formatBytes(progress[2]));

            setText(notificationViewExpanded,
                    R.id.progress_text,
                    formatPercent(progress[0]));
        }
    }

    /**
     * Sets the text of a view inside the given remote views.
     */
    public final void setText(RemoteViews remoteView, int id, String string) {

        remoteView.setTextViewText(id, string);

    }
}
