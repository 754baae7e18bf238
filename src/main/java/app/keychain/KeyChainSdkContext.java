/*
 * SDK context that rejects a null secret and loads the OpenSSL crypto helper before it stores
 * secrets or imports keys. It also sends a wipe broadcast after settings load if the key provider
 * asks for one. saveSecret and importKeyMaterial both call initOpenSsl before they do their own
 * work. importKeyMaterial either builds and configures a new KeyStoreManager2 when no key provider
 * exists, or applies the keys to the existing provider. The nested factory returns a new context
 * on each getContext call.
 */
package app.keychain;

import android.content.Context;
import android.text.TextUtils;

import app.crypto.EncryptedKeyStore;
import app.crypto.KeyStoreManager2;
import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyCache;
import app.loader.MersenneTwister;
import app.loader.SecureEntropy;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.TextDecoder;
import app.loader.Transform;
import app.pbe.token.BroadcastHelper;
import app.util.Logger2;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.crypto.openssl.OpenSSLLoadException;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextException;
import com.lanrilor.sdk.context.ContextProvider;
import com.lanrilor.sdk.context.SDKContextImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KeyChainSdkContext extends SDKContextImpl {
    @Override
    public void loadSettings() {
        super.loadSettings();
        // The wipe check runs after the superclass load, against whatever key provider
        // getKeyProvider then returns.
        wipeIfRequired();
    }

    @Override
    public void saveSecret(Context context, byte[] secret) {
        Logger2.logDebug(
                "KeyChainSDKContext",
                "init with passcode"
        );
        // A null secret is rejected with SDKContextException before OpenSSL is touched or the
        // superclass sees the secret.
        if (secret == null) {
            throw new SDKContextException("passcode is required");
        } else {
            initOpenSsl(context);
            super.saveSecret(context, secret);
        }
    }

    private void wipeIfRequired() {
        // With no key provider there is nothing to check, and the broadcast helper is asked only
        // when requiresWipe is true.
        if (getKeyProvider() != null && getKeyProvider().requiresWipe()) {
            BroadcastHelper.broadcastIfEnabled(getContext());
        }
    }

    private void initOpenSsl(Context context) {
        // Skipped once an OpenSSLCryptUtil instance exists, so repeated calls from saveSecret and
        // importKeyMaterial do the reflective load only while that instance is absent.
        if (OpenSSLCryptUtil.getInstance() == null) {
            try {
                // The class and accessor are resolved by reflection from encoded names.
                short seed = (short) (KeyCache.getCachedValue() ^ 0x1b7b);
                int[] codes = new int[23];
                CharCursor cursor = new CharCursor("");
                int length = 0;
                // Each code from the cursor is offset by the seed plus its position and re-encoded
                // with the transform chosen for that code. The array holds at most 23 characters.
                while (cursor.hasNext()) {
                    int code = cursor.next();
                    Transform transform = Transform.forCode(code);
                    codes[length] = transform.encode(seed + length + transform.decode(code));
                    length++;
                }
                Class<?> cls = Class.forName(new String(codes, 0, length));
                Method method = cls.getMethod(StringDecoder2.decode("",
                        (short) (MersenneTwister.nextInt() ^ 0xffff8a68),
                        (short) (MersenneTwister.nextInt() ^ 0xfffff5ba)));
                try {
                    method.setAccessible(true);
                    // The resolved method is invoked on the context itself with no arguments, and
                    // its result is cast to Context to create the OpenSSL helper.
                    Object invoke = method.invoke(context);
                    OpenSSLCryptUtil.createInstance((Context) invoke);
                } catch (InvocationTargetException e) {
                    // The cause replaces the reflective wrapper. An OpenSSLLoadException is then
                    // wrapped by the first handler below, and any other throwable is rethrown
                    // unchanged by sneakyThrow.
                    throw e.getCause();
                }
                StringTables.decode("", (short) (EntropyGenerator.nextInt() ^ 0xffff8d08));
                short first = (short) (KeyCache.getCachedValue() ^ 0x48d);
                short second = (short) (KeyCache.getCachedValue() ^ 0x1891);
                int[] trailing = new int[23];
                CharCursor trailingCursor = new CharCursor("");
                int trailingLength = 0;
                while (trailingCursor.hasNext()) {
                    int code = trailingCursor.next();
                    Transform transform = Transform.forCode(code);
                    trailing[trailingLength] = transform.encode(transform.decode(code) - (first + trailingLength) - second);
                    trailingLength++;
                }
                new String(trailing, 0, trailingLength);
            } catch (OpenSSLLoadException e2) {
                // An OpenSSL load failure becomes an unchecked RuntimeException that keeps the
                // failure as its cause.
                throw new RuntimeException(TextDecoder.decode("", (short) (SecureEntropy.nextInt() ^ 0xfffff444)), e2);
            } catch (Throwable th) {
                throw sneakyThrow(th);
            }
        }
    }

    @Override
    public boolean importKeyMaterial(final Context context, final byte[] public_key, final byte[] private_key) {
        // Locking on this instance stops two concurrent imports from both seeing a null key
        // provider and each configuring its own keystore.
        synchronized (this) {
            Logger2.logDebug(
                    "KeyChainSDKContext",
                    "updatePasscode"
            );
            initOpenSsl(context);
            EncryptedKeyStore keyProvider = getKeyProvider();
            boolean z = false;
            if (keyProvider == null) {
                EncryptedKeyStore teKeystoreManager = new KeyStoreManager2(public_key, private_key, context);
                // The new keystore is configured only when isReady reports true; otherwise false
                // is returned and this call sets no provider.
                if (teKeystoreManager.isReady()) {
                    configure(context, teKeystoreManager);
                    z = true;
                }
                return z;
            }
            // When a provider already exists, the result is whatever its applyKey reports.
            return keyProvider.applyKey(public_key, private_key);
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast erases to Throwable, so the original throwable propagates as is. The declared
        // RuntimeException return type lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }

    public static class KeyChainSdkContextFactory implements ContextProvider {
        @Override
        public SDKContext getContext() {
            // Each call creates a fresh context; nothing is cached here.
            return new KeyChainSdkContext();
        }
    }
}
