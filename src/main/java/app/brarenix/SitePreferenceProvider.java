/*
 * Contract for supplying SitePreference entries, their count, and a Uri for each entry.
 */
package app.brarenix;

import android.net.Uri;

import com.lanrilor.browser.config.sitepreference.SitePreference;

public interface SitePreferenceProvider {
    int getCount();

    Uri getItemUri(SitePreference item);

    SitePreference[] getItems();
}
