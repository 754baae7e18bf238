/*
 * Turns geofencing callbacks into browser UI. Errors and out-of-fence failures share one
 * non-cancelable dialog with Close and Retry buttons, and entering the fence dismisses it. An
 * active callback shows a snackbar that leads to the system settings page for this app, and a
 * disabled callback collapses the toolbar. All these paths share the activity field: each callback
 * that receives an activity stores it, and the dialog text, buttons and settings intent use that
 * stored activity. One instance is installed on the geofence manager by registerListener and
 * removed by unregisterListener.
 */
package app.history2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.browser.ToolbarController;
import app.browser.controller.AppConfig;
import app.browser.util2.Logger2;
import app.browser.util2.LogTagBuilder;
import app.settings.TabManager;
import app.snackbar.AccessibleSnackbar;
import com.lanrilor.browser.LanriLorBrowserApp;
import com.lanrilor.browser.BaseBrowserActivity;
import com.lanrilor.browser.R;
import com.lanrilor.browser.ui.BaseActivity;
import com.lanrilor.geofencing.GeofencingErrorType;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.google.android.material.snackbar.BaseTransientBottomBar;

import geofence.GeofenceCallback;
import geofence.GeofenceManager;

public class BrowserGeofencingListener implements GeofenceCallback {

    private static final String TAG = LogTagBuilder.tagFor("BrowserGeofencingListener");
    /**
     * Created on first use by the synchronized getInstance, and the object that registerListener
     * hands to the geofence manager.
     */
    private static BrowserGeofencingListener instance;
    /**
     * Guards against setting the listener twice and against clearing it when it was never set.
     */
    private boolean registered;


    /**
     * The dialog currently or last shown. showErrorDialog builds no new one while it is showing,
     * onInside dismisses it, and setDialog can replace it from outside.
     */
    private Dialog dialog;

    /**
     * Starts as the app's current activity at construction and is overwritten by onError,
     * onFailure, onActive and showErrorDialog.
     */
    private Activity activity = LanriLorBrowserApp.getInstance().getCurrentActivity();

    private BrowserGeofencingListener() {
    }

    /**
     * Starts from the generic geofencing error and swaps in a specific text for the fix,
     * network-disabled and location-permission types. Every variant is formatted with the app name
     * string as its one argument.
     */
    private String buildErrorMessage(GeofencingErrorType errorType) {
        String message = activity.getString(R.string.error_geofencing);
        if (errorType == GeofencingErrorType.GEOFENCING_FIX_ERROR) {
            message = activity.getString(R.string.error_geofencing_settings);
        } else if (errorType == GeofencingErrorType.GPS_NETWORK_DISABLED_ERROR) {
            message = activity.getString(R.string.error_geofencing_network_settings);
        } else if (errorType == GeofencingErrorType.LOCATION_PERMISSION_ERROR) {
            message = activity.getString(R.string.location_permission_rationale);
        }
        return String.format(message, activity.getString(com.crittercism.R.string.app_name));
    }

    public static synchronized BrowserGeofencingListener getInstance() {
        if (instance == null) {
            instance = new BrowserGeofencingListener();
        }

        return instance;
    }

    /**
     * Dismisses the dialog first. The browser check looks at the app's current activity, while the
     * second branch tests the stored one. On the browser screen, tracking stops and the app
     * returns home. For any other BaseActivity, tracking stops, that activity finishes, and the
     * app returns home only if some activity is still current. If neither branch matches, the
     * dismiss is all that happens.
     */
    private void onDialogClose(android.content.DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        if (LanriLorBrowserApp.getInstance().getCurrentActivity() instanceof BaseBrowserActivity) {
            GeofenceManager.getInstance().stopTracking(activity);
            AppConfig.getInstance().returnToHome();
        } else if (activity instanceof BaseActivity) {
            GeofenceManager.getInstance().stopTracking(activity);
            activity.finish();
            if (LanriLorBrowserApp.getInstance().getCurrentActivity() != null) {
                AppConfig.getInstance().returnToHome();
            }
        }
    }

    /**
     * Clears the pending-permission flag before starting geofencing again on the stored activity.
     */
    private void onDialogRetry(android.content.DialogInterface dialogInterface, int which) {
        GeofenceManager geofenceManager = GeofenceManager.getInstance();
        geofenceManager.setPendingPermission(false);
        geofenceManager.startGeofencing(activity);
    }

