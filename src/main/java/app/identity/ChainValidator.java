package app.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.p2p.AbstractP2PClient;

import java.util.concurrent.TimeUnit;

/**
 * The channel SDK apps share their passcode timings and device-pin confirmation over, so that
 * the passcode expiry notice and the device-pin prompt hold for every peer app alike.
 */
public class ChainValidator extends AbstractP2PClient {
    private static final String PASSCODE_SET_TIME = "passcode_set_time";
    private static final String INTIMATED_TIME = "passcode_expiry_intimated_time";
    private static final String DEVICE_PIN_CONFIRMED = "device_pin_based_authentication_confirmation";

    public ChainValidator(Context context) {
        super(context, Looper.getMainLooper());
    }

    public static final String getChannelId() {
        return "passcode_timing_p2p_channel";
    }

    /**
     * Pushes this app's passcode timings to every peer app.
     */
    public void wipeData() {
        performWipe();
    }

    /**
     * Shares this app's timings with the peer apps and asks them for theirs.
     */
    public void start() {
        performWipe();
        discover();
    }

    @Override
    protected boolean hasChanged(Bundle newData, Bundle previousData) {
        return previousData == null
                || newData.getLong(PASSCODE_SET_TIME) > previousData.getLong(PASSCODE_SET_TIME)
                || newData.getLong(INTIMATED_TIME) > previousData.getLong(INTIMATED_TIME)
                || newData.getBoolean(DEVICE_PIN_CONFIRMED) != previousData.getBoolean(DEVICE_PIN_CONFIRMED);
    }

    @Override
    public String getId() {
        return getChannelId();
    }

    @Override
    public String getName() {
        return "ChainValidatorP2PChannel";
    }

    @Override
    public Bundle createBundle(int timeout, TimeUnit unit) {
        SDKContext sdkContext = SDKContextHolder.getInstance();
        SharedPreferences preferences = sdkContext.getPreferences();
        Bundle bundle = new Bundle(3);
        bundle.putLong(PASSCODE_SET_TIME, preferences.getLong(PASSCODE_SET_TIME, 0L));
        bundle.putLong(INTIMATED_TIME, preferences.getLong(INTIMATED_TIME, 0L));
        bundle.putBoolean(DEVICE_PIN_CONFIRMED, sdkContext.getSecurePreferences().getBoolean(DEVICE_PIN_CONFIRMED, false));
        return bundle;
    }

    @Override
    public boolean processBundle(Bundle bundle) {
        return bundle.containsKey(PASSCODE_SET_TIME);
    }

    /**
     * Keeps the later of this app's and the peer's timings; a peer's device-pin confirmation holds here too.
     */
    @Override
    public void onBundleReceived(Bundle bundle) {
        SDKContext sdkContext = SDKContextHolder.getInstance();
        SharedPreferences preferences = sdkContext.getPreferences();
        preferences.edit()
                .putLong(PASSCODE_SET_TIME, Math.max(preferences.getLong(PASSCODE_SET_TIME, 0L), bundle.getLong(PASSCODE_SET_TIME)))
                .putLong(INTIMATED_TIME, Math.max(preferences.getLong(INTIMATED_TIME, 0L), bundle.getLong(INTIMATED_TIME)))
                .apply();
        if (bundle.getBoolean(DEVICE_PIN_CONFIRMED)) {
            sdkContext.getSecurePreferences().edit().putBoolean(DEVICE_PIN_CONFIRMED, true).apply();
        }
    }

    @Override
    public boolean requiresAuthentication() {
        return false;
    }
}
