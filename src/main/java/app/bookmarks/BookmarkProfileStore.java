/*
 * Contract for saving, loading and clearing a bookmark profile string and attaching configuration
 * listeners.
 */
package app.bookmarks;

import com.lanrilor.sdk.configuration.ConfigurationListener;

public interface BookmarkProfileStore {
    void saveProfile(String profile);

    void clearProfile();

    void addConfigurationListener(ConfigurationListener configurationListener);

    String loadProfile();
}
