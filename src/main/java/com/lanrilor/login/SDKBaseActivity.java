/*
 * Base activity that forwards input events and lifecycle callbacks to an ActivityTimeoutHandler
 * and adds location-permission handling, geofencing start and an optional watermark on resume. The
 * delegate is created in onCreate only if a subclass has not already set it, so any forwarding
 * method called before onCreate throws NullPointerException. Input events reach the delegate
 * before the default dispatch, and the delegate's return value is ignored. On timeout, an invalid
 * session is locked and revalidated; otherwise the handler's callback runs.
 */
package com.lanrilor.login;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrilor.sdk.context.SDKContext;

import app.di2.KoinSetup;
import app.util.Logger2;
import geofence.GeofenceManager;

public class SDKBaseActivity extends AppCompatActivity implements ActivityTimeoutHandler.TimeoutListener {

    private final static String TAG = "SDKBaseActivity";
    /**
     * A subclass may assign this before super.onCreate; onCreate keeps an existing instance.
     */
    protected ActivityTimeoutHandler mSDKBaseActivityDelegate;

    protected void changePasscode() {
        mSDKBaseActivityDelegate.changePasscode();
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        // Called for its side effects only; the delegate cannot consume the event, since the
        // result always comes from the superclass.
        mSDKBaseActivityDelegate.dispatchGenericMotionEvent(ev);
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        mSDKBaseActivityDelegate.dispatchKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        mSDKBaseActivityDelegate.dispatchKeyShortcutEvent(event);
        return super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mSDKBaseActivityDelegate.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        mSDKBaseActivityDelegate.dispatchTrackballEvent(ev);
        return super.dispatchTrackballEvent(ev);
    }

    public boolean isInForeground() {
        return mSDKBaseActivityDelegate.isInForeground();
    }

    protected boolean isSessionValid() {
        return mSDKBaseActivityDelegate.isSessionValid();
    }

    protected void lockAndvalidateSession() {
        mSDKBaseActivityDelegate.lockAndValidateSession();
    }

    @Deprecated(since = "Not recommended since 19.4, use lockAndvalidateSession instead")
    public void lockSession()
    {
        mSDKBaseActivityDelegate.lockSession();
    }

    protected void logout()
    {
        mSDKBaseActivityDelegate.logout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Superclass handling runs first, then the delegate sees the same result.
        super.onActivityResult(requestCode, resultCode, data);
        mSDKBaseActivityDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mSDKBaseActivityDelegate == null) {
            mSDKBaseActivityDelegate = new ActivityTimeoutHandler(this);
        }
        mSDKBaseActivityDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The delegate is told after the superclass has finished destroying the activity.
        super.onDestroy();
        mSDKBaseActivityDelegate.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mSDKBaseActivityDelegate.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSDKBaseActivityDelegate.onPause();

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only request code 500 is handled here; every other code goes straight to the superclass.
        if (requestCode == 500) {
            // An empty result array, as when the request is interrupted, is treated as a denial.
            if (grantResults.length > 0) {
                // Only the first permission in the result is examined.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GeofenceManager.getInstance().handleLocationResult(true, this, true);
                } else {
                    // When Android gives no rationale after a denial, the manager is only
                    // notified; otherwise the denial is reported through handleLocationResult.
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        GeofenceManager.getInstance().notifyActive();
                    } else {
                        GeofenceManager.getInstance().handleLocationResult(false, this, true);
                    }
                }
            } else {
                GeofenceManager.getInstance().handleLocationResult(false, this, true);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSDKBaseActivityDelegate.onResume();

        // Geofencing starts only if the delegate allows it and the EnableGeofencing flag in
        // GeofencingSettingsV2 is set.
        if (mSDKBaseActivityDelegate.shouldHandleGeofencing()) {
            SDKContext sdkContext = (SDKContext) KoinSetup.resolve(SDKContext.class);
            if (sdkContext.getSdkConfiguration().getBoolean("GeofencingSettingsV2", "EnableGeofencing")) {
                GeofenceManager.getInstance().startGeofencing(this);
            }
        }

        // showWatermark returns false here, so the watermark appears only in subclasses that
        // override it.
        if (showWatermark()) {
            mSDKBaseActivityDelegate.addWatermark();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSDKBaseActivityDelegate.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSDKBaseActivityDelegate.onStop();
    }

    @Override
    public void onTimeOut(ActivityTimeoutHandler source) {
        Logger2.debug(TAG, "Login: timeout: timeout called on " + this.getClass()
                .getName());
        // Without a callback the timeout is ignored, even when the session is invalid.
        if (source.getTimeoutCallback() == null) {
            return;
        }

        // An invalid session is locked and revalidated instead of calling the callback, so
        // handleTimeout runs only for a valid session.
        if (!isSessionValid()) {
            Logger2.debug(TAG, "Login: timeout: session is not valid, validating now");
            lockAndvalidateSession();
        } else {
            source.getTimeoutCallback()
                  .handleTimeout();
        }
    }

    /**
     * Subclasses override this to have a watermark added on every resume.
     */
    public boolean showWatermark() {
        return false;
    }

    protected void startLauncherActivity() {
        mSDKBaseActivityDelegate.startLauncherActivity();
    }
}
