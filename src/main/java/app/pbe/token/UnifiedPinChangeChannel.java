/*
 * Keeps a passcode token in step across apps over a P2P channel whose id is built from the stored
 * server host and group id, and rotates the local token when a different one arrives. createBundle
 * supplies local data from the token manager, hasChanged compares two bundles by their tokens, and
 * processBundle acts on a new one. processBundle first marks a rotation as pending in secure
 * preferences and then runs rotateInBackground, which blocks for up to 60 seconds waiting for the
 * token manager's unlock callback. The constructor resolves an SDK components object by reflection
 * on the passed context, while most other methods cast the stored context to SdkComponents
 * directly.
 */
package app.pbe.token;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import auth.core.SdkComponents;
import auth.core.SdkSession;
import auth.core.TokenManager;

import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.p2p.AbstractP2PClient;

import app.secure.SecureCryptoEngine;
import app.secure.Token;
import app.secure.TokenUtil;

import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.loader.CharCursor;
import app.loader.KeyCache;
import app.loader.Transform;

/**
 * A P2P channel that shares token changes between apps of the same group and rotates
 * the local token when a new one arrives.
 */
public class UnifiedPinChangeChannel extends AbstractP2PClient implements SdkSession {
    /**
     * Context given to the constructor; the token methods cast it to SdkComponents, so it must
     * implement that interface or those casts throw ClassCastException.
     */
    private Context context2;
    /**
     * Result of the reflective call in the constructor; only processBundle reads it.
     */
    private final SdkComponents channel;

