/*
 * Serves support settings from the SDK data model and refreshes them from the server. loadSettings
 * stores the listener and reports the stored settings at once. It then starts a request whose
 * outcome arrives in onSuccess or onFailed. onSuccess saves the new settings before notifying, so
 * a listener that rereads getSupportSettings sees them.
 */
package support;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import app.util.Logger2;

import app.di2.KoinSetup;

import app.settings.SupportSettings;

class SupportSettingsFetcher implements SupportDataSource, AwSdkContextImpl.KeyStoreCallback {

    private final AwSdkContextImpl awSdkContext;
    private final SDKDataModel dataModel;
    private final Context context;
    private SupportListener listener;

    SupportSettingsFetcher(Context context) {
        // The SDK context and the data model are looked up in the dependency container rather than
        // created here.
        this.awSdkContext = (AwSdkContextImpl) KoinSetup.resolve(AwSdkContextImpl.class);
        this.dataModel = (SDKDataModel) KoinSetup.resolve(SDKDataModel.class);
        this.context = context;
    }

    @Override
    public SupportSettings getSupportSettings() {
        return dataModel.getSupportSettings();
    }

    @Override
    public void loadSettings(SupportListener listener) {
        this.listener = listener;
        // notify with the stored settings first
        listener.onSupportUpdated(getSupportSettings());
        // Requests settings for this device's UID from the server URL held in the data model, with
        // this object as the callback.
        awSdkContext.requestSettings(0,
                context,
                dataModel.getServerUrl(),
                LanriLorDevice.getAwDeviceUid(context),
                this);
    }

    @Override
    public void onFailed(LanriLorSDKException exception) {
        // Failures are only logged; the listener keeps the stored settings it received first.
        Logger2.error("failed to update the support setting", exception);
    }

    @Override
    public void onSuccess(int operationId, Object result) {
        // store the fetched settings and send them to the UI
        SupportSettings supportSettings = (SupportSettings) result;
        dataModel.setSupportSettings(supportSettings);
        // The listener set in loadSettings receives the new settings right after they are stored.
        listener.onSupportUpdated(supportSettings);
    }

}
