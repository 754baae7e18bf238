/*
 * Rotates the salt of the SDK's encrypted key store during startup and then hands back the SDK's
 * key provider. getInitializedKeyManager first runs rotateSaltIfNeeded. That step acts only when
 * the store is initialized for the app context and the temporary token is not valid. It then
 * builds a fresh manager from the configured passcode and the device UID, re-seeds its salt and
 * stores the password held by the context again. It throws a rotation-failure exception if any
 * step fails. The static methods share one class lock, so rotation and salt reads do not
 * interleave.
 */
package browser.keyrotation;

import android.content.Context;

import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.crypto.EncryptedKeyStore;
import app.state.AppState;

import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;

public class BrowserKeyManager extends EncryptedKeyStore
{
    private static final String TAG = LogTagBuilder.tagFor("BrowserKeyManager");

    public BrowserKeyManager(Context context, String passcode, String deviceUid, String alias, boolean enabled)
    {
        // The passcode reaches the store as its raw bytes in the platform default charset.
        super(context, passcode.getBytes(), deviceUid, alias, enabled);
    }

    public synchronized static String getSaltValue()
    {
        // Yields the configured passcode only under the same condition that rotateSaltIfNeeded
        // checks; otherwise it returns an empty string.
        return isInitialized(AppState.getInstance().getContext()) && !ConfigurationManager.getInstance().isTempTokenValid() ? ConfigurationManager.getInstance().getPassCode() : "";
    }

    @Override
    public boolean isValidKey(String passcode)
    {
        return true;
    }

    public synchronized static EncryptedKeyStore getInitializedKeyManager() throws LanriLorSDKException
    {
        rotateSaltIfNeeded();
        // Rotation runs before the provider is fetched, so callers get the provider only after a
        // successful rotation or when none was needed; a failure propagates as
        // LanriLorSDKException.
        return SDKContextHolder.getInstance().getKeyProvider();
    }

    private static void rotateSaltIfNeeded()
            throws LanriLorSDKException
    {
        if (isInitialized(AppState.getInstance().getContext()) && !ConfigurationManager.getInstance().isTempTokenValid())
        {
            BrowserKeyManager browserKeyManager = new BrowserKeyManager(AppState.getInstance().getContext(), getSaltValue(), LanriLorDevice.getAwDeviceUid(AppState.getInstance().getContext()), "", false);
            if (!browserKeyManager.isReady())
            {
                throw new LanriLorSDKException(SDKStatusCode.SDK_INIT_ROTATION_FAILURE);
            }
            boolean isSaltRotated = browserKeyManager.initSalt(getSaltValue().getBytes(), LanriLorDevice.getAwDeviceUid(AppState.getInstance().getContext()));
            Logger2.logInfo(TAG, "Salt rotation result = " + isSaltRotated);
            // The app context must implement PasswordHolder, or this cast throws
            // ClassCastException.
            boolean updateResult = browserKeyManager.verifyAndStore(((AwSdkContextImpl.PasswordHolder) AppState.getInstance().getContext()).getPassword());
            Logger2.logInfo(TAG, "Salt rotation result = " + updateResult);
            if (!isSaltRotated || !updateResult)
            {
                throw new LanriLorSDKException(SDKStatusCode.SDK_INIT_ROTATION_FAILURE);
            }
        }
        // This runs whether or not rotation happened: unless the temporary token value equals 3,
        // the token is marked valid.
        if (3 != ConfigurationManager.getInstance().getTempTokenValue())
        {
            ConfigurationManager.getInstance().markTokenValid();
        }
    }

    @Override
    public String getFallbackKey()
    {
        return null;
    }

}
