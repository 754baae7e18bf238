package session;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.sdk.configuration.ExtendedConfiguration;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.p2p.AbstractP2PClient;

import java.util.concurrent.TimeUnit;

import auth.core.SdkSession;

/**
 * The app's SDK session as a P2P channel: with single sign-on on, SDK apps of one console share
 * the signed-in session (the console token and its expiry), so an app started after a peer signed
 * in has the session at once; the later-expiring session wins. A standalone app shares nothing.
 */
public class DefaultSdkSession extends AbstractP2PClient implements SdkSession {
    private static final String KEY_TOKEN = "session_token";
    private static final String KEY_EXPIRY = "session_expiry";

    private final ExtendedConfiguration settings;
    private final SDKDataModel model;
    private final boolean standalone;

    public DefaultSdkSession(ExtendedConfiguration settings, SDKDataModel model, Context context, boolean standalone) {
        super(context, Looper.getMainLooper());
        this.settings = settings;
        this.model = model;
        this.standalone = standalone;
    }

    private boolean isShared() {
        return !standalone && settings.getBoolean("PasscodePoliciesV2", "EnableSingleSignOn");
    }

    @Override
    public String getId() {
        String host = AbstractP2PClient.getPreferences(context).getString("host", "");
        if (!isShared() || TextUtils.isEmpty(host)) {
            return "";
        }
        return "sdk_session_channel" + host;
    }

    @Override
    public String getName() {
        return "SdkSessionP2PChannel";
    }

    @Override
    public Bundle createBundle(int timeout, TimeUnit unit) {
        if (!isShared() || !model.hasAuthToken()) {
            return null;
        }
        Bundle bundle = new Bundle(2);
        bundle.putString(KEY_TOKEN, model.getAuthToken());
        bundle.putLong(KEY_EXPIRY, model.getSessionExpiry());
        return bundle;
    }

    @Override
    public boolean processBundle(Bundle bundle) {
        return isShared() && !TextUtils.isEmpty(bundle.getString(KEY_TOKEN));
    }

    @Override
    protected boolean hasChanged(Bundle newData, Bundle previousData) {
        return previousData == null || newData.getLong(KEY_EXPIRY) > previousData.getLong(KEY_EXPIRY);
    }

    @Override
    public void onBundleReceived(Bundle bundle) {
        long expiry = bundle.getLong(KEY_EXPIRY);
        if (!model.hasAuthToken() || expiry > model.getSessionExpiry()) {
            model.setAuthToken(bundle.getString(KEY_TOKEN));
            model.setSessionExpiry(expiry);
        }
    }

    @Override
    public boolean requiresAuthentication() {
        return true;
    }
}
