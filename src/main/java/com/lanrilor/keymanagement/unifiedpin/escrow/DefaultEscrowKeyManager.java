/*
 * Holds one passcode key until the server has escrowed it, and records success as a boolean in
 * default shared preferences. setEscrowKey stores the key and clears the flag. sendEscrowKey posts
 * the key through a PostEscrowKeyMessage taken from Koin; on HTTP 200 it sets the flag and zeroes
 * the key. fetchEscrowKey reads the key back through a FetchEscrowedKeyMessage. When config flags
 * disable escrow, isEscrowEnabled attempts a reset with a zero-filled key, and on success clears
 * the flag and the stored user name.
 */
package com.lanrilor.keymanagement.unifiedpin.escrow;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import auth.core.SdkComponents;
import auth.core.SdkSettings;

import config.ServerConfig;

import com.lanrilor.sdk.configuration.ConfigFlags;
import com.lanrilor.sdk.configuration.ProcessorProvider;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import org.koin.core.parameter.ParametersHolderKt;
import org.koin.java.KoinJavaComponent;

import app.util.ArrayUtils;
import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.Arrays;

import loader.KeySeed;
import loader.MaskSeed;
import loader.StringCipher;
import loader.StringDecoder;

import keyguard.KeyGuard;

/**
 * Manages the escrowing of passcodes
 */
public class DefaultEscrowKeyManager implements EscrowKeyManager {
    /**
     * Default shared preferences of the resolved context. Every write uses commit(), so the
     * ESCROWED flag is on disk before the writing method returns.
     */
    private final SharedPreferences prefs;
    private static final String ESCROWED = "passcode_escrowed";

    private final Context context;
    /**
     * Key awaiting escrow, as returned by KeyGuard.storeBytes. sendEscrowKey zeroes this same
     * array after a 200 reply, and resetEscrowedKey zero-fills it, allocating 32 bytes when it is
     * null or empty.
     */
    private byte[] key = null;

    /**
     * Escrow stays on unless the kept context is a ProcessorProvider whose flags set
     * isEscrowDisabled. While escrow is disabled and still flagged, each call sends another reset
     * request.
     */
    @Override
    public boolean isEscrowEnabled() {
        boolean isEnabled = true;

        if (context instanceof ProcessorProvider) {
            ProcessorProvider processorProvider = (ProcessorProvider) context;
            ConfigFlags flags = processorProvider.getFlags();
            if (flags != null && flags.isSet("isEscrowDisabled")) {
                isEnabled = false;
            }
        }

        if (!isEnabled) {
            resetEscrowedKey();
        }

        return isEnabled;
    }

    /**
     * Acts only when the flag says a key was escrowed. Settings come from the injected
     * SDKDataModel, not from a caller. Only SUCCESS clears the flag and user name; any other
     * result leaves the flag set, so a later call retries. The cast requires the kept context to
     * implement SdkComponents.
     */
    private void resetEscrowedKey() {
        if (isEscrowed()) {
            if (key == null || ArrayUtils.isEmptyBytes(key)) {
                key = new byte[32];
            }

            Arrays.fill(key, (byte) 0); //make sure the reset key is not valid.
            //form request
            SDKDataModel sdkContext = KoinJavaComponent.get(SDKDataModel.class);
            SdkSettings settings =
                    new ServerConfig(sdkContext.getServerUrl(), sdkContext.getHmac(), sdkContext.getConsoleVersion(), sdkContext.getUserAgent(), sdkContext.getUserId());
            Result status = sendEscrowKey(context, settings);
            if (status == Result.SUCCESS) {
                this.reset();
                SdkComponents sdkComponents = (SdkComponents) context;
                sdkComponents.getStatusSource().getStorage().setUserName("");
            }
        }
    }