    public UnifiedPinChangeChannel(Context context, Looper looper) {
        super(context, looper);
        try {
            this.context2 = context;
            // Looks up the SDK components reflectively from the context
            short classKey1 = (short) (KeyCache.getKey() ^ 0x42dc);
            short classKey2 = (short) (KeyCache.getKey() ^ 0x700e);
            // Holds up to 23 characters; classLength counts how many the loop writes, and the
            // string is cut to that length.
            int[] classChars = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int encoded = classCursor.next();
                Transform transform = Transform.forChar(encoded);
                // Each character is decoded by the Transform chosen for it, shifted by both keys
                // and by its index, then re-encoded.
                classChars[classLength] = transform.encode(classKey1 + classLength + transform.decode(encoded) + classKey2);
                classLength++;
            }
            // Class.forName throws ClassNotFoundException if the assembled name matches no class,
            // and the outer catch rethrows it unchanged.
            Class<?> targetClass = Class.forName(new String(classChars, 0, classLength));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            // The method name is built the same way, except that a single key is XORed with the
            // character index instead of both keys being added.
            short methodKey = (short) (KeyCache.getKey() ^ 0x6de3);
            int[] methodChars = new int[21];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int encoded = methodCursor.next();
                Transform transform = Transform.forChar(encoded);
                methodChars[methodLength] = transform.encode((methodKey ^ methodLength) + transform.decode(encoded));
                methodLength++;
            }
            // Looked up as a public method with no parameters, since parameterTypes is empty.
            Method method = targetClass.getMethod(new String(methodChars, 0, methodLength), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException invocationException) {
                // Unwraps the reflective wrapper so callers see the exception that the invoked
                // method itself threw.
                throw invocationException.getCause();
            }
            // A result that is not a Context and an SdkComponents fails here with
            // ClassCastException, which the catch below rethrows.
            channel = (SdkComponents) (Context) result;
        } catch (Throwable thrown) {
            // sneakyThrow lets checked exceptions from reflection leave the constructor without
            // being declared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Static accessor that the anonymous unlock callback uses to reach the stored context.
     */
    static Context contextOf(UnifiedPinChangeChannel instance) {
        return instance.context2;
    }

    public static String buildPassChangeKey(Context callbackContext) {
        String host = AbstractP2PClient.getPreferences(callbackContext).getString("host", "").toLowerCase();
        if (!host.startsWith("http") && !host.startsWith("https")) {
            host = "https://" + host;
        }
        return (TextUtils.isEmpty(host) ? "" : Uri.parse(host).getHost()) + AbstractP2PClient.getPreferences(callbackContext).getString("groupId", "") + "unifiedpin_change_passcode";
    }

    /**
     * Returns null instead of throwing; any exception from the token manager is logged and
     * swallowed.
     */
    private Bundle readChannelData(int timeout, TimeUnit unit) {
        SdkComponents channel = (SdkComponents) this.context2;
        try {
            return channel.getTokenManager().createBundle(timeout, unit);
        } catch (Exception ex) {
            Logger2.logDebug("PBEChannelChange", "error " + ex.getMessage());
            return null;
        }
    }

    /**
     * Does nothing when the token is null or its master-key salt is empty. Otherwise it registers
     * an unlock callback, sends the token and old key material to the token manager, and blocks
     * the calling thread until the callback fires or 60 seconds pass.
     */
    private void rotateInBackground(final Token newToken) {
        Logger2.logDebug("PBERotate", "rotateInBackgroundWhileAppRunning token " + (newToken != null ? Boolean.valueOf(newToken.isLocked()) : null));
        if (newToken != null && !newToken.isMkSaltEmpty()) {
            // Released only by onUnlockSucceeded, so after a failed unlock the wait below runs
            // until it times out.
            final CountDownLatch latch = new CountDownLatch(1);
            // Start rotation in background
            ((SdkComponents) this.context2).getTokenManager().setUnlockCallback(new TokenManager.UnlockCallback() {
                @Override
                public void onUnlockStarted(boolean userInvoked) {
                }

                @Override
                public void onUnlockSucceeded(boolean userInvoked, byte[] oldTokenKey) {
                    ((SdkComponents) contextOf(UnifiedPinChangeChannel.this)).getTokenManager().setSettings(this);
                    Logger2.logDebug("PBERotate", "background onRotationComplete completed " + userInvoked);
                    // The pending-rotation flag set by processBundle is cleared only after a
                    // user-invoked unlock; otherwise it stays true.
                    if (userInvoked) {
                        setRotateFlag(false);
                    }
                    latch.countDown();
                }

                @Override
                public void onUnlockFailed(boolean userInvoked, byte[] oldTokenKey) {
                }

                @Override
                public void onServiceConnected(ComponentName className, TokenManager tokenManager, Token token) {
                }
            });
            // Prefers the master key bytes. When those are null, it falls back to key material
            // that the status source decrypts from the incoming token, which may itself be null.
            byte[] password = SecureCryptoEngine.getMasterKeyBytes(this.context2);
            if (password != null) {
                Logger2.logDebug("PBERotate", "Starting background rotation oldPasscode using InitSettings ");
                ((SdkComponents) this.context2).getTokenManager().sendResponse(password, newToken);
            } else {
                byte[] cachedEffectiveKey = ((SdkComponents) this.context2).getStatusSource().decryptToken(newToken);
                Logger2.logDebug("PBERotate", "Starting background rotation oldPasscode using token from channel oldTokenKey: " + (cachedEffectiveKey != null));
                ((SdkComponents) this.context2).getTokenManager().sendResponse(cachedEffectiveKey, newToken);
            }
            try {
                // A timeout or an interruption is only logged, and the method returns in either
                // case.
                if (!latch.await(60L, TimeUnit.SECONDS)) {
                    Logger2.warn("PBERotate", "could not set flag for rotate - timeout");
                }
            } catch (InterruptedException exception) {
                Logger2.error("PBERotate", "could not set flag for rotate", exception);
            }
        }
    }

    @Override
    protected boolean hasChanged(Bundle newData, Bundle prevData) {
        Token newToken = TokenUtil.fromBundle(newData);
        Token prevToken = TokenUtil.fromBundle(prevData);

        boolean prevIsNull = prevToken == null;
        Logger2.logDebug("PBEChannelChange", "oldToken is " + !prevIsNull);
        if (newToken == null) {
            return false;
        }
        if (prevIsNull || !prevToken.isSameAs(newToken)) {
            return true;
        }
        return false;
    }

    /**
     * Stores the pending-rotation marker under unifiedPinRotateKey. It is set true before a
     * background rotation and cleared after a user-invoked unlock succeeds.
     */
    public void setRotateFlag(boolean forceChange) {
        Logger2.logDebug("PBEStorage", "setFlagForRotate " + forceChange);
        SDKContextHolder.getInstance().getSecurePreferences().edit().putBoolean("unifiedPinRotateKey", forceChange).commit();
    }

    @Override
    public String getId() {
        // The id depends only on the stored host and group id, so instances with equal preferences
        // report the same id.
        return buildPassChangeKey(this.context2);
    }

    @Override
    public String getName() {
        return "DefaultTokenChangeChannel";
    }

    @Override
    public boolean requiresAuthentication() {
        return false;
    }

    @Override
    public Bundle createBundle(int timeout, TimeUnit unit) {
        Logger2.logDebug("PBEChannelChange", "Change channel getLocalData read value from AM");
        return readChannelData(timeout, unit);
    }

    @Override
    public boolean processBundle(Bundle newData) {
        if (newData != null) {
            Token newToken = TokenUtil.fromBundle(newData);

            if (newToken.restoreFrom(this.channel.getStatusSource(), true) && (this.channel.getStatusSource().isReady() || newToken.isMkSaltEmpty())) {
                return false;
            }
            TokenUtil.updateLastCredentialTime(newToken);
            // The flag is set before rotating, so a pending rotation stays recorded even if the
            // background wait times out.
            setRotateFlag(true);
            rotateInBackground(newToken);
            return true;
        }
        return false;
    }

    /**
     * The generic cast is erased at runtime, so the throwable is rethrown as-is with no
     * checked-exception declaration; the RuntimeException return type only lets callers write
     * throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    }
