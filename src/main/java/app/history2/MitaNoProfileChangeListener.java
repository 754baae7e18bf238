/*
 * Keeps the bookmark store's web clips in step with a fetched MitaNo profile. Once register has
 * attached this listener to the fetcher, each change notification reads the profile JSON. That
 * JSON is parsed as an array and saved as web clips, or null is saved when the string is empty.
 * The fetcher reference comes from register or unregister, so onChanged does nothing before
 * register has run.
 */
package app.history2;

import android.content.Context;
import android.text.TextUtils;

import java.util.Set;

import app.bookmark2.BookmarkStore;
import app.browser.util2.Logger2;
import app.browser.util2.LogTagBuilder;
import app.mitano.MitaNoFetcher;
import mitano.MitaNoFetcherHolder;

import org.json.JSONArray;
import org.json.JSONException;

public class MitaNoProfileChangeListener implements com.lanrilor.sdk.configuration.ConfigurationListener {

    private static final String TAG = LogTagBuilder.tagFor("MitaNoProfileChangeListener");

    private static MitaNoProfileChangeListener instance;
    /**
     * Set by register and unregister from the fetcher holder's listener object; it stays null
     * until one of them runs.
     */
    private MitaNoFetcher mitaNoProfile;
    private boolean registered;

    private MitaNoProfileChangeListener() {}

    public static synchronized MitaNoProfileChangeListener getInstance() {
        if (instance == null) {
            instance = new MitaNoProfileChangeListener();
        }

        return instance;
    }

    @Override
    public void onChanged(Set changedSet) {
        Logger2.logDebug(TAG, "MitaNo config change");

        if (mitaNoProfile != null) {
            String mitaNoJson = mitaNoProfile.getProfileJson();

            if (!TextUtils.isEmpty(mitaNoJson)) {
                try {
                    JSONArray array = new JSONArray(mitaNoJson);
                    BookmarkStore.getSharedInstance().saveWebClips(array);
                } catch (JSONException e) {
                    // When the JSON does not parse, the error is logged and saveWebClips is not
                    // called, so the stored web clips stay as they were.
                    Logger2.logErrorWithThrowable("getMitaNoProfileJson", "Error getting mitano profile", e);
                }
            } else {
                // A null or empty profile string passes null to saveWebClips.
                BookmarkStore.getSharedInstance().saveWebClips(null);
            }
        }
    }

    public boolean register(Context context) {
        if (!registered) {
            Logger2.logDebug(TAG, "registering listener");
            // The holder's listener object is cast to the fetcher type, and the shared instance is
            // added to it.
            mitaNoProfile = (MitaNoFetcher) MitaNoFetcherHolder.getInstance().getFetcher(context).getListener();
            mitaNoProfile.addListener(getInstance());
            registered = true;
            return true;
        } else {
            Logger2.logDebug(TAG, "Listener already registered");
            return false;
        }
    }

    public boolean unregister(Context context) {
        if (registered) {
            Logger2.logDebug(TAG, "Un-Registering Listener");
            // The fetcher is looked up again instead of reusing the stored reference, and its
            // listener is then removed.
            mitaNoProfile = (MitaNoFetcher) MitaNoFetcherHolder.getInstance().getFetcher(context).getListener();
            mitaNoProfile.removeListener();
            registered = false;
            return true;
        } else {
            Logger2.logDebug(TAG, "Listener not registered before. Hence Not un-registering");
            return false;
        }
    }
}
