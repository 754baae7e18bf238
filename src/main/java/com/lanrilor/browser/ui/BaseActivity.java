/*
 * Common base for the browser's screens, built on GatewayBaseActivity. onCreate installs a
 * BrowserLoginHelper as the SDK delegate, and the app counts as ready only once that delegate
 * reports ready; readiness gates screenshot blocking, resume-time services and the exit
 * transition. The lifecycle methods pair up the shake listener (onResume and onPause) and the
 * screenshot observer (onResume and onStop), and pausing also stops geofence tracking. Runtime
 * permission results are routed by request code to DynamicPermissionHandler, and denied storage or
 * camera requests can show a snackbar leading to the system settings. Starts and finishes use
 * matching slide animations.
 */
package com.lanrilor.browser.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.PermissionRequest;

import com.lanrilor.browser.LanriLorBrowserApp;
import com.lanrilor.browser.BaseBrowserActivity;
import com.lanrilor.browser.R;
import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.gateway.ui.GatewayBaseActivity;

import app.browser.util2.DynamicPermissionHandler;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.browser.controller.AppConfig;
import geofence.GeofenceManager;
import model.KeyValuePair;
import app.browser.settings.BrowserSetting;
import app.history2.ShakeChangeListener;
import app.snackbar.AccessibleSnackbar;

public abstract class BaseActivity extends GatewayBaseActivity {
    private static final String logTag = LogTagBuilder.tagFor("BaseActivity");
    private final ConfigurationManager configManager = ConfigurationManager.getInstance();

    private void openAppSettings(View view) {
        // Opens the system details screen for this package so the user can change permissions
        // there; the two-argument startActivityForResult ends in the three-argument override
        // below, so the slide-in animation applies.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 0);
    }

    protected int getSdkState() {
        // Reads the authentication type from the session manager of the delegate that onCreate
        // installs.
        return this.mSDKBaseActivityDelegate.getSessionManager().getAuthenticationType();
    }

    public KeyValuePair<Integer, String> createPermissionNotification(PermissionRequest request, boolean granted, boolean audioRequest) {

        String permissionMsg;
        int iconRes;
        // Only the scheme and host form the origin, so any port or path of the requesting origin
        // is left out of the message.
        String origin = request.getOrigin().getScheme() + "://" + request.getOrigin().getHost();
        // A granted request gets the video icon and the camera text, with the microphone added to
        // the text when audioRequest is set; otherwise the microphone text and icon are used. In
        // the returned pair, the key is the icon resource and the value is the message.
        if (granted) {
            iconRes = R.drawable.ic_communication_video_fill;
            if (audioRequest) {
                permissionMsg = getString(R.string.notification_channel_description_camera_microphone) + " " + origin;
            } else {
                permissionMsg = getString(R.string.notification_channel_description_camera) + " " + origin;
            }
        } else {
            permissionMsg = getString(R.string.notification_channel_description_microphone) + " " + origin;
            iconRes = R.drawable.ic_mic;
        }

        return new KeyValuePair<>(iconRes, permissionMsg);
    }

    protected boolean isSsoAuth() {
        // The constant comes first, so a null login mode gives false rather than an exception.
        return "sso".equals(mSDKBaseActivityDelegate.getSessionManager().getLoginMode());
    }

    protected void showPermissionSnackbar(String text) {
        // Snackbar on the activity's root content view; its action opens the app settings screen.
        AccessibleSnackbar snackbar = AccessibleSnackbar.makeFromText(findViewById(android.R.id.content), text, 0);
        snackbar.setActionText(getString(R.string.permission_dialog_button_text), view -> openAppSettings(view));
        snackbar.dismissWithAnnouncement();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition is set after super.finish, and only when the app is ready.
        if (isAppReady()) {
            overridePendingTransition(android.R.anim.fade_in, R.anim.anim_slide_out_bottom);
        }
    }

