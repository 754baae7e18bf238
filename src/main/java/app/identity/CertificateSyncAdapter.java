package app.identity;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.lanrilor.sdk.p2p.AbstractP2PClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The channel SDK apps tell each other which SDK certificates they hold over: this app's
 * identifiers go out, a peer's are kept as the ones to be had over P2P ("ia_p2p_prefs_key", read
 * by CertificateManager.fetchCertificateFromP2P).
 */
public class CertificateSyncAdapter extends AbstractP2PClient {

    public CertificateSyncAdapter(Context context) {
        super(context, Looper.getMainLooper());
    }

    public static final String lookupId(Context context) {
        return AbstractP2PClient.hostChannelId(context, "certificate_sync_channel");
    }

    @Override
    protected boolean hasChanged(Bundle newData, Bundle previousData) {
        return true;
    }

    @Override
    public String getId() {
        return lookupId(this.context);
    }

    @Override
    public String getName() {
        return "CertificateP2PChannel";
    }

    @Override
    public Bundle createBundle(int timeout, TimeUnit unit) {
        Set<String> identifiers = AbstractP2PClient.getPreferences(context).getStringSet("sdkCertIdentifiers", null);
        if (identifiers == null || identifiers.isEmpty()) {
            return null;
        }
        Bundle bundle = new Bundle(1);
        bundle.putStringArrayList("sdkCertIdentifiers", new ArrayList<>(identifiers));
        return bundle;
    }

    @Override
    public boolean processBundle(Bundle bundle) {
        ArrayList<String> identifiers = bundle.getStringArrayList("sdkCertIdentifiers");
        if (identifiers == null || identifiers.isEmpty()) {
            return false;
        }
        AbstractP2PClient.getPreferences(context).edit()
                .putStringSet("ia_p2p_prefs_key", new HashSet<>(identifiers)).apply();
        return true;
    }

    @Override
    public boolean requiresAuthentication() {
        return false;
    }
}
