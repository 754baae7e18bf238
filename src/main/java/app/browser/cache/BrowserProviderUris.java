package app.browser.cache;

import android.net.Uri;

/**
 * Constant content Uris under the com.lanrilor.browser provider authority.
 */
public abstract class BrowserProviderUris {


    /**
     * Uri for site permissions
     */
    public static final Uri SITE_PERMISSION_URI = Uri.parse("content://com.lanrilor.browser/sitePermission");

    /**
     * Uri for site preferences
     */
    public static final Uri SITE_PREF_URI = Uri.parse("content://com.lanrilor.browser/brarenix");


}