    /**
     * Opens the system app-details screen for this package through a "package:" URI, after
     * clearing the pending-permission flag. Request code 0 is passed, and this class reads no
     * result.
     */
    private void openAppSettings(View view) {
        GeofenceManager geofenceManager = GeofenceManager.getInstance();
        geofenceManager.setPendingPermission(false);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Nothing is shown when there is no current tab, when the stored activity is null or
     * finishing, or when a dialog is already showing, so repeated errors don't stack dialogs. On
     * the browser screen without touch input, the toolbar collapses before the check.
     */
    private void showErrorDialog(Activity activity, GeofencingErrorType errorType) {
        this.activity = activity;
        ToolbarController toolbarController = TabManager.getInstance().getCurrentTab();
        if (toolbarController != null) {
            if ((LanriLorBrowserApp.getInstance().getCurrentActivity() instanceof BaseBrowserActivity) && !toolbarController.isTouchEnabled()) {
                toolbarController.collapseToolbar();
            }

            BrowserGeofencingListener dialogsHolder = this;

            if (dialogsHolder.activity != null && !dialogsHolder.activity.isFinishing() &&
                    (dialog == null || !dialog.isShowing())) {
                android.content.DialogInterface.OnClickListener closeListener = (dialog, which) -> dialogsHolder.onDialogClose(dialog, which);
                android.content.DialogInterface.OnClickListener retryListener = (dialog, which) -> dialogsHolder.onDialogRetry(dialog, which);
                String errorMessage = this.buildErrorMessage(errorType);

                // Because setCancelable(false) is set, back presses and outside touches can't
                // close the dialog, so Close or Retry must be chosen.
                dialog = new AlertDialog.Builder(dialogsHolder.activity)
                        .setMessage(errorMessage)
                        .setCancelable(false)
                        .setPositiveButton(R.string.dialog_close, closeListener)
                        .setNegativeButton(R.string.retry, retryListener)
                        .create();
                dialog.show();
            }

        }
    }

    @Override
    public void onError(Activity activity, GeofencingErrorType errorType) {
        Logger2.logDebug(TAG, "Geofencing error " + errorType);
        // onError and onFailure take the same dialog path and differ only in their log text.
        this.activity = activity;
        showErrorDialog(activity, errorType);
    }

    @Override
    public void onInside() {
        Logger2.logDebug(TAG, "Inside Fence");
        // With the error dialog up, it is dismissed and, on the browser screen without touch
        // input, the system UI is hidden again. With no dialog showing, the system UI is hidden
        // only while a permission request is pending.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            if ((LanriLorBrowserApp.getInstance().getCurrentActivity() instanceof BaseBrowserActivity) && !TabManager.getInstance().getCurrentTab().isTouchEnabled()) {
                TabManager.getInstance().getCurrentTab().hideSystemUi();
            }
        } else if (LanriLorBrowserApp.getInstance().getCurrentActivity() instanceof BaseBrowserActivity &&
                GeofenceManager.getInstance().isPendingPermission() && !TabManager.getInstance().getCurrentTab().isTouchEnabled()) {
            TabManager.getInstance().getCurrentTab().hideSystemUi();
        }
    }

    @Override
    public void onActive(Activity activity) {
        // The snackbar uses LENGTH_INDEFINITE, so it stays on the activity's content view showing
        // the permission rationale until dismissed; its action calls openAppSettings.
        this.activity = activity;
        BrowserGeofencingListener dialogsHolder = this;
        AccessibleSnackbar.makeFromText(activity.findViewById(android.R.id.content), String.format(this.activity.getString(R.string.location_permission_rationale), this.activity.getString(com.crittercism.R.string.app_name)),
                        BaseTransientBottomBar.LENGTH_INDEFINITE)
                .setActionText(this.activity.getString(R.string.permission_dialog_button_text), view -> dialogsHolder.openAppSettings(view))
                .dismissWithAnnouncement();
    }

    @Override
    public void onFailure(Activity activity, GeofencingErrorType errorType) {
        Logger2.logDebug(TAG, "Outside Fence");
        this.activity = activity;
        showErrorDialog(activity, errorType);
    }

    @Override
    public void onDisabled(Activity activity) {
        // Only collapses the toolbar, and only on the browser screen without touch input; any open
        // dialog is left as it is.
        ToolbarController toolbarController = TabManager.getInstance().getCurrentTab();
        if (toolbarController != null) {
            if (LanriLorBrowserApp.getInstance().getCurrentActivity() instanceof BaseBrowserActivity && !toolbarController.isTouchEnabled()) {
                TabManager.getInstance().getCurrentTab().collapseToolbar();
            }
        }
    }


    public boolean registerListener() {
        if (!registered) {
            Logger2.logDebug(TAG, "Registering Listener");

            // The SDK context serves only as a readiness check here; the listener itself goes to
            // the geofence manager. True is returned only on the call that installs it.
            if (SDKContextHolder.getInstance() != null) {
                GeofenceManager
                        .getInstance()
                        .setListener(BrowserGeofencingListener.getInstance());
                registered = true;
                return true;
            } else {
                Logger2.logError(TAG, "SDKContext Manager not initialized");
                return false;
            }
        } else {
            Logger2.logDebug(TAG, "Listener already registered");
            return false;
        }
    }



    /**
     * If SDKContextHolder.getInstance() is null, the listener is left registered and false is returned.
     */
    public boolean unregisterListener() {
        if (registered) {
            Logger2.logDebug(TAG, "Un-Registering Listener");

            if (SDKContextHolder.getInstance() != null) {
                GeofenceManager.getInstance()
                        .clearListener();
                registered = false;
                return true;
            } else {
                Logger2.logError(TAG, "SDKManager not initialized");
                return false;
            }
        } else {
            Logger2.logDebug(TAG, "Listener not registered before. Hence Not un-registering");
            return false;
        }
    }

    /**
     * Replacing the tracked dialog changes what showErrorDialog treats as already showing and what
     * onInside dismisses.
     */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
}
