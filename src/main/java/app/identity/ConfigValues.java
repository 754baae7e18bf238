package app.identity;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.p2p.AbstractP2PClient;

import java.util.concurrent.TimeUnit;

import app.di2.KoinSetup;

/**
 * The channel SDK apps share the device token (HMAC) over: DeviceTokenHandler pushes it once it
 * has one, RemoteAppAuthHandler fetches it from a peer app while this app has none.
 */
public class ConfigValues extends AbstractP2PClient {
    private final SDKDataModel dataModel = KoinSetup.get(SDKDataModel.class);

    public ConfigValues(Context context) {
        super(context, Looper.getMainLooper());
    }

    public static final String buildId(Context context) {
        return AbstractP2PClient.hostChannelId(context, "device_token_channel");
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
        return "DeviceTokenP2PChannel";
    }

    @Override
    public Bundle createBundle(int timeout, TimeUnit unit) {
        if (!dataModel.isHmacAvailable()) {
            return null;
        }
        Bundle bundle = new Bundle(1);
        bundle.putByteArray("hmac", dataModel.getHmac());
        return bundle;
    }

    @Override
    public boolean processBundle(Bundle bundle) {
        byte[] hmac = bundle.getByteArray("hmac");
        if (hmac == null || hmac.length == 0) {
            return false;
        }
        dataModel.updateHmac(hmac);
        return true;
    }

    @Override
    public boolean requiresAuthentication() {
        return true;
    }
}
