/*
 * Receives a captured screenshot bitmap together with its file name.
 */
package app.browser.util2;

import android.graphics.Bitmap;

public interface ScreenshotListener {
    void onScreenshot(Bitmap image, String fileName);
}