    public boolean isAppReady() {
        return mSDKBaseActivityDelegate != null && mSDKBaseActivityDelegate.isReady();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the delegate already exists while the parent's
        // creation runs and when isAppReady checks it afterwards.
        mSDKBaseActivityDelegate = new BrowserLoginHelper(this);
        super.onCreate(savedInstanceState);

        if (isAppReady() && (!(this instanceof BaseBrowserActivity)) &&
                (configManager.isDataLossPreventionEnabled()) &&
                (!configManager.isScreenshotEnabled())) {
            // FLAG_SECURE blocks screenshots and screen recording of this window. It is set only
            // when the app is ready, data loss prevention is on and screenshots are off, and never
            // for BaseBrowserActivity subclasses.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GeofenceManager.getInstance().stopTracking(this);
        ShakeChangeListener.unregisterListener();
    }

    @Override
    public void onRequestPermissionsResult(int responseCode, String[] permission, int[] grantedPermissions) {
        Logger2.logDebug(logTag, "Permission request result, result code: " + responseCode);
        DynamicPermissionHandler handler = DynamicPermissionHandler.getInstance(this);
        // Each single-permission code reports granted only when the first result is
        // PERMISSION_GRANTED; an empty result array, as from a cancelled request, counts as
        // denied.
        switch (responseCode) {
            case 5100:
                if (grantedPermissions.length > 0) {
                    // response for storage permission
                    if (grantedPermissions[0] == PackageManager.PERMISSION_GRANTED) {
                        handler.onPermissionResult(5100, true);
                    } else {
                        // shouldShowRequestPermissionRationale is false when the system will not
                        // prompt again, so the settings snackbar appears then, unless a file
                        // chooser is still waiting.
                        if (!handler.isFileChooserPending() && !shouldShowRequestPermissionRationale(permission[0])) {
                            String message = String.format(getString(R.string.storage_permission_rationale), getString(R.string.app_name));
                            showPermissionSnackbar(message);
                        }

                        handler.onPermissionResult(5100, false);
                    }

                } else {
                    handler.onPermissionResult(5100, false);
                }
                break;
            case 5200:
                if (grantedPermissions.length > 0 && grantedPermissions[0] == PackageManager.PERMISSION_GRANTED) {
                    handler.onPermissionResult(5200, true);
                } else {
                    handler.onPermissionResult(5200, false);
                }
                break;
            case 5300:
                if (grantedPermissions.length > 0 && grantedPermissions[0] == PackageManager.PERMISSION_GRANTED) {
                    handler.onPermissionResult(5300, true);
                } else {
                    handler.onPermissionResult(5300, false);
                }
                break;
            case 5400:
            // Both codes share the camera handling and pass their own code on to the handler.
            case 6000:
                //Response for camera permission
                if (grantedPermissions.length > 0) {
                    if (grantedPermissions[0] == PackageManager.PERMISSION_GRANTED) {
                        handler.onPermissionResult(responseCode, true);
                    } else {
                        if (!handler.isFileChooserPending() && !shouldShowRequestPermissionRationale(permission[0])) {
                            String message = String.format(getString(R.string.camera_permission_rationale), getString(R.string.app_name));
                            showPermissionSnackbar(message);
                        }
                        handler.onPermissionResult(responseCode, false);
                    }
                } else {
                    handler.onPermissionResult(responseCode, false);
                }
            break;

            case 5500:
                if (grantedPermissions.length > 0 && grantedPermissions[0] == PackageManager.PERMISSION_GRANTED) {
                    handler.onPermissionResult(5500, true);
                } else {
                    handler.onPermissionResult(5500, false);
                }
                break;

            case 5600:
                if (grantedPermissions.length > 0 && grantedPermissions[0] == PackageManager.PERMISSION_GRANTED) {
                    handler.onPermissionResult(5600, true);
                } else {
                    handler.onPermissionResult(5600, false);
                }
                break;

            case 5700:
                if (grantedPermissions.length > 0 && grantedPermissions[0] == PackageManager.PERMISSION_GRANTED) {
                    handler.onPermissionResult(5700, true);
                } else {
                    handler.onPermissionResult(5700, false);
                }
                break;

            case 5800:
                // Passes the whole result and permission arrays, leaving the handler to judge
                // camera and microphone together.
                handler.onCameraMicrophoneResult(5800, grantedPermissions,permission);

                break;

            case 5900:

                // The grant results are not read for this code.
                handler.showNotificationPromptOnce(false);

                break;

            default:
                // Unknown codes go to the parent's handling.
                super.onRequestPermissionsResult(responseCode, permission, grantedPermissions);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only a ready app registers as the current activity and starts the shake listener and
        // screenshot observer; services are initialised again when the background-sync setting is
        // true.
        if (isAppReady()) {
            LanriLorBrowserApp.getInstance().setCurrentActivity(this);
            ShakeChangeListener.registerListener();
            LanriLorBrowserApp.getInstance().startScreenshotObserver();
            if ((Boolean) BrowserSetting.DisallowBackgroundSyncWhenWebIsLocked.INSTANCE.getValue()) {
                LanriLorBrowserApp.getInstance().initServices();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The observer started in onResume is stopped whether or not the app was ready; the only
        // guard is against a missing application instance.
        if (LanriLorBrowserApp.getInstance() != null) {
            LanriLorBrowserApp.getInstance().stopScreenshotObserver();
        }
    }

    @Override
    public void proxyStatusUpdated(int proxyStatus) {
        super.proxyStatusUpdated(proxyStatus);
        // Status 3 is logged as started and forwarded to AppConfig, status 4 is only logged, and
        // any other value gets nothing beyond the parent's handling.
        if (3 == proxyStatus) {
            Logger2.logInfo(logTag, "proxy started");
            AppConfig.getInstance().onProxyStarted();
        }
        if (4 == proxyStatus) {
            Logger2.logInfo(logTag, "proxy stopped");
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every start through this class slides the new screen in from the bottom, matching the
        // slide-out in finish.
        overridePendingTransition(R.anim.anim_slide_in_bottom, android.R.anim.fade_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle bundle) {
        super.startActivityForResult(intent, requestCode, bundle);
        overridePendingTransition(R.anim.anim_slide_in_bottom, android.R.anim.fade_out);
    }
}
