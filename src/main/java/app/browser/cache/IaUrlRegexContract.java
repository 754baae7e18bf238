/*
 * Holds the content URI that names the iaurlregex table's data.
 */
package app.browser.cache;

import android.net.Uri;

public abstract class IaUrlRegexContract {
    public static final Uri CONTENT_URI = Uri.parse("content://com.lanrilor.browser/iaurlregex");
}
