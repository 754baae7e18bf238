/*
 * Callbacks for readiness changes, progress updates and SDK errors.
 */
package app.splash;

import com.lanrilor.sdk.LanriLorSDKException;

public interface SplashCallback {
    public void onReadyChanged(boolean ready);

    public void onProgress(int progress);

    public void onError(LanriLorSDKException exception);
}
