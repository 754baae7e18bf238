package app.identity;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.sdk.configuration.ExtendedConfiguration;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.p2p.AbstractP2PClient;

import java.util.concurrent.TimeUnit;

/**
 * The channel SDK apps share the SDK settings fetched from the console over, so that an app
 * started after a peer has the same settings at once.
 */
public class SdkServiceChannel extends AbstractP2PClient {

    public SdkServiceChannel(Context context) {
        super(context, Looper.getMainLooper());
    }

    public static final String buildId(Context context) {
        return AbstractP2PClient.hostChannelId(context, "sdk_settings_channel");
    }

    @Override
    protected boolean hasChanged(Bundle newData, Bundle previousData) {
        return true;
    }

    @Override
    public String getId() {
        return buildId(this.context);
    }

    @Override
    public String getName() {
        return "SdkServiceP2PChannel";
    }

    @Override
    public Bundle createBundle(int timeout, TimeUnit unit) {
        String settings = SDKContextHolder.getInstance().getSdkConfiguration().getSettingsData();
        if (TextUtils.isEmpty(settings)) {
            return null;
        }
        Bundle bundle = new Bundle(1);
        bundle.putString("sdk_settings", settings);
        return bundle;
    }

    @Override
    public boolean processBundle(Bundle bundle) {
        String settings = bundle.getString("sdk_settings");
        if (TextUtils.isEmpty(settings)) {
            return false;
        }
        ExtendedConfiguration configuration = SDKContextHolder.getInstance().getSdkConfiguration();
        if (!settings.equals(configuration.getSettingsData())) {
            configuration.refresh(settings);
        }
        return true;
    }

    @Override
    public boolean requiresAuthentication() {
        return false;
    }
}
