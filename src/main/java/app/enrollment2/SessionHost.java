package app.enrollment2;

import android.content.Context;

/**
 * Contract for SessionController's host: its Context, status reports by resource id, and a step
 * run before the reflective wipe.
 */
interface SessionHost {
    Context getContext();
    void reportStatus(int resId);
    void prepareReflection() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
}
