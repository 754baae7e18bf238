/*
 * Receives the decoded Bitmap when an asynchronous branding load succeeds.
 */
package branding;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onLoaded(Bitmap bitmap);
}
