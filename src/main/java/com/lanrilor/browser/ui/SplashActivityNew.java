/*
 * Runs app launch on top of the gateway splash screen. On create it may end the task and process
 * while the device is user-locked; otherwise it injects dependencies, starts timing, records the
 * launch intent, runs startup tasks and flags passcode validation. When the login flow is built,
 * extra handlers are spliced into the splash chain using the injected fields. A key rotation
 * failure while resumed shows a restart dialog that clears data and kills the process.
 */
package com.lanrilor.browser.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Process;

import androidx.appcompat.app.AlertDialog;

import com.lanrilor.browser.LanriLorBrowserApp;
import com.lanrilor.browser.R;
import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.gateway.ui.GatewaySplashActivity;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.handlers.TunnelSetupVerifier;
import com.lanrilor.sdk.context.awsdkcontext.handlers.ReflectiveContextHandler;

import dagger.android.AndroidInjection;

import app.state.WebSdkHandler;
import app.unenroll.SplashChain;
import app.sdksettings.SdkSettingsRepository;
import app.viewmodel3.CoroutineDispatchers;
import app.init.AllMapsUpdateHandler;
import app.init.WorkHourAccessHandler;
import app.browser.util2.AppDataCleaner;
import app.browser.util2.DirectBootHelper;
import app.browser.util2.FeatureRegistry;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.browser.util2.StartupTasks;
import browser.keyrotation.KeyRotationHandler;
import startup.handlers.AppUpgradeHandler;
import startup.handlers.KdSettingsHandler;
import startup.handlers.TunnelConfigHandler;

import java.util.ArrayList;
import java.util.List;

public class SplashActivityNew extends GatewaySplashActivity {

    private static final String TAG = LogTagBuilder.tagFor("SplashActivityNew");

    /**
     * Set by SplashActivityInjector and passed to KdSettingsHandler when the chain is built.
     */
    SdkSettingsRepository passcodeManager;

    /**
     * Set by SplashActivityInjector and passed to AllMapsUpdateHandler when the chain is built.
     */
    CoroutineDispatchers siteStore;

    /**
     * True between onResume and onPause; decides whether a rotation failure gets the restart
     * dialog.
     */
    private boolean resumed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Returns before injection and super.onCreate, so no launch work starts in a process that
        // is being killed.
        if (restartIfLegacyInstall()) return;
        // Injection runs before super.onCreate, so the fields are set before any base-class work
        // it starts.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        LanriLorBrowserApp.getInstance().logTimingStart("APP LAUNCH TIME HOT");
        LanriLorBrowserApp.getInstance().setPendingIntent(getIntent());

        // onCreate runs on the UI thread, so runOnUiThread runs the startup tasks at once instead
        // of posting them.
        runOnUiThread(StartupTasks::runStartup);

        flagUpgradePasscodeValidation();
    }

    // Returns true when the task was closed and the process killed.
    private boolean restartIfLegacyInstall() {
        // A device that is not user-locked leaves with false at once; otherwise a marker is
        // written to the files directory before the task is removed and the process killed.
        if (!DirectBootHelper.isUserLocked(this)) return false;
        DirectBootHelper.writeMarker(getFilesDir());
        finishAndRemoveTask();
        killAppProcess();
        return true;
    }

    private void flagUpgradePasscodeValidation() {
        // Only a temp token value of exactly 1 sets the flag.
        if (ConfigurationManager.getInstance().getTempTokenValue() == 1) {
            Logger2.logInfo(TAG, "upgrading from legacy to 5.12 or above. flip the flag ");
            SDKContextHolder.getInstance().getSecurePreferences().edit()
                    .putBoolean("upgrade_passcode_validation_required", true)
                    .apply();
        }
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        // Both conditions must hold; a rotation failure while paused, or any other failure, goes
        // to the base handling.
        if (e.getStatus() == SDKStatusCode.SDK_INIT_ROTATION_FAILURE && resumed) {
            showRestartDialog();
            return;
        }
        super.onFailed(e);
    }

    @Override
    protected void initLoginFlow(SplashChain splashChain, AwSdkContextImpl.KeyStoreCallback keyStoreCallback) {
        // The base chain is built first, so the index lookups below find its handlers.
        super.initLoginFlow(splashChain, keyStoreCallback);

        // Extra handlers are added only when the application context implements AppSettingsSource.
        if (getApplicationContext() instanceof AwSdkContextImpl.AppSettingsSource) {
            //add key rotation handler
            int index = splashChain.indexOfHandler(ReflectiveContextHandler.class);
            // Nothing is inserted when the index is zero or less. Otherwise the key rotation
            // handler goes in at the ReflectiveContextHandler's position, ahead of it.
            if (index > 0) {
                List handlers = new ArrayList<>();
                handlers.add(new KeyRotationHandler(keyStoreCallback));
                splashChain.insertHandlersAt(handlers, index);
            }
            // The tunnel config handler is placed the same way, at the TunnelSetupVerifier's position.
            int tunnelIndex = splashChain.indexOfHandler(TunnelSetupVerifier.class);
            if (tunnelIndex > 0) {
                List handlers = new ArrayList<>();
                handlers.add(new TunnelConfigHandler());
                splashChain.insertHandlersAt(handlers, tunnelIndex);
            }

            // These handlers, four or five with the web SDK, go to insertBeforeLogin together in
            // list order.
            List appsettingsHandlers = new ArrayList<>();

            appsettingsHandlers.add(new AppUpgradeHandler());
            appsettingsHandlers.add(new KdSettingsHandler(passcodeManager));

            if (FeatureRegistry.isWebSdkEnabled("enable_websdk")) {
                // web SDK handler only when the flag is on
                appsettingsHandlers.add(new WebSdkHandler());
            }

            appsettingsHandlers.add(new AllMapsUpdateHandler(getApplicationContext(), siteStore));
            appsettingsHandlers.add(new WorkHourAccessHandler());

            splashChain.insertBeforeLogin(appsettingsHandlers);
        }
        // The timing marks run whether or not any handlers were added.
        LanriLorBrowserApp.getInstance().markTime("APP LAUNCH TIME COLD");
        LanriLorBrowserApp.getInstance().logTimingStart("APP LAUNCH TIME SDK");
    }

    private void showRestartDialog() {
        // A method reference adapts onRestartConfirmed to the dialog's click listener shape.
        DialogInterface.OnClickListener clearDataListener =
                this::onRestartConfirmed;
        // Not cancelable, so back presses and outside taps cannot dismiss it; the only exit is the
        // button.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.browser_needs_to_be_restarted_on_upgrade))
                .setCancelable(false)
                .setPositiveButton(R.string.awsdk_dialog_okay, clearDataListener)
                .create()
                .show();
    }

    private void onRestartConfirmed(DialogInterface dialog, int which) {
        // Data is cleared before the kill, since nothing runs in this process after killProcess
        // succeeds.
        AppDataCleaner
                .clearAllData(
                        getApplicationContext(),
                        getCacheDir()
                );
        killAppProcess();
    }

    private void killAppProcess() {
        // An exception from the kill is only logged at debug level, and the caller then carries
        // on.
        try {
            Process.killProcess(Process.myPid());
        } catch (Exception ex) {
            Logger2.logDebug(TAG, ex.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }
}
