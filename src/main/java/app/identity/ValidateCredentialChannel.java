/*
 * Peer-to-peer channel that shares a username and password through a lazily created credential
 * store. createBundle packs the stored values, or returns null when both are empty. processBundle
 * stores a received username and, unless the SDK state is IDLE, a protected copy of the received
 * password. The Looper comes from a static method resolved by names built at runtime, and the id
 * is the host channel id for a fixed channel key.
 */
package app.identity;

import com.lanrilor.sdk.context.SDKContextHolder;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.p2p.AbstractP2PClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import app.loader.EntropyGenerator;
import app.loader.LazySequence;
import app.loader.ReflectionUtil;
import app.loader.StringDecoder2;
import app.util.ArrayUtils;
import keyguard.KeyGuard;

public class ValidateCredentialChannel extends AbstractP2PClient {
    private CredentialStore credentials;

    public ValidateCredentialChannel(Context context) throws Throwable {
        super(context, obtainLooper());
    }

    // Looks up the channel's Looper reflectively.
    private static Looper obtainLooper() throws Throwable {
        // Builds the class and method names at runtime, then calls that static no-argument method
        // with a null receiver and casts the result to Looper. Exceptions thrown inside the method
        // are unwrapped.
        Class<?> targetClass = Class.forName(StringDecoder2.decodeWithXor("",
                (short) (EntropyGenerator.nextInt() ^ 0xffff93e4),
                (short) (EntropyGenerator.nextInt() ^ 0xffffb601)));
        Class[] paramTypes = new Class[0];
        Method looperMethod = targetClass.getDeclaredMethod(ReflectionUtil.decodeShifted("",
                (short) (LazySequence.nextInt() ^ 0xffffa5c5)), paramTypes);
        Object[] args = new Object[0];
        Object result;
        try {
            looperMethod.setAccessible(true);
            result = looperMethod.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        return (Looper) result;
    }

    public static final String buildId(Context context) {
        return AbstractP2PClient.hostChannelId(context, "validate_credential_channel");
    }

    private CredentialStore getCredentialStore() {
        // Created on first use and then reused for both sending and receiving.
        if (this.credentials == null) {
            this.credentials = new app.identity.CredentialStore(this.context);
        }
        return this.credentials;
    }

    @Override
    protected boolean hasChanged(Bundle currentData, Bundle newData) {
        return true;
    }

    @Override
    public String getId() {
        return buildId(this.context);
    }

    @Override
    public String getName() {
        return "ValidateCredentialP2PChannel";
    }

    @Override
    public Bundle createBundle(int timeout, TimeUnit unit) {
        CredentialStore store = getCredentialStore();
        String username = store.getUsername();
        char[] password = store.getPassword();
        // Returns null only when both values are empty; a bundle may carry an empty username with
        // a password, or a username with no password.
        if (TextUtils.isEmpty(username) && ArrayUtils.isEmptyChars(password)) {
            return null;
        }
        Bundle bundle = new Bundle(2);
        bundle.putString("username", username);
        // The password travels under awsdk_key_version as a String, or as null when it is empty.
        // Example: username "u" with an empty password gives username "u" and a null
        // awsdk_key_version.
        bundle.putString("awsdk_key_version", !ArrayUtils.isEmptyChars(password) ? new String(password) : null);
        return bundle;
    }

    @Override
    public boolean processBundle(Bundle bundle) {
        String username = bundle.getString("username");
        // Without a username, nothing is stored and the bundle is rejected.
        if (TextUtils.isEmpty(username)) {
            return false;
        }
        CredentialStore store = getCredentialStore();
        store.setUsername(username);
        // While the SDK state is IDLE, only the username is saved. Otherwise a non-empty key
        // version is passed through KeyGuard.storeChars with 101 before it is stored.
        if (SDKContextHolder.getInstance().getState() != SDKContext.State.IDLE) {
            String keyVersion = bundle.getString("awsdk_key_version");
            if (!TextUtils.isEmpty(keyVersion)) {
                char[] chars = KeyGuard.storeChars(keyVersion.toCharArray(), 101);
                store.setPassword(chars);
            }
        }
        // Returns true once the username is saved, even when the password was skipped.
        return true;
    }

    @Override
    public boolean requiresAuthentication() {
        // Credential exchange requires authentication.
        return true;
    }

    public interface CredentialStore {
        char[] getPassword();

        String getUsername();

        void setPassword(char[] password);

        void setUsername(String username);
    }
}
