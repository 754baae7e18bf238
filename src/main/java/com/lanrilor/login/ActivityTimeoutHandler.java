package com.lanrilor.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lanrilor.login.ui.activity.SDKPasscodeActivity;
import com.lanrilor.sdk.context.SDKContext;

import org.koin.java.KoinJavaComponent;

import app.session.SessionManager;
import geofence.GeofenceManager;

/**
 * Delegate of every SDK screen: the activity forwards its input and lifecycle calls here.
 * Any user interaction restarts the inactivity timer; once the SDK's passcode timeout passes
 * without interaction the hosting {@link TimeoutListener} gets onTimeOut. Session, passcode
 * and lock work goes to the {@link SessionManager}.
 */
public class ActivityTimeoutHandler {

    public interface TimeoutListener {
        void onTimeOut(ActivityTimeoutHandler source);
    }

    public interface TimeoutCallback {
        void handleTimeout();
    }

    // Request code SessionManager.onActivityResult takes as a finished passcode screen.
    private static final int REQUEST_PASSCODE = 12;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = this::fireTimeout;
    private long lastInteraction = SystemClock.elapsedRealtime();
    private boolean inForeground;

    public ActivityTimeoutHandler(Activity activity) {
        this.activity = activity;
    }

    public Activity getContext() {
        return activity;
    }

    public SessionManager getSessionManager() {
        return SessionManager.getInstance(activity);
    }

    public TimeoutCallback getTimeoutCallback() {
        return getSessionManager()::handleAuthenticationTimeOut;
    }

    private SDKContext getSdkContext() {
        return KoinJavaComponent.get(SDKContext.class);
    }

    /** The SDK's passcode timeout in milliseconds; 0 when no timeout is set. */
    private long getTimeoutMillis() {
        SDKContext sdkContext = getSdkContext();
        if (sdkContext.getState() == SDKContext.State.IDLE) {
            return 0L;
        }
        long seconds = sdkContext.getSdkConfiguration().getLong("PasscodePoliciesV2", "PasscodeTimeout");
        return Math.max(seconds, 0L) * 1000L;
    }

    private void fireTimeout() {
        handler.removeCallbacks(timeoutTask);
        if (activity instanceof TimeoutListener) {
            ((TimeoutListener) activity).onTimeOut(this);
        }
    }

    private void restartTimer() {
        lastInteraction = SystemClock.elapsedRealtime();
        handler.removeCallbacks(timeoutTask);
        long timeout = getTimeoutMillis();
        if (inForeground && timeout > 0) {
            handler.postDelayed(timeoutTask, timeout);
        }
    }

    public void dispatchGenericMotionEvent(MotionEvent event) {
        restartTimer();
    }

    public void dispatchKeyEvent(KeyEvent event) {
        restartTimer();
    }

    public void dispatchKeyShortcutEvent(KeyEvent event) {
        restartTimer();
    }

    public void dispatchTouchEvent(MotionEvent event) {
        restartTimer();
    }

    public void dispatchTrackballEvent(MotionEvent event) {
        restartTimer();
    }

    public void onCreate(Bundle savedInstanceState) {
        lastInteraction = SystemClock.elapsedRealtime();
    }

    public void onNewIntent(Intent intent) {
        restartTimer();
    }

    public void onStart() {
    }

    /** Restarts the timer, or times out at once when the screen came back after the timeout. */
    public void onResume() {
        inForeground = true;
        long timeout = getTimeoutMillis();
        if (timeout > 0 && SystemClock.elapsedRealtime() - lastInteraction >= timeout) {
            fireTimeout();
        } else {
            restartTimer();
        }
    }

    public void onPause() {
        inForeground = false;
        handler.removeCallbacks(timeoutTask);
    }

    public void onStop() {
    }

    public void onDestroy() {
        handler.removeCallbacks(timeoutTask);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getSessionManager().onActivityResult(requestCode, resultCode, data, activity);
    }

    public boolean isInForeground() {
        return inForeground;
    }

    /** The screen is between onResume and onPause ({@link com.lanrilor.login.ActivityHost}, for the login presenters). */
    public boolean isVisible() {
        return inForeground;
    }

    public boolean isInitialized() {
        return getSdkContext().getState() != SDKContext.State.IDLE;
    }

    public boolean isReady() {
        return getSdkContext().getState() == SDKContext.State.CONFIGURED;
    }

    public boolean isPending() {
        return !isReady();
    }

    public boolean isUnlocked() {
        return isReady() && getSessionManager().isSessionUnlocked();
    }

    public boolean isActive() {
        return isUnlocked();
    }

    public boolean isSessionValid() {
        return getSessionManager().isSessionValid();
    }

    public void lockSession() {
        handler.removeCallbacks(timeoutTask);
        getSessionManager().lockSession();
    }

    public void lockAndValidateSession() {
        lockSession();
        getSessionManager().validateSession(activity);
    }

    public void logout() {
        handler.removeCallbacks(timeoutTask);
        getSessionManager().logout(activity);
    }

    public void changePasscode() {
        activity.startActivityForResult(new Intent(activity, SDKPasscodeActivity.class), REQUEST_PASSCODE);
    }

    /** Geofencing is started unless a location permission request is still open. */
    public boolean shouldHandleGeofencing() {
        return isReady() && !GeofenceManager.getInstance().isPendingPermission();
    }

    public void addWatermark() {
        new DlpWatermarkController().applyWatermark(activity);
    }

    public void startLauncherActivity() {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
