package app.download3;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import app.state.AppState;

import app.util.Logger2;

import com.lanrilor.browser.config.download.task.worker.DownloadUrlWorker;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

// Runs downloads as WorkManager work tagged with DOWNLOAD_TAG.
public final class WorkManagerDownloader {

    // Gets the WorkManager for the application context.
    private WorkManager workManager() {
        return WorkManager.getInstance(AppState.getInstance().getContext());
    }

    // Cancels all download work under DOWNLOAD_TAG.
    public void cancelAll() {
        workManager().cancelAllWorkByTag("DOWNLOAD_TAG");
    }

    // Cancels the enqueued or running download work whose output carries the given notification id.
    public void cancelNotification(int notificationId) {
        try {
            Logger2.logDebug("WorkerDownloadStrategyImpl", "get running worker info by DOWNLOAD_TAG , filename and notificationId " + notificationId);
            // Query for enqueued or running work with DOWNLOAD_TAG.
            WorkQuery query = WorkQuery.Builder
                    .fromTags(CollectionsKt.listOf("DOWNLOAD_TAG"))
                    .addStates(CollectionsKt.listOf(new WorkInfo.State[]{WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING}))
                    .build();
            // Blocks until WorkManager returns the matching work.
            Iterable iterable = (Iterable) workManager().getWorkInfos(query).get();
            // Take the first work whose KEY_OUTPUT_NOTIFICATION_ID equals notificationId.
            WorkInfo matchingWorkInfo = null;
            for (Object o : iterable) {
                WorkInfo workInfo = (WorkInfo) o;
                // A missing key reads as 0, so a notificationId of 0 also matches work that
                // carries no id.
                int id = workInfo.getProgress().getInt("KEY_OUTPUT_NOTIFICATION_ID", 0);
                if (id == notificationId) {
                    matchingWorkInfo = workInfo;
                    // Only the first match is cancelled; later work with the same id keeps
                    // running.
                    break;
                }
            }
            // No match is not an error; the method simply returns.
            if (matchingWorkInfo != null) {
                workManager().cancelWorkById(matchingWorkInfo.getId());
            }
        } catch (Throwable thrown) {
            // Any throwable from the query, checked ones included, leaves this method unwrapped
            // and undeclared.
            throw sneakyThrow(thrown);
        }
    }

    // Enqueues the download through WorkManager.
    public void enqueueDownload(String url,
                                String userAgent,
                                String contentDisposition,
                                String mimeType) {

        Logger2.logDebug("WorkerDownloadStrategyImpl",
                "download queued by worker manager " +
                        url + " " + userAgent + " " + contentDisposition + " " + mimeType);

        // These key names are the input keys DownloadUrlWorker gets; a renamed key here is a
        // different key in its data.
        Pair[] pairs = new Pair[]{
                new Pair<>("KEY_DOWNLOAD_URL", url),
                new Pair<>("KEY_USER_AGENT", userAgent),
                new Pair<>("KEY_CONTENT_DISPOSITION", contentDisposition),
                new Pair<>("KEY_MIME_TYPE", mimeType)
        };

        // Copy each key/value pair into the worker's input data.
        Data.Builder dataBuilder = new Data.Builder();
        for (Pair pair : pairs) {
            dataBuilder.put((String) pair.getFirst(), pair.getSecond());
        }
        Data data = dataBuilder.build();

        // One-time DownloadUrlWorker request, tagged with DOWNLOAD_TAG and carrying the download parameters.
        OneTimeWorkRequest requestBuilder = ((OneTimeWorkRequest.Builder)((OneTimeWorkRequest.Builder)(new OneTimeWorkRequest.Builder((Class) DownloadUrlWorker.class)).addTag("DOWNLOAD_TAG")).setInputData(data)).build();
        // The request's id is used as the unique work name.
        workManager().enqueueUniqueWork(requestBuilder.getId().toString(),
                ExistingWorkPolicy.KEEP,
                requestBuilder);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged; the return type
        // only lets callers write "throw".
        throw (T) thrown;
    }

}
