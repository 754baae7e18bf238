/*
 * Scheduler that lazily owns one FetchSyncBookmarkHelper, runs its sync scheduling on the main
 * thread, and lazily builds the profile store from secure preferences.
 */
package app.bookmarks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanrilor.sdk.context.SDKContextHolder;

public class SyncSchedulerImpl implements SyncScheduler {
    private final Context context;
    private FetchSyncBookmarkHelper helper;
    private BookmarkProfileStore profileStore;

    SyncSchedulerImpl(Context context) {
        this.context = context;
    }

    private void ensureHelper() {
        if (helper == null) {
            helper = new FetchSyncBookmarkHelper(context);
        }
    }

    private void runSyncOnMain(int profileDataRefreshInterval) {
        helper.scheduleSync(profileDataRefreshInterval);
    }

    @Override
    public void schedule(int profileDataRefreshInterval) {
        ensureHelper();
        // On the main thread the helper is scheduled at once; from any other thread the call is
        // posted to the main looper and runs later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runSyncOnMain(profileDataRefreshInterval);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> runSyncOnMain(profileDataRefreshInterval));
        }
    }

    @Override
    public BookmarkProfileStore getProfileStore() {
        if (profileStore == null) {
            // Read once: the store is built from the saved fetch_bookmark_profile value, or the
            // default, and kept for all later calls.
            String profile = SDKContextHolder.getInstance().getSecurePreferences().getString("fetch_bookmark_profile", "");
            profileStore = new BookmarkProfileSync(profile);
        }

        return profileStore;
    }
}
