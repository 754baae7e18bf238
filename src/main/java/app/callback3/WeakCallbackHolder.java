/*
 * Process-wide singleton holding one progress listener through a weak reference, so registering it
 * does not keep the listener alive.
 */
package app.callback3;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import app.transfer.ProgressListener;

public final class WeakCallbackHolder {

    public static final WeakCallbackHolder INSTANCE = new WeakCallbackHolder();
    private static WeakReference listenerRef;

    private WeakCallbackHolder() {
    }

    /**
     * Returns true whenever a listener was registered, even if it has since been collected, and
     * false after setListener(null); only the first progressSteps element is passed, so at least
     * one must be given.
     */
    public final boolean notifyListener(long progressPercent, Integer... progressSteps) {
        Reference listenerRef2 = listenerRef;
        if (listenerRef2 != null) {

            ProgressListener progressListener = (ProgressListener) listenerRef2.get();

            if (progressListener != null) {
                progressListener.onProgress(progressPercent, progressSteps[0]);
            }
            return true;
        }
        return false;
    }

    public final void setListener(ProgressListener listener) {
        listenerRef = listener != null ? new WeakReference(listener) : null;
    }
}
