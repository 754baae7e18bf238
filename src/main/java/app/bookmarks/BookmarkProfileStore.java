package app.bookmarks;

import com.lanrilor.sdk.configuration.q_2;

/**
 * Holds the fetched bookmark profile string and accepts configuration listeners.
 */
public interface BookmarkProfileStore {
    void saveProfile(String profile);

    void clearProfile();

    void addConfigurationListener(q_2 configurationListener);

    String loadProfile();
}
