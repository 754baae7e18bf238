/*
 * Holds activity state for the whole process in static fields: the foreground flag, the resumed
 * activity, whether APP_START was published, and the last active time. ActivityCallbacks writes
 * this state through the static setters once register has hooked it into the Application. Readers
 * use the instance accessors on the singleton. The last active time is also kept in the SDK's
 * secure preferences, so after a restart getActiveTime reports the stored value until the app is
 * next active.
 */
package app.util;

import com.lanrilor.sdk.context.SDKContextHolder;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import androidx.lifecycle.Lifecycle;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.CycleDecoder;
import app.loader.NonceSource;
import app.loader.PadSource;
import app.loader.PairDecoder;
import app.loader.RangeDecoder;
import app.loader.SaltSource;
import app.loader.TableDecoder;

public final class ActivityTracker {
    public static final ActivityTracker instance = new ActivityTracker();
    /**
     * Read once when the class loads, so SDKContextHolder must already be able to supply its
     * preferences by then.
     */
    private static final SharedPreferences prefs = SDKContextHolder.getInstance().getSecurePreferences();
    /**
     * Starts from the stored time, or from the class load time when nothing is stored yet.
     */
    private static long lastActiveTime = prefs.getLong("", System.currentTimeMillis());
    private static WeakReference activityRef;
    private static boolean inForeground;
    private static boolean startPublished;

    private ActivityTracker() {
    }

    public static final void setInForeground(boolean inForeground) {
        ActivityTracker.inForeground = inForeground;
    }

    public static final void setStartPublished(boolean startPublished) {
        ActivityTracker.startPublished = startPublished;
    }

    public static final void setActivityRef(WeakReference activityRef) {
        ActivityTracker.activityRef = activityRef;
    }

    public static final void updateLastActiveTime(ActivityTracker tracker, long time) {
        tracker.saveLastActiveTime(time);
    }

    private final void saveLastActiveTime(long time) {
        // apply writes to storage later, so the field below is what makes the new time visible at
        // once inside this process.
        prefs.edit().putLong("", time).apply();
        lastActiveTime = time;
    }

    public final Activity getCurrentActivity() {
        Activity activity;
        synchronized (this) {
            synchronized (this) {
                // The inner lock on the same monitor is reentrant and adds nothing. A null
                // reference and a collected activity both give null.
                Reference weakReference = activityRef;
                if (weakReference != null) {
                    activity = (Activity) weakReference.get();
                } else {
                    activity = null;
                }
            }
        }
        return activity;
    }

    public final long getActiveTime() {
        // In the background this returns the time saved at the last pause, or the value loaded at
        // startup. In the foreground it returns the current time and stores it, so the saved value
        // is as recent as the last call.
        if (!inForeground) {
            return lastActiveTime;
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            instance.saveLastActiveTime(currentTimeMillis);
            return currentTimeMillis;
        }
    }

    public final void register(Application application) throws Throwable {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(application,
                CycleDecoder.decode("", (short) (SaltSource.key() ^ 0xffff9516), (short) (SaltSource.key() ^ 0xffffc898)));
        // Seeds the flag from the process lifecycle, so a register call made while the app is
        // already started reports the foreground before any resume callback arrives.
        inForeground = androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        Object[] callbacks = {new ActivityCallbacks()};
        // Registers the lifecycle callbacks on the application through reflection.
        Class<?> cls = Class.forName(TableDecoder.unscramble("", (short) (NonceSource.key() ^ 0xffffcf8c)));
        Class[] parameterTypes = {Class.forName(RangeDecoder.decode("",
                (short) (PadSource.key() ^ 0xffff831f), (short) (PadSource.key() ^ 0xffffb5c2)))};
        Method method = cls.getMethod(PairDecoder.decodeMixed("",
                (short) (NonceSource.key() ^ 0xffffa760), (short) (NonceSource.key() ^ 0xffffddb5)), parameterTypes);
        try {
            method.setAccessible(true);
            // The callbacks array becomes the invoke argument array, so the single
            // ActivityCallbacks instance is the one argument passed.
            method.invoke(application, callbacks);
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper, so callers see the exception that the called method
            // itself threw.
            throw e.getCause();
        }
    }

    public final boolean isInForeground() {
        return inForeground;
    }

    public final boolean isStartPublished() {
        return startPublished;
    }
}
