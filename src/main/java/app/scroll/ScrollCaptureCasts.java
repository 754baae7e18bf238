/*
 * Casts an object to the platform scroll capture callback type; any other type throws
 * ClassCastException.
 */
package app.scroll;

import android.view.ScrollCaptureCallback;

public abstract class ScrollCaptureCasts {
    public static ScrollCaptureCallback asScrollCaptureCallback(Object obj) {
        return (ScrollCaptureCallback) obj;
    }
}
