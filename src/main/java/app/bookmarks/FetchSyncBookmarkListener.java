/*
 * Singleton configuration listener that mirrors the stored bookmark profile into the personal
 * bookmark store. register attaches it to the profile store obtained through SyncSchedulerProvider
 * and remembers that store. Each later configuration change reloads the whole profile and imports
 * it as a JSON array, whatever keys changed. unregister clears the stored profile and lets
 * register run again.
 */
package app.bookmarks;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.sdk.configuration.ConfigurationListener;

import java.util.Set;

import app.bookmark2.BookmarkStore;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;

import org.json.JSONArray;
import org.json.JSONException;

public class FetchSyncBookmarkListener implements ConfigurationListener {
    private static final String TAG = LogTagBuilder.tagFor("FetchSyncBookmarkListener");
    private static FetchSyncBookmarkListener instance = null;
    private BookmarkProfileStore profileStore;
    private boolean registered;

    private FetchSyncBookmarkListener() {
    }

    public static synchronized FetchSyncBookmarkListener getInstance() {
        if (instance == null) {
            instance = new FetchSyncBookmarkListener();
        }

        return instance;
    }

    @Override
    public void onChanged(Set configurationKeys) {
        Logger2.logDebug(TAG, "FetchSyncBookmark onConfigurationChanged");

        // Before the first register call no store is known, so changes are ignored.
        if (profileStore != null) {
            String profile = profileStore.loadProfile();
            // An empty or null profile imports null; malformed JSON is logged and nothing is
            // imported.
            if (TextUtils.isEmpty(profile)) {
                BookmarkStore.getSharedInstance().importPersonalBookmarks(null);
            } else {
                try {
                    JSONArray profileJson = new JSONArray(profile);
                    BookmarkStore.getSharedInstance().importPersonalBookmarks(profileJson);
                } catch (JSONException e) {
                    Logger2.logErrorWithThrowable("onConfigurationChanged", "Error getting FetchSyncBookmark profile", e);
                }
            }
        }

    }

    /**
     * Returns true only on the first call after construction or after unregister; repeat calls
     * just log and return false.
     */
    public boolean register(Context context) {
        boolean success = false;
        if (!this.registered) {
            this.profileStore = SyncSchedulerProvider.getInstance().getScheduler(context).getProfileStore();
            profileStore.addConfigurationListener(FetchSyncBookmarkListener.getInstance());
            this.registered = true;
            success = true;
        } else {
            Logger2.logDebug(TAG, "Listener already registered");
        }

        return success;
    }

    /**
     * Returns false when not registered; otherwise re-reads the store and clears its profile
     * before resetting the flag.
     */
    public boolean unregister(Context context) {
        boolean success = false;
        if (this.registered) {
            Logger2.logDebug(TAG, "Un-Registering Listener");
            this.profileStore = SyncSchedulerProvider.getInstance().getScheduler(context).getProfileStore();
            profileStore.clearProfile();
            this.registered = false;
            success = true;
        } else {
            Logger2.logDebug(TAG, "Listener not registered before. Hence Not un-registering");
        }

        return success;
    }
}
