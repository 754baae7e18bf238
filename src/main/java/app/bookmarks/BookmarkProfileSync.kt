/*
 * Keeps a bookmark profile string in memory, writes each accepted change to the SDK secure
 * preferences, and notifies one registered ConfigurationListener. Registering a listener fires it
 * at once if a profile is already held. Updates are dropped until a listener is set, so a listener
 * must be added before saveProfile or updateProfile has any effect.
 */
package app.bookmarks

import com.lanrilor.sdk.configuration.ConfigurationListener
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.SDKContextHolder
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2

class BookmarkProfileSync(private var bookmarkProfile: String) : BookmarkProfileStore{

    companion object {
        private val TAG = LogTagBuilder.tagFor("FetchSyncBookmarkProfileImpl")
    }

    /**
     * The only listener; null means profile updates are ignored.
     */
    private var config: ConfigurationListener? = null;

    override fun saveProfile(profile: String) = updateProfile(profile)

    @Synchronized
    override fun clearProfile() {
        config = null
    }

    @Synchronized
    override fun addConfigurationListener(listener: ConfigurationListener?) {
        config = listener
        // Fires only for a nonempty profile; an instance built with "" gets no immediate callback.
        if (bookmarkProfile.isNotEmpty()) {
            config?.onChanged(null)
        }
    }

    override fun loadProfile(): String = bookmarkProfile

    @Synchronized
    fun updateProfile(newProfile: String) {
        // The comparison ignores case, so "Work" replacing "work" is neither stored nor announced.
        if (config != null && !bookmarkProfile.equals(newProfile, true)) {
            Logger2.logDebug(TAG, "FetchSyncBookmark profile changed.")
            // The profile is persisted before memory changes and before the listener is notified.
            persistProfile(newProfile)
            bookmarkProfile = newProfile
            config!!.onChanged(null)
        }
    }

    fun persistProfile(profile: String) {
        // Nothing is written while the SDK is IDLE, but the in-memory profile still changes.
        if (SDKContextHolder.getInstance().getState() != SDKContext.State.IDLE)
            SDKContextHolder.getInstance()
                .getSecurePreferences().edit().putString("fetch_bookmark_profile", profile).commit()
    }

}
