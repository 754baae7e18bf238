package app.identity;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.lanrilor.sdk.p2p.AbstractP2PClient;

import java.util.concurrent.TimeUnit;

/**
 * The channel ClipboardHost apps share the last copied text over: ClipboardHelper hands it in
 * (processBundle, then performWipe pushes it to the peers) and reads it back from createBundle.
 */
public class SignatureReader extends AbstractP2PClient {
    private Bundle clipBundle = new Bundle();

    public SignatureReader(Context context) {
        super(context, Looper.getMainLooper());
    }

    public static final String buildChannelId(Context context) {
        return AbstractP2PClient.hostChannelId(context, "clipboard_p2p_channel");
    }

    @Override
    protected boolean hasChanged(Bundle newData, Bundle previousData) {
        return true;
    }

    @Override
    public String getId() {
        return buildChannelId(this.context);
    }

    @Override
    public String getName() {
        return "ClipboardP2PChannel";
    }

    @Override
    public synchronized Bundle createBundle(int timeout, TimeUnit unit) {
        return new Bundle(clipBundle);
    }

    @Override
    public synchronized boolean processBundle(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return false;
        }
        clipBundle = new Bundle(bundle);
        return true;
    }

    @Override
    public boolean requiresAuthentication() {
        return false;
    }
}
