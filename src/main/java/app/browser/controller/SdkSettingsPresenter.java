/*
 * Turns two settings actions into SDK work and reports back through SettingsView. deleteAccount
 * tells the view that deletion has started, then runs a WipeAppHandler with the
 * user-delete-account reason; its outcome is only logged. refreshSdkSettings asks the SDK context
 * to check for updates, using the application object as config provider, and shows success or
 * failure through view.showError.
 */
package app.browser.controller;

import com.lanrilor.browser.R;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;

import app.unenroll.WipeAppHandler;

import app.browser.util2.Logger2;
import app.browser.util2.LogTagBuilder;

public class SdkSettingsPresenter {

    private static final String TAG = LogTagBuilder.tagFor("SettingsFragmentPresent");
    private final SettingsView view;
    /**
     * Used only by refreshSdkSettings; deleteAccount builds its own handler with a fresh data
     * model instead.
     */
    private AwSdkContextImpl sdkContext = new AwSdkContextImpl();

    public SdkSettingsPresenter(SettingsView view) {
        this.view = view;
    }

    public void deleteAccount() {
        view.onDeleteStarted();
        WipeAppHandler wipeApp = new WipeAppHandler(view.getContext(), new SDKDataModelImpl(), new AwSdkContextImpl.KeyStoreCallback() {
            @Override
            public void onFailed(LanriLorSDKException e) {
                Logger2.logInfo("SDKClearApp","failed in account delete");
            }

            @Override
            public void onSuccess(int code, Object keyStore) {
                Logger2.logInfo("SDKClearApp","successfully account deleted");
            }
        }, ClearReasonCode.USER_DELETE_ACCOUNT_AND_SERVICE);
        // The view is not told when the wipe ends; both callbacks only write log lines.
        wipeApp.wipe();
    }

    public void refreshSdkSettings() {
        // Refreshing needs the application object to implement AwSdkContextImpl.ConfigProvider; otherwise only an error
        // message is shown.
        if(!(view.getContext().getApplicationContext() instanceof AwSdkContextImpl.ConfigProvider)){
            Logger2.logWarn(TAG, "your application class need to implement the ConfigSetting to have this functionality");
            view.showError(R.string.awsdk_update_failed);
            return;
        }

        AwSdkContextImpl.ConfigProvider configSettings = (AwSdkContextImpl.ConfigProvider)view.getContext().getApplicationContext();
        sdkContext.checkForUpdates(0, true, (AwSdkContextImpl.ConfigProvider) configSettings, new AwSdkContextImpl.KeyStoreCallback() {
            @Override
            public void onFailed(LanriLorSDKException e) {
                view.showError(R.string.awsdk_update_failed);
            }

            @Override
            public void onSuccess(int code, Object keyStore) {
                // showError also carries the success message, just with a different string
                // resource.
                view.showError(R.string.awsdk_update_successful);
            }
        });
    }
}
