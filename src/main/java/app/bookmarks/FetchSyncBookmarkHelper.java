/*
 * Drives a periodic bookmark sync cycle: each scheduler tick first queues any locally pending
 * bookmark changes for upload, then queues a fetch of the server profile. The fetch runs on the
 * instance's TaskExecutor, which reports back through onTaskComplete. A successful result is saved
 * as a string into the profile store owned by the scheduler that SyncSchedulerProvider hands out.
 * SyncSchedulerImpl creates the instance.
 */
package app.bookmarks;

import android.content.Context;

import com.lanrilor.browser.network.bookmarks.FetchSyncBookmarkMessage;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.core.LanriLorDevice;

import app.bookmark2.BookmarkStore;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.scheduler.HandlerScheduler;

import task.TaskCallback;
import task.TaskExecutor;

import org.json.JSONArray;
import org.koin.java.KoinJavaComponent;

public class FetchSyncBookmarkHelper implements TaskCallback {
    private static final String TAG = LogTagBuilder.tagFor("FetchSyncBookmarkHelper");

    private final TaskExecutor taskQueue;
    private final Object syncLock;
    private Context context;
    private SDKDataModel dataModel;
    private HandlerScheduler scheduler;
    private final HandlerScheduler.Listener schedulerCallback = this::runSync;

    FetchSyncBookmarkHelper(Context context) {
        taskQueue = new TaskExecutor();
        syncLock = new Object();

        // Storing the application context means the helper does not keep an Activity or other
        // short-lived context that was passed in.
        this.context = context.getApplicationContext();
        this.dataModel = KoinJavaComponent.get(SDKDataModel.class);
        // Registering the helper as the executor's callback is what routes finished tasks into
        // onTaskComplete.
        taskQueue.setCallback(this);
    }

    private void fetchBookmarks() {
        Logger2.logDebug(TAG, "FetchBookmarks called");
        // The lock serialises building and enqueuing the fetch request across threads that call
        // this at the same time.
        synchronized (syncLock) {
            FetchSyncBookmarkMessage message = new FetchSyncBookmarkMessage("", dataModel.getServerUrl(), LanriLorDevice.getAwDeviceUid(context));
            FetchSyncBookmarkTask task = new FetchSyncBookmarkTask(context, message);
            taskQueue.enqueue(task);
        }
    }

    private void handleFetchResult(TaskResult result) {
        BookmarkProfileStore profileStore = SyncSchedulerProvider.getInstance().getScheduler(context).getProfileStore();
        // A successful fetch with no data stores an empty profile, replacing any earlier one; a
        // failed fetch only logs and leaves the stored profile as it was.
        if (result.getSuccess()) {
            if (result.getData() == null) {
                String nullProfile = "";
                profileStore.saveProfile(nullProfile);
            } else {
                String profile = result.getData().toString();
                Logger2.logDebug(TAG, "FetchSyncBookmark Profile fetched, updating");
                profileStore.saveProfile(profile);
            }
        } else {
            Logger2.logError(TAG, "FetchSyncBookmark Profile fetch failed.");
        }
    }

    private void runSync() {
        //Send pending sync related data
        updateProfile();
        //Fetch profile
        fetchBookmarks();
    }

    /**
     * Queues an upload only when pending changes exist, and BookmarkTaskLauncher drops it again if
     * sync is disabled.
     */
    private void updateProfile() {
        JSONArray personalBookmarksJson = BookmarkStore.getSharedInstance().getPendingSyncJson();
        if (personalBookmarksJson.length() > 0) {
            BookmarkTaskLauncher.getInstance().enqueueJsonTask(personalBookmarksJson);
        }
    }

    /**
     * Creates the HandlerScheduler once and reuses it on later calls, passing the interval in
     * milliseconds to scheduleImmediate each time.
     */
    void scheduleSync(int profileDataRefreshInterval) {
        if (this.scheduler == null) {
            this.scheduler = new HandlerScheduler(schedulerCallback);
        }

        Logger2.logDebug(TAG, "FetchSyncBookmark Profile scheduler will be triggered every " + profileDataRefreshInterval + " milliseconds");
        this.scheduler.scheduleImmediate(profileDataRefreshInterval);
    }

    @Override
    public void onTaskComplete(String action, TaskResult result) {
        // Matches the callback name returned by FetchSyncBookmarkTask; results for other actions
        // are ignored.
        if ("action_fetch_bookmarks".equals(action)) {
            handleFetchResult(result);
        }
    }
}