    @Override
    public String fetchEscrowKey(final Context context, final SdkSettings settings) {
        // Stays null when the message cannot be built or sent, because any Exception is logged and
        // swallowed rather than passed to the caller.
        String encodedKey = null;
        try {
            final FetchEscrowedKeyMessage message = KoinJavaComponent.get(
                    FetchEscrowedKeyMessage.class,
                    null,
                    () -> ParametersHolderKt.parametersOf(context, settings)
            );
            message.send();

            encodedKey = message.getEscrowedKey();

        } catch (Exception e) {
            Logger2.info("PBEChannelToken", "Unable to fetch the escrowed key");
        }

        Logger2.debug("PBEChannelToken", "fetchEscrowKey fetch escrow got key " + !TextUtils.isEmpty(encodedKey));
        return encodedKey;
    }

    private byte[] getKey() {
        return key;
    }

    /**
     * The passed context is not kept itself. An accessor found by reflection is invoked on it, and
     * its result becomes both the kept context and the source of the preferences. The accessor's
     * own exception is unwrapped and rethrown unchecked.
     */
    public DefaultEscrowKeyManager(Context context) {
        try {
            // The context to keep is resolved through an accessor whose class and method names are encoded
            Class<?> contextType = Class.forName(StringCipher.unscramble("", (short) (MaskSeed.next() ^ 0xffffe1d5)));
            Method accessor = contextType.getMethod(StringDecoder.decode("", (short) (KeySeed.next() ^ 0xffff9c92)));
            Object resolved;
            try {
                accessor.setAccessible(true);
                resolved = accessor.invoke(context);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            this.context = (Context) resolved;
            prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Send the key to the server
     * @param context        The context that the key is being sent from
     * @param settings       The settings
     */
    @Override
    public Result sendEscrowKey(Context context, SdkSettings settings) {
        byte[] key = getKey();

        if (ArrayUtils.isEmptyBytes(key)) {
            return Result.NO_ESCROW;
        } else if (settings == null) {
            return Result.FAILURE;
        }
        Logger2.debug("PBEChannelToken", "SITH sendEscrowKey doing escrow");

        // The local key and this.key refer to the same array, so zeroing the local key after a 200
        // reply clears the field too.
        final PostEscrowKeyMessage message = KoinJavaComponent.get(
                PostEscrowKeyMessage.class,
                null,
                () -> ParametersHolderKt.parametersOf(context, settings, this.key)
        );
        message.send();

        Result retVal;
        int responseStatusCode = message.getResponseStatusCode();

        switch (responseStatusCode) {
            case HttpURLConnection.HTTP_OK:
                retVal = Result.SUCCESS;
                // On 200 the flag is committed before the key is zeroed. 403 maps to
                // INCORRECT_HMAC and every other status to FAILURE, leaving both flag and key
                // untouched.
                prefs.edit().putBoolean(ESCROWED, true).commit();
                Arrays.fill(key, (byte) 0);

                break;
            case HttpURLConnection.HTTP_FORBIDDEN:
                //"Server returned the wrong HMAC for the payload"
                retVal = Result.INCORRECT_HMAC;
                break;
            default:
                retVal = Result.FAILURE;
                break;
        }

        Logger2.debug("PBEChannelToken", "SITH sendEscrowKey return server response " + responseStatusCode);

        return retVal;
    }

    @Override
    public boolean isEscrowed() {
        return prefs.getBoolean(ESCROWED, false);
    }

    /**
     * Set the local key, derived from the given bytes
     */
    @Override
    public void setEscrowKey(byte[] key) {
        // The flag is cleared first, so isEscrowed reports false until the server accepts the new
        // key.
        this.prefs.edit().putBoolean(ESCROWED, false).commit();
        this.key = KeyGuard.storeBytes(key, 100);
    }

    @Override
    public void reset() {
        prefs.edit().putBoolean(ESCROWED, false).commit();
    }

    /**
     * The unchecked cast lets T be inferred as RuntimeException at the call site, so checked
     * exceptions escape undeclared. The return type lets callers write throw sneakyThrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public enum Result {
        NO_ESCROW, SUCCESS, INCORRECT_HMAC, FAILURE
    }
}
