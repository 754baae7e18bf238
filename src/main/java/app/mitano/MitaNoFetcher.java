package app.mitano;

import android.text.TextUtils;

import com.lanrilor.sdk.configuration.ConfigurationListener;

import mitano.ProfileListener;

/**
 * The web clip (mitano) profile last fetched from the console. Its one configuration listener is
 * told when the profile changes, and at once on registering if a profile is already held.
 */
public class MitaNoFetcher implements ProfileListener {

    private String profileJson;
    private ConfigurationListener listener;

    public MitaNoFetcher(String profileJson) {
        this.profileJson = profileJson;
    }

    public synchronized void addListener(ConfigurationListener configurationListener) {
        listener = configurationListener;
        if (!TextUtils.isEmpty(profileJson)) {
            listener.onChanged(null);
        }
    }

    public synchronized void removeListener() {
        listener = null;
    }

    public synchronized String getProfileJson() {
        return profileJson;
    }

    @Override
    public synchronized void onProfileFetched(String profile) {
        if (!TextUtils.equals(profile, profileJson)) {
            profileJson = profile;
            if (listener != null) {
                listener.onChanged(null);
            }
        }
    }
}
