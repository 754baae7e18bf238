/*
 * Shares a password-based encryption token between this app and peer apps over the peer-to-peer
 * client it extends. Bundles arriving from peers go through processBundle, which turns them into a
 * Token, checks it against local storage, and then stores it, rotates the stored passcode in the
 * background, or updates only the auth metadata. createBundle does the reverse when a peer asks
 * for the token. Token lookups fall back in order from the in-memory token manager, to decryptable
 * storage, to a blocking request answered by peers and collected by ResponseCollector. Background
 * tasks go to TaskRunner under TAG, and their results reach the registered UnlockCallback
 * listeners through two Handlers on the constructor's Looper.
 */
package app.pbe.token;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import auth.core.SdkComponents;
import auth.core.TokenManager;

import app.secure.SecureCryptoEngine;
import app.secure.Token;
import app.secure.TokenController;
import app.secure.TokenUtil;

import app.sync.EscrowSyncTask;
import app.sync.PasscodeRotateTask;
import app.sync.PassphraseRotateTask;
import app.sync.SdkSetupTask;

import app.identity.Channel;
import app.identity.ChannelDispatcher;
import app.identity.ChannelRegistry;
import app.identity.ChannelTimings;
import app.identity.ChannelTimingsProvider;
import app.identity.ResponseCollector;

import app.util.ArrayUtils;
import app.util.Logger2;

import app.loader.CharCipher;
import app.loader.CharCursor;
import app.loader.CipherTable;
import app.loader.EntropyGenerator;
import app.loader.LabelCipher;
import app.loader.MaskSource;
import app.loader.NameCipher;
import app.loader.NonceSource;
import app.loader.OffsetSource;
import app.loader.PadSource;
import app.loader.SecureSeed;
import app.loader.SeedSource;
import app.loader.ShiftSource;
import app.loader.StringCipher;
import app.loader.SymbolCipher;
import app.loader.TextCipher;
import app.loader.TextCodec;
import app.loader.WordCipher;

import task.queue.BackgroundTasks;
import task.queue.Result2;
import task.queue.ResultCallback;
import task.queue.TaskRunner;

import config.ServerConfig;

import com.lanrilor.login.SDKLoginSettingsHelper;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.sdk.WipeReporter;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.lifecycle.DestroyPolicy;
import com.lanrilor.sdk.p2p.AbstractP2PClient;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;

import androidx.preference.PreferenceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Channel for password-based encryption tokens.
 */
public class PbeTokenChannel extends AbstractP2PClient implements TokenManager,
        app.secure.TokenManager.TokenListener, ChannelDispatcher {
    /**
     * Handler on the constructor's Looper that the three dispatch methods use to deliver status
     * and rotation results. Each passes it a Runnable through a one-argument method looked up
     * reflectively on a handler class.
     */
    private final Handler dispatchHandler;
    /**
     * Handler on the same Looper, used only by broadcastDataToListeners when it is called from a
     * thread other than the client's looper.
     */
    private final Handler callbackHandler;
    /**
     * In-memory token source shared with the rest of the SDK; this channel registers itself as its
     * TokenListener in the constructor.
     */
    private final app.secure.TokenManager tokenManager;
    /**
     * Persistent token controller taken from the context's SdkComponents status source. It holds
     * the encrypted token, the key data and the legacy-format flags that processBundle and
     * createBundle read and write.
     */
    private final TokenController storage;
    /**
     * UnlockCallback listeners stored as keys with null values, so the map works as a set and a
     * repeated registration adds nothing. Every access locks the map itself, and notifiers copy
     * the keys first so callbacks can register or unregister while a notification runs.
     */
    private Map listeners2 = new HashMap();
    /**
     * Returned by getName and used as the TaskRunner queue key for every task this class submits;
     * the static block registers it with TaskRunner when the class loads, before any submit.
     */
    private static final String TAG = "DefaultTokenChannel";

    static { TaskRunner.getInstance().register(TAG, -1); }

    /**
     * Throws unchecked whatever the reflective lookup throws, because the catch block rethrows
     * through sneakyThrow. The two Handlers share the passed Looper, and the listener
     * registrations come last so no callback can reach a half-built instance.
     */
    public PbeTokenChannel(Context context, Looper looper, app.secure.TokenManager tokenMgr) {
        super(context, looper);
        try {
            this.callbackHandler = new Handler(looper);
            // The component holder is resolved reflectively from the given context
            Class<?> contextClass = Class.forName(StringCipher.decode("",
                    (short) (EntropyGenerator.nextInt() ^ 0xffff8a02),
                    (short) (EntropyGenerator.nextInt() ^ 0xffff9318)));
            Method method = contextClass.getMethod(TextCipher.decode("",
                    (short) (MaskSource.value() ^ 0xffffe6a2),
                    (short) (MaskSource.value() ^ 0xffffdcdb)), new Class[0]);
            Object target;
            try {
                method.setAccessible(true);
                target = method.invoke(context, new Object[0]);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the caller sees the exception the invoked
                // method actually threw.
                throw e.getCause();
            }
            // The invoked method must return an object that is both a Context and an
            // SdkComponents; otherwise the cast throws ClassCastException, which escapes the
            // constructor unchecked.
            this.storage = ((SdkComponents) (Context) target).getStatusSource();
            this.dispatchHandler = new Handler(looper);
            this.tokenManager = tokenMgr;
            // Subscribes to token changes (see onTokenChanged) and then adds this instance to the
            // base client's own listener list.
            this.tokenManager.addListener(this);
            addListener(this);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * Derives the channel id from preferences: a Context obtained reflectively from the base
     * context is passed to buildUnifiedPinKey, so the id changes whenever the host or groupId
     * preference changes. getTokenResult and requestTokenFromChannelBlocking key their timings and
     * channel lookups on this value.
     */
    @Override
    public String getId() {
        try {
            Context base = context;
            Class<?> contextClass = Class.forName(NameCipher.unmask("",
                    (short) (EntropyGenerator.nextInt() ^ 0xffffaeb4)));
            short first = (short) (MaskSource.value() ^ 0xffffb6dc);
            short second = (short) (MaskSource.value() ^ 0xffffd8e9);
            // Buffer for the method name built below; at most 21 code units fit, and only the
            // first index entries are used.
            int[] chars = new int[21];
            CharCursor cursor = new CharCursor("");
            int index = 0;
            while (cursor.hasNext()) {
                int codePoint = cursor.next();
                TextCodec codec = TextCodec.forCodePoint(codePoint);
                // Each character is shifted by the two keys plus its position, so the offset grows
                // by one per character.
                chars[index] = codec.fromValue(first + index + codec.toValue(codePoint) - second);
                index++;
            }
            Method method = contextClass.getMethod(new String(chars, 0, index), new Class[0]);
            Object target;
            try {
                method.setAccessible(true);
                target = method.invoke(base, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return buildUnifiedPinKey((Context) target);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Delegates to the base wipe only when the context is a ChannelRegistry with at least one
     * channel; in every other case the call does nothing.
     */
    @Override
    public void performWipe() {
        if (context instanceof ChannelRegistry && ((ChannelRegistry) context).hasChannels()) {
            super.performWipe();
        }
    }

    /**
     * Returns true when the incoming token was accepted, when a passcode rotation was scheduled,
     * or when only the auth metadata was updated. Returns false when the context has no channels,
     * when the bundle holds no token, or when validation fails.
     */
    @Override
    public boolean processBundle(Bundle data) {
        boolean oldClient = false;
        boolean result = false;

        // A bundle without ep1_wrapped_mk but carrying the other checked key is treated as coming
        // from an older client. Storage is switched to legacy format, and the wrapped master-key
        // fields are filled from storage slot 2 before the token is parsed.
        if (!data.containsKey("ep1_wrapped_mk") && data.containsKey("")) {
            storage.getStorage().setLegacyFormat(true);
            oldClient = true;
            Logger2.debug("PBEChannelToken", "store data for old app");
            data.putString("ep1_wrapped_mk", storage.getStorage().getStringKey(2));
            data.putString("ep2_wrapped_mk", storage.getStorage().getStringValue(2));
            // When storage flag 2 is set, the extra field is written with the value "3" so the
            // parsed token carries it as well.
            if (storage.getStorage().hasFlag(2)) {
                data.putString("", String.valueOf(3));
            }
        }

        // Parsed after the legacy fields are added, so an old-client bundle yields a complete
        // token.
        Token token = TokenUtil.fromBundle(data);
        Logger2.debug("PBEChannelToken", "storeData token :" + (token != null ? token.isLocked() : null));
        Logger2.debug("PBEChannelToken", "storeData token :" + token);
        TokenUtil.updateLastCredentialTime(token);

        // Assumes the context implements ChannelRegistry; any other context fails the cast here.
        if (!((ChannelRegistry) context).hasChannels() || token == null) {
            return result;
        }

        // Tokens with a master-key salt are either stored outright or trigger a rotation. For
        // example, a valid token from a new client whose restoreFrom returns false, while storage
        // already holds a token, schedules rotateStoredPasscode and returns true before the
        // rotation has run.
        if (!token.isMkSaltEmpty()) {
            // restoreFrom is asked to use the stored data except for old clients, whose bundle was
            // just filled from storage.
            if (!token.isValid() || token.restoreFrom(storage, !oldClient)) {
                storage.setToken(token);
                // Storage is updated before validation, so it holds the new token even if the
                // manager rejects it.
                result = tokenManager.isValidToken(token);
                if (result && token.getAuthMetaData() != null) {
                    // Initialization prefers the manager's current token and falls back to the
                    // incoming token when memory is empty.
                    Token currentToken = tokenManager.getToken();
                    if (currentToken == null) {
                        currentToken = token;
                    }
                    initializeIfIdle(currentToken);
                }
            } else if (storage.hasToken()) {
                rotateStoredPasscode(token);
                result = true;
            }
        } else if (token.restoreFrom(storage, !oldClient) && token.getAuthMetaData() != null) {
            storage.getStorage().setAuthMetaData(token.getAuthMetaData());
            tokenManager.refreshToken();
            Logger2.debug("PBEChannelToken", "Auth meta data updated");
            result = true;
        }

        Logger2.debug("PBEChannelToken", "storeData return " + result);

        // Runs for any parsed token whatever the result above. Metadata that reports the user as
        // not authenticated asks the SDK context to apply its SESSION_LOCK destroy policy.
        if (token.getAuthMetaData() != null && !token.getAuthMetaData().isUserAuthenticated) {
            Logger2.debug(TAG, "storeData: User is not authenticated");
            SDKContextHolder.getInstance().shouldDestroy(DestroyPolicy.Event.SESSION_LOCK);
        }

        return result;
    }

    /**
     * Builds the bundle returned to a peer, or null when no token can be found. Lookup order is
     * decryptable storage, then memory, then a short wait on the token manager. The timeout
     * argument is not read; the wait uses 2 units of the given timeUnit.
     */
    @Override
    public Bundle createBundle(int timeout, TimeUnit timeUnit) {
        try {
            String message = SymbolCipher.unmask("", (short) (OffsetSource.value() ^ 0xffffef97));
            String logTag = NameCipher.unscramble("", (short) (NonceSource.value() ^ 0x14e7),
                    (short) (NonceSource.value() ^ 0x1829));
            Logger2.debug(logTag, message);
            // A token that storage can decrypt wins over the in-memory one.
            Token token = loadValidTokenFromStorage();
            if (token == null) {
                token = tokenManager.getToken();
                if (token == null) {
                    Logger2.debug(logTag, CipherTable.unmask("", (short) (SecureSeed.nextInt3() ^ 0xffffdbc0)));
                    // Called just before the wait, the same order readTokenFromStorageOrPeers
                    // uses; its result is not used here.
                    tokenManager.isExpired();
                    token = tokenManager.waitForToken(2, timeUnit);
                }

                if (token != null) {
                    // A token from memory that lacks a salt takes the key bytes held in storage as
                    // its salt before it is serialized.
                    if (token.isSaltEmpty()) {
                        token.setSalt(storage.getStorage().getKeyBytes());
                    }
                } else if (storage.hasToken()) {
                    // If nothing arrived in time but storage holds a token, the manager's current
                    // token is sent as is and the result is only logged.
                    token = tokenManager.getCurrentToken();
                    short key = (short) (MaskSource.value() ^ 0xfffffaf9);
                    int[] chars = new int[31];
                    CharCursor cursor = new CharCursor("");
                    int index = 0;
                    while (cursor.hasNext()) {
                        int codePoint = cursor.next();
                        TextCodec codec = TextCodec.forCodePoint(codePoint);
                        int value = codec.toValue(codePoint);
                        short[] keys = CipherTable.KEYS;
                        chars[index] = codec.fromValue((keys[index % keys.length] ^ key + key + index) + value);
                        index++;
                    }
                    Logger2.debug(logTag, new StringBuilder().append(new String(chars, 0, index)).append(false).toString());
                }
            } else {
                // Puts the storage token into memory so later getToken calls find it without
                // decrypting again.
                tokenManager.setToken(token);
            }

            Bundle bundle;
            if (token != null) {
                // Before serializing, the metadata is stamped with the sender's identity.
                // sourcePackage is the string returned by a no-argument method resolved
                // reflectively on a context class, and appName is the application label.
                if (token.getAuthMetaData() != null) {
                    AuthMetaData authMetaData = token.getAuthMetaData();
                    Context base = context;
                    Class<?> contextClass = Class.forName(CipherTable.unscramble("",
                            (short) (OffsetSource.value() ^ 0xffffda85)));
                    short first = (short) (EntropyGenerator.nextInt() ^ 0xffffa526);
                    short second = (short) (EntropyGenerator.nextInt() ^ 0xfffffc8d);
                    int[] chars = new int[14];
                    CharCursor cursor = new CharCursor("");
                    int index = 0;
                    while (cursor.hasNext()) {
                        int codePoint = cursor.next();
                        TextCodec codec = TextCodec.forCodePoint(codePoint);
                        int value = codec.toValue(codePoint);
                        short[] keys = CipherTable.KEYS;
                        chars[index] = codec.fromValue(value - (keys[index % keys.length] ^ index * second + first));
                        index++;
                    }
                    Method method = contextClass.getMethod(new String(chars, 0, index), new Class[0]);
                    Object target;
                    try {
                        method.setAccessible(true);
                        target = method.invoke(base, new Object[0]);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    authMetaData.sourcePackage = (String) target;
                    token.getAuthMetaData().appName = SDKLoginSettingsHelper.getAppLabel(context);
                }
                // Serialization happens after the stamping, so the bundle carries the updated
                // metadata.
                bundle = TokenUtil.toBundle(token);
            } else {
                bundle = null;
            }

            short first = (short) (NonceSource.value() ^ 0x5208);
            short second = (short) (NonceSource.value() ^ 0x4fe6);
            int[] chars = new int[29];
            CharCursor cursor = new CharCursor("");
            int index = 0;
            while (cursor.hasNext()) {
                int codePoint = cursor.next();
                TextCodec codec = TextCodec.forCodePoint(codePoint);
                chars[index] = codec.fromValue(first + index + codec.toValue(codePoint) + second);
                index++;
            }
            // Logs only whether a bundle was built, never its contents.
            Logger2.debug(logTag, new StringBuilder().append(new String(chars, 0, index))
                    .append(bundle == null ? false : true).toString());
            return bundle;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A bundle carrying a token without auth metadata wipes the app instead. Only when no wipe
     * happened is token_applied set in the default preferences.
     */
    @Override
    public void onBundleReceived(Bundle data) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        boolean incorrectAttemptsHandled = handleIncorrectAttempts(data);
        if (!incorrectAttemptsHandled) {
            getPreferences().edit().putBoolean("token_applied", true).apply();
            Logger2.debug("PBEStorage", "onDataUpdated PREF_TOKEN_APPLIED flag set");
        }
    }

    /**
     * New data counts as changed only when its token is newer than the previous one. When there is
     * no previous bundle, null is compared, so the first token decides alone.
     */
    @Override
    protected boolean hasChanged(Bundle newData, Bundle previousData) {
        boolean result = TokenUtil.isNewerThan(
                TokenUtil.fromBundle(newData),
                previousData != null ? TokenUtil.fromBundle(previousData) : null);
        Logger2.debug("PBEChannelChange", "isNewerData return " + result);
        return result;
    }

    /**
     * Delivers a peer's token to every registered listener through onServiceConnected. The call is
     * made directly when already on the client's looper thread, and otherwise handed to
     * callbackHandler. When no listener is registered, only the count is logged.
     */
    protected void broadcastDataToListeners(final ComponentName service, final Token token) {
        try {
            ArrayList listenerList;
            // Copies the keys under the lock so listeners can change the map while they are being
            // notified.
            synchronized (listeners2) {
                listenerList = new ArrayList(listeners2.keySet());
            }
            int count = listenerList.size();
            String logTag = CipherTable.decode("", (short) (NonceSource.value() ^ 0x586));
            short first = (short) (SeedSource.value() ^ 0x3a04);
            short second = (short) (SeedSource.value() ^ 0x67d4);
            int[] prefixChars = new int[22];
            CharCursor prefixCursor = new CharCursor("");
            int prefixIndex = 0;
            while (prefixCursor.hasNext()) {
                int codePoint = prefixCursor.next();
                TextCodec codec = TextCodec.forCodePoint(codePoint);
                prefixChars[prefixIndex] = codec.fromValue(codec.toValue(codePoint) - (prefixIndex * second ^ first));
                prefixIndex++;
            }
            StringBuilder builder = new StringBuilder().append(new String(prefixChars, 0, prefixIndex)).append(service);
            short third = (short) (MaskSource.value() ^ 0xffffa8bb);
            short fourth = (short) (MaskSource.value() ^ 0xffffd8c7);
            int[] suffixChars = new int[12];
            CharCursor suffixCursor = new CharCursor("");
            int suffixIndex = 0;
            while (suffixCursor.hasNext()) {
                int codePoint = suffixCursor.next();
                TextCodec codec = TextCodec.forCodePoint(codePoint);
                int value = codec.toValue(codePoint);
                short[] keys = CipherTable.KEYS;
                suffixChars[suffixIndex] = codec.fromValue(
                        (keys[suffixIndex % keys.length] ^ third + third + suffixIndex * fourth) + value);
                suffixIndex++;
            }
            Logger2.debug(logTag, builder.append(new String(suffixChars, 0, suffixIndex)).append(count).toString());
            if (count > 0) {
                // Same looper means the caller is already on the thread the listeners expect, so
                // they are called inline and the method returns.
                if (Looper.myLooper() == looper) {
                    for (UnlockCallback listener : (ArrayList<UnlockCallback>) listenerList) {
                        listener.onServiceConnected(service, this, token);
                    }
                    return;
                }
                // Hand the notification over to the callback handler's thread
                Handler handler = callbackHandler;
                // Captures the snapshot, so listeners registered after this point are not notified
                // of this token.
                Runnable runnable = () -> notifyListenersOfData(listenerList, service, token);
                short handlerKey = (short) (MaskSource.value() ^ 0xffff8d6f);
                int[] handlerChars = new int[18];
                CharCursor handlerCursor = new CharCursor("");
                int handlerIndex = 0;
                while (handlerCursor.hasNext()) {
                    int codePoint = handlerCursor.next();
                    TextCodec codec = TextCodec.forCodePoint(codePoint);
                    handlerChars[handlerIndex] = codec.fromValue(handlerKey + handlerKey + handlerIndex + codec.toValue(codePoint));
                    handlerIndex++;
                }
                // Handler class and parameter type are resolved by name at runtime; the Runnable
                // is the only argument passed to the method invoked on callbackHandler.
                Class<?> handlerClass = Class.forName(new String(handlerChars, 0, handlerIndex));
                short fifth = (short) (OffsetSource.value() ^ 0xffffa40d);
                short sixth = (short) (OffsetSource.value() ^ 0xffff8822);
                int[] runnableChars = new int[18];
                CharCursor runnableCursor = new CharCursor("");
                int runnableIndex = 0;
                while (runnableCursor.hasNext()) {
                    int codePoint = runnableCursor.next();
                    TextCodec codec = TextCodec.forCodePoint(codePoint);
                    runnableChars[runnableIndex] = codec.fromValue(codec.toValue(codePoint) - (fifth + runnableIndex) + sixth);
                    runnableIndex++;
                }
                Class[] parameterTypes = {Class.forName(new String(runnableChars, 0, runnableIndex))};
                Object[] arguments = {runnable};
                Method method = handlerClass.getMethod(WordCipher.unmask("",
                        (short) (OffsetSource.value() ^ 0xffffa5ff)), parameterTypes);
                try {
                    method.setAccessible(true);
                    method.invoke(handler, arguments);
                    return;
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * True only when storage holds a token, the unifiedpin_change_passcode preference is unset,
     * and storage does not report ready. For example, a stored token with the preference false but
     * isReady true gives false.
     */
    @Override
    public boolean isTokenAvailable() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        SharedPreferences prefs = getPreferences();
        boolean tokenAvailable = storage.hasToken() &&
                !prefs.getBoolean("unifiedpin_change_passcode", false) &&
                !storage.isReady();
        Logger2.debug("PBEStorage", "isTokenStoredAndRotated " + tokenAvailable);
        return tokenAvailable;
    }

    // === TokenListener ===

    @Override
    public void onTokenChanged(app.secure.TokenManager tokenChangeSource, Token token) {
        // Only logs the lock state; token changes need no further action in this channel.
        Logger2.debug("PBEChannelToken", "onTokenStored " + (token != null ? (token.isLocked()) : null));
    }

    /**
     * Rotates the passcode to plainPasscode on the TAG queue. Success reports the decrypted
     * newToken to listeners through dispatchRotationResult, and failure reports FALSE with no
     * data.
     */
    @Override
    public void sendResponse(byte[] plainPasscode, Token newToken) {
        Logger2.debug("PBERotate", "validateRotationPassphrase with newToken called");
        Result2 future = TaskRunner.getInstance().submit(
                TAG,
                new PasscodeRotateTask(context, plainPasscode, newToken));
        // submit can return null, in which case no callbacks are attached and listeners hear
        // nothing.
        if (future != null) {
            future.whenSuccess(value -> onTokenValidated(newToken, (Boolean) value)).whenFailure(ex -> onValidateFailure(ex));
        }
    }

    /**
     * Rotates the passphrase from oldPasscode to newPasscode in the background. On success
     * listeners receive the new passcode bytes; on failure they receive FALSE and null.
     */
    @Override
    public void storeToken(byte[] oldPasscode, byte[] newPasscode, AuthMetaData authMetaData) {
        Logger2.debug("PBERotate", "validateRotationPassphrase with newPassphrase called");
        Result2 future = TaskRunner.getInstance().submit(
                TAG,
                new PassphraseRotateTask(context, oldPasscode, newPasscode, authMetaData));
        if (future != null) {
            future.whenSuccess(value -> onPassphraseRotated(newPasscode, (Boolean) value)).whenFailure(ex -> onRotateFailure(ex));
        }
    }

    /**
     * Adding a listener that is already registered leaves the set unchanged.
     */
    @Override
    public void setUnlockCallback(UnlockCallback unlockCallback) {
        synchronized (listeners2) {
            listeners2.put(unlockCallback, null);
        }
    }

    /**
     * Reads timeout, unit and retry limit for this channel's id and starts a native-login setup
     * with them. The retry limit goes into the parameter named minResponses.
     */
    @Override
    public Result2 getTokenResult() {
        ChannelTimings timings = ChannelTimingsProvider.getInstance(context);
        return requestTokenWithRetry(true,
                timings.getTimeout(getId()),
                timings.getTimeUnit(getId()),
                timings.getRetryLimit(getId()));
    }

    /**
     * Lookup order is memory, then decryptable storage, then storage-or-peers. Only the storage
     * hit is handed to the manager, and isValidToken's boolean result is not used.
     */
    @Override
    public Token pollToken(int timeout, TimeUnit timeUnit, int minResponses) {
        Logger2.debug(TAG, "SITH requestAndSaveTokenFromMemoryOrStorageOrChannel  minResponses=" + minResponses);
        Token token = tokenManager.getToken();
        if (token == null) {
            token = loadValidTokenFromStorage();
            if (token != null) {
                tokenManager.isValidToken(token);
            } else {
                token = readTokenFromStorageOrPeers(timeout, timeUnit, minResponses);
            }
        }
        Logger2.debug("PBEStorage", "requestAndSaveTokenFromMemoryOrStorageOrChannel return token :" + (token != null ? (token.isLocked()) : null));
        return token;
    }

    /**
     * Skips memory and storage and asks peers directly, blocking for up to the given timeout.
     */
    @Override
    public Token pollTokenStatus(int timeout, TimeUnit timeUnit, int minResponses) {
        String logTag = "PBEChannelToken";
        Logger2.debug(logTag, "SITH requestTokenFromChannel() called with: timeout = [" + timeout + "], timeoutUnit = [" + timeUnit + "], minResponses = [" + minResponses + "]");
        Token token = requestTokenFromChannelBlocking(timeout, timeUnit, minResponses);
        Logger2.debug(logTag, " requestTokenFromChannel() return token :" + (token != null && token.isLocked()));
        return token;
    }

    /**
     * Clears the manager's local copy, then the manager's token, then persistent storage, so no
     * layer can refill another during the clear.
     */
    @Override
    public void clearToken() {
        Logger2.debug("PBEStorage", "clearToken called");
        tokenManager.clearLocal();
        tokenManager.clearToken();
        storage.clear();
        Logger2.notice("PBEStorage", "Token cleared from storage");
    }

    /**
     * Unregisters the listener; removing one that was never added does nothing.
     */
    @Override
    public void setSettings(UnlockCallback unlockCallback) {
        synchronized (listeners2) {
            listeners2.remove(unlockCallback);
        }
    }

    /**
     * Two null bundles count as the same. Otherwise the bundles match only when the new one yields
     * a token equal to the old one's, so a new bundle without a token is always reported as
     * different.
     */
    @Override
    public boolean isSameBundle(Bundle oldBundle, Bundle newBundle) {
        if (oldBundle != null || newBundle != null) {
            Token oldToken = TokenUtil.fromBundle(oldBundle);
            Token newToken = TokenUtil.fromBundle(newBundle);
            if (newToken == null || !newToken.equals(oldToken)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean requiresAuthentication() {
        return false;
    }

    /**
     * Ignores responses without a component; otherwise forwards the parsed token to the listeners
     * through broadcastDataToListeners.
     */
    @Override
    public void onChannelReady(ComponentName component, Channel channel, Bundle bundle, int authMode) {
        if (component != null) {
            String logTag = "PBEChannelToken";
            Logger2.debug(logTag, "onDataResponse " + TokenUtil.fromBundle(bundle).isLocked());
            broadcastDataToListeners(component, TokenUtil.fromBundle(bundle));
        }
    }

    public static final String buildUnifiedPinKey(Context context) {
        String encodedHash = AbstractP2PClient.getPreferences(context).getString("host", "").toLowerCase();
        // The https scheme is added so Uri.parse can extract a host from a bare host name.
        if (!encodedHash.startsWith("http") && !encodedHash.startsWith("https")) {
            encodedHash = "https://" + encodedHash;
        }
        String host = TextUtils.isEmpty(encodedHash) ? "" : Uri.parse(encodedHash).getHost();
        return host + AbstractP2PClient.getPreferences(context).getString("groupId", "")
                + "unifiedpin";
    }

    /**
     * Submits an escrow sync task with the passphrase and returns its future, which is null when
     * submit declines. Success hands the result and the passphrase bytes to listeners through
     * onUnlockFailed. Failure reports FALSE through onUnlockStarted.
     */
    public Result2 initWithPassphraseForce(ServerConfig serverConfig, byte[] passphrase, AuthMetaData authMetaData, boolean isNativeLogin) {
        Result2 future;
        synchronized (this) {
            synchronized (this) {
                String logTag = "";
                Logger2.debug(logTag, "init with passphrase called force " + isNativeLogin);
                future = TaskRunner.getInstance().submit(
                        TAG,
                        new EscrowSyncTask(context, serverConfig, passphrase, authMetaData, isNativeLogin));
                if (future != null) {
                    // onSuccess casts the task's result to Boolean before forwarding it, so the
                    // task must produce a Boolean.
                    future.addCallback(new ResultCallback() {
                        public void handleResult(Boolean result) {
                            Logger2.debug(TAG, "IFutureCallback onSuccess " + result);
                            dispatchStatusWithData(result, passphrase);
                        }

                        @Override
                        public void onFailure(Exception ex) {
                            Logger2.debug(TAG, "IFutureCallback failure " + ex);
                            dispatchStatusToListeners(Boolean.FALSE);
                        }

                        @Override
                        public void onSuccess(Object obj) {
                            handleResult((Boolean) obj);
                        }
                    });
                }
            }
        }
        return future;
    }

    /**
     * Same as initWithPassphraseForce with isNativeLogin false.
     */
    @Override
    public Result2 requestToken(ServerConfig serverConfig, byte[] passphrase, AuthMetaData authMetaData) {
        synchronized (this) {
            synchronized (this) {
                return initWithPassphraseForce(serverConfig, passphrase, authMetaData, false);
            }
        }
    }

    /**
     * Submits an SDK setup task and reports its Boolean outcome to every listener through
     * onUnlockStarted; a failure is reported as FALSE. Returns the future, or null when TaskRunner
     * declined the task.
     */
    @Override
    public Result2 requestTokenWithRetry(boolean isNativeLogin, int timeout, TimeUnit timeUnit, int minResponses) {
        String logTag = "";
        Logger2.debug(logTag, "empty init called " + isNativeLogin + " --" + timeout + "--" + timeUnit + "--" + minResponses);
        Result2 future = TaskRunner.getInstance().submit(
                TAG,
                new SdkSetupTask(context, timeout, timeUnit, minResponses, isNativeLogin,
                        false));
        if (future != null) {
            future.addCallback(new ResultCallback() {
                public void handleResult(Boolean result) {
                    dispatchStatusToListeners(result);
                }

                @Override
                public void onFailure(Exception ex) {
                    dispatchStatusToListeners(Boolean.FALSE);
                }

                @Override
                public void onSuccess(Object obj) {
                    handleResult((Boolean) obj);
                }
            });
        }
        return future;
    }

    /**
     * Returns the default SharedPreferences of a Context obtained reflectively from the base
     * context; token_applied and unifiedpin_change_passcode are read and written here.
     */
    protected SharedPreferences getPreferences() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            Context base = context;
            short key = (short) (SeedSource.value() ^ 0x315b);
            int[] chars = new int[23];
            CharCursor cursor = new CharCursor("");
            int index = 0;
            while (cursor.hasNext()) {
                int codePoint = cursor.next();
                TextCodec codec = TextCodec.forCodePoint(codePoint);
                // Each character is shifted by the key XORed with its position.
                chars[index] = codec.fromValue((key ^ index) + codec.toValue(codePoint));
                index++;
            }
            Class<?> contextClass = Class.forName(new String(chars, 0, index));
            Method method = contextClass.getMethod(SymbolCipher.decode("",
                    (short) (NonceSource.value() ^ 0x5c6a)), new Class[0]);
            Object target;
            try {
                method.setAccessible(true);
                target = method.invoke(base, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return PreferenceManager.getDefaultSharedPreferences((Context) target);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs on callbackHandler's thread when broadcastDataToListeners was called off the looper.
     */
    private void notifyListenersOfData(ArrayList listeners, ComponentName service, Token token) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ((UnlockCallback) iterator.next()).onServiceConnected(service, this, token);
        }
    }

    /**
     * Called with the escrow result and the passphrase bytes from initWithPassphraseForce.
     */
    private static void notifyListenersWithData(ArrayList listeners, Boolean value, byte[] bytes) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ((UnlockCallback) iterator.next()).onUnlockFailed(value, bytes);
        }
    }

    /**
     * Called with the setup or escrow status Boolean; no data travels with it.
     */
    private static void notifyListenersSuccess(ArrayList listeners, Boolean value) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ((UnlockCallback) iterator.next()).onUnlockStarted(value);
        }
    }

    /**
     * Called with the rotation outcome and the new key bytes, or null after a failure.
     */
    private static void notifyListenersRotated(ArrayList listeners, Boolean success, byte[] bytes) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ((UnlockCallback) iterator.next()).onUnlockSucceeded(success, bytes);
        }
    }

    /**
     * Returns the manager's current token only when storage holds key data and can decrypt that
     * token; in every other case it returns null, so callers fall back to other sources.
     */
    private Token loadValidTokenFromStorage() {
        Token token = null;
        if (!ArrayUtils.isEmptyBytes(storage.getKeyData())) {
            token = tokenManager.getCurrentToken();
            byte[] keys = storage.decryptToken(token);
            if (keys == null) {
                token = null;
            }
        }
        return token;
    }

    /**
     * Runs on a background thread and blocks there until the rotation task finishes. After a
     * successful rotation the manager's token may start initialization. Exceptions are logged and
     * not rethrown, so a failed rotation leaves processBundle's earlier true result unchanged.
     */
    private void rotatePasscode(byte[] plainPasscode, Token token) {
        try {
            boolean rotated = new PasscodeRotateTask(context, plainPasscode, token).call();
            if (rotated) {
                Logger2.notice(TAG, "Passcode rotated successfully");
                initializeIfIdle(tokenManager.getToken());
            } else {
                Logger2.notice(TAG, "Passcode rotation failed");
            }
        } catch (Exception e) {
            Logger2.error("PBEChannelToken", "Token rotation failed", e);
        }
    }

    /**
     * Needs the stored master-key bytes. When they are empty, no rotation is scheduled even though
     * processBundle still returns true.
     */
    private void rotateStoredPasscode(Token token) {
        byte[] plainPasscode = SecureCryptoEngine.getMasterKeyBytes(context);
        if (!ArrayUtils.isEmptyBytes(plainPasscode)) {
            PbeTokenChannel scope = PbeTokenChannel.this;
            // Posted to the background so processBundle returns without waiting for the rotation.
            BackgroundTasks.postToBackground(() -> {
                scope.rotatePasscode(plainPasscode, token);
            });
        }
    }

    /**
     * Starts a one-second, single-response setup only when the SDK context is IDLE, the token has
     * a master-key salt, storage can decrypt it, and its metadata says the user is authenticated.
     * The token and, once the first checks pass, its auth metadata must be non-null.
     */
    private void initializeIfIdle(Token token) {
        if (SDKContextHolder.getInstance().getState() == SDKContext.State.IDLE) {
            if (!token.isMkSaltEmpty()) {
                if (storage.decryptToken(token) != null) {
                    if (token.getAuthMetaData().isUserAuthenticated) {
                        Logger2.notice("PBEChannelToken", "initializing app in background current state is IDLE");
                        requestTokenWithRetry(false, 1,
                                TimeUnit.SECONDS,
                                1);
                    }
                }
            }
        }
    }

    /**
     * A parsed token without auth metadata is taken to mean the limit of incorrect attempts was
     * reached. Local token state is cleared and a wipe is reported; true tells onBundleReceived to
     * skip setting token_applied. A bundle without a token returns false.
     */
    private boolean handleIncorrectAttempts(Bundle data) {
        Token token = TokenUtil.fromBundle(data);
        if (token != null) {
            if (token.getAuthMetaData() == null) {
                Logger2.debug("PBEChannelToken", "storeData clearing token !! wiping!!!");
                clearToken();
                Logger2.warn("SDKClearApp", "app clear triggered by channel due to incorrect attempt reached");
                clearAppForMaxAttempts();
                return true;
            }
        }
        return false;
    }

    /**
     * Comparator for ResponseCollector. It returns 1 when the first bundle's token is newer and -1
     * otherwise, never 0, so equal or missing tokens rank the first bundle lower.
     */
    private static int compareTokenData(Bundle first, Bundle second) {
        return TokenUtil.fromBundle(first) != null && TokenUtil.isNewerThan(TokenUtil.fromBundle(first), TokenUtil.fromBundle(second)) ? 1 : -1;
    }

    /**
     * Used by pollToken after memory and decryptable storage both came up empty. It checks memory
     * once more, then waits on the token manager if it has a token, then asks peers. An
     * interrupted wait is logged and falls through to the peer request.
     */
    private Token readTokenFromStorageOrPeers(int timeout, TimeUnit timeUnit, int minResponses) {
        String logTag = "PBEStorage";
        Logger2.debug(logTag, "readFromStorageAndP2P() called with: timeout = [" + timeout + "], timeoutUnit = [" + timeUnit + "], minResponses = [" + minResponses + "]");
        Token token = tokenManager.getToken();
        Logger2.info(logTag, "readFromStorageAndP2P() getCachedToken :" + (token != null ? Boolean.valueOf(token.isLocked()) : null));
        if (token == null) {
            Logger2.debug(logTag, "readFromStorageAndP2P() read from AlarmManager");
            tokenManager.isExpired();
            try {
                token = tokenManager.hasToken() ? tokenManager.waitForToken(timeout, timeUnit) : null;
            } catch (InterruptedException e) {
                Logger2.error(logTag, "Token retrieval from storage failed", e);
            }
            if (token == null) {
                token = requestTokenFromChannelBlocking(timeout, timeUnit, minResponses);
            }
            Logger2.debug(logTag, "end requestAndSaveTokenFromMemoryOrStorageOrChannel");
        }
        Logger2.debug(logTag, " readFromStorageAndP2P() return token :" + (token != null && token.isLocked()));
        return token;
    }

    /**
     * Blocks until ResponseCollector has minResponses answers or the timeout expires, then returns
     * the best-ranked token, or null if no bundle arrived.
     */
    private Token requestTokenFromChannelBlocking(int timeout, TimeUnit timeUnit, int minResponses) {
        try {
            // Responses are ranked with compareTokenData, so the newest token among the answers is
            // returned.
            ResponseCollector listener = new ResponseCollector(context, minResponses,
                    (Comparator<Bundle>) (first, second) -> compareTokenData(first, second));

            // Registered before discovery is restarted so early responses are not missed.
            addListener(listener);

            Context base = context;
            Class<?> contextClass = Class.forName(CharCipher.decode("", (short) (MaskSource.value() ^ 0xffffd324)));
            Method method = contextClass.getMethod(SymbolCipher.decode("",
                    (short) (PadSource.value() ^ 0xffffbf3b)), new Class[0]);
            Object target;
            try {
                method.setAccessible(true);
                target = method.invoke(base, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // A known channel for this id means discovery has to be restarted
            if (((ChannelRegistry) (Context) target).getChannel(getId()) != null) {
                short first = (short) (OffsetSource.value() ^ 0xfffffaa3);
                short second = (short) (OffsetSource.value() ^ 0xffffd330);
                int[] chars = new int[10];
                CharCursor cursor = new CharCursor("");
                int index = 0;
                while (cursor.hasNext()) {
                    int codePoint = cursor.next();
                    TextCodec codec = TextCodec.forCodePoint(codePoint);
                    chars[index] = codec.fromValue((index * second ^ first) + codec.toValue(codePoint));
                    index++;
                }
                Logger2.debug(new String(chars, 0, index),
                        CipherTable.decode("", (short) (ShiftSource.value() ^ 0xffff83a7)));
                discover();
            }

            // Blocks the calling thread up to timeout; the bundle it returns is parsed into a
            // Token.
            Token token = TokenUtil.fromBundle(listener.awaitResult(timeout, timeUnit));
            // Unregistered as soon as waiting ends, so later responses go only to other listeners.
            removeListener(listener);
            String message = new StringBuilder()
                    .append(LabelCipher.decode("", (short) (EntropyGenerator.nextInt() ^ 0xffffc473),
                            (short) (EntropyGenerator.nextInt() ^ 0xffff9797)))
                    .append(token != null && token.isLocked()).toString();
            Logger2.debug(NameCipher.decode("", (short) (OffsetSource.value() ^ 0xffffd056),
                    (short) (OffsetSource.value() ^ 0xffffa5c7)), message);
            return token;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Logs the status and then delivers it to a snapshot of the listeners through onUnlockStarted,
     * on the dispatchHandler thread.
     */
    private void dispatchStatusToListeners(Boolean value) {
        try {
            String logTag = WordCipher.decode("", (short) (SecureSeed.nextInt3() ^ 0xffffd35f));
            StringBuilder builder = new StringBuilder();
            short first = (short) (PadSource.value() ^ 0xffffbb12);
            short second = (short) (PadSource.value() ^ 0xfffff493);
            int[] chars = new int[25];
            CharCursor cursor = new CharCursor("");
            int index = 0;
            while (cursor.hasNext()) {
                int codePoint = cursor.next();
                TextCodec codec = TextCodec.forCodePoint(codePoint);
                chars[index] = codec.fromValue(codec.toValue(codePoint) - (first + index) + second);
                index++;
            }
            Logger2.debug(logTag, builder.append(new String(chars, 0, index)).append(value).toString());

            ArrayList listenerCopy;
            // Snapshot taken under the lock, so listeners added later miss this status.
            synchronized (listeners2) {
                listenerCopy = new ArrayList(listeners2.keySet());
            }

            // Post the notification to the dispatch handler
            Handler handler = dispatchHandler;
            Runnable runnable = () -> notifyListenersSuccess(listenerCopy, value);
            short handlerKey = (short) (SeedSource.value() ^ 0x18c0);
            int[] handlerChars = new int[18];
            CharCursor handlerCursor = new CharCursor("");
            int handlerIndex = 0;
            while (handlerCursor.hasNext()) {
                int codePoint = handlerCursor.next();
                TextCodec codec = TextCodec.forCodePoint(codePoint);
                handlerChars[handlerIndex] = codec.fromValue(handlerKey + handlerKey + handlerKey + handlerIndex + codec.toValue(codePoint));
                handlerIndex++;
            }
            // Handler class, parameter type and method name are resolved by name at runtime; the
            // Runnable is the single argument.
            Class<?> handlerClass = Class.forName(new String(handlerChars, 0, handlerIndex));
            Class[] parameterTypes = {Class.forName(NameCipher.unmask("", (short) (NonceSource.value() ^ 0x5b11)))};
            Object[] arguments = {runnable};
            Method method = handlerClass.getMethod(CharCipher.decodeKeyed("", (short) (SeedSource.value() ^ 0x2b8f),
                    (short) (SeedSource.value() ^ 0x619c)), parameterTypes);
            try {
                method.setAccessible(true);
                method.invoke(handler, arguments);
                return;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same delivery path as dispatchStatusToListeners, except that listeners receive
     * onUnlockFailed with the value and the passphrase bytes passed in as data.
     */
    private void dispatchStatusWithData(Boolean value, byte[] data) {
        try {
            String logTag = SymbolCipher.unmask("", (short) (PadSource.value() ^ 0xffffc7bf));
            StringBuilder builder = new StringBuilder();
            short first = (short) (SeedSource.value() ^ 0x548);
            short second = (short) (SeedSource.value() ^ 0x5810);
            int[] chars = new int[29];
            CharCursor cursor = new CharCursor("");
            int index = 0;
            while (cursor.hasNext()) {
                int codePoint = cursor.next();
                TextCodec codec = TextCodec.forCodePoint(codePoint);
                chars[index] = codec.fromValue(codec.toValue(codePoint) - (first + index) - second);
                index++;
            }
            Logger2.debug(logTag, builder.append(new String(chars, 0, index)).append(value).toString());

            ArrayList listenerCopy;
            synchronized (listeners2) {
                listenerCopy = new ArrayList(listeners2.keySet());
            }

            // Post the notification to the dispatch handler
            Handler handler = dispatchHandler;
            // Captures data as passed in, so the listeners see whatever the array holds when the
            // Runnable runs.
            Runnable runnable = () -> notifyListenersWithData(listenerCopy, value, data);
            short handlerKey = (short) (ShiftSource.value() ^ 0xffff9642);
            int[] handlerChars = new int[18];
            CharCursor handlerCursor = new CharCursor("");
            int handlerIndex = 0;
            while (handlerCursor.hasNext()) {
                int codePoint = handlerCursor.next();
                TextCodec codec = TextCodec.forCodePoint(codePoint);
                handlerChars[handlerIndex] = codec.fromValue(codec.toValue(codePoint) - (handlerKey + handlerKey + handlerIndex));
                handlerIndex++;
            }
            Class<?> handlerClass = Class.forName(new String(handlerChars, 0, handlerIndex));
            short runnableKey = (short) (PadSource.value() ^ 0xffffe8e2);
            int[] runnableChars = new int[18];
            CharCursor runnableCursor = new CharCursor("");
            int runnableIndex = 0;
            while (runnableCursor.hasNext()) {
                int codePoint = runnableCursor.next();
                TextCodec codec = TextCodec.forCodePoint(codePoint);
                int codeValue = codec.toValue(codePoint);
                short[] keys = CipherTable.KEYS;
                runnableChars[runnableIndex] = codec.fromValue(
                        (keys[runnableIndex % keys.length] ^ runnableKey + runnableKey + runnableIndex) + codeValue);
                runnableIndex++;
            }
            Class[] parameterTypes = {Class.forName(new String(runnableChars, 0, runnableIndex))};
            Object[] arguments = {runnable};
            short methodKey = (short) (ShiftSource.value() ^ 0xfffffca5);
            int[] methodChars = new int[4];
            CharCursor methodCursor = new CharCursor("");
            int methodIndex = 0;
            while (methodCursor.hasNext()) {
                int codePoint = methodCursor.next();
                TextCodec codec = TextCodec.forCodePoint(codePoint);
                methodChars[methodIndex] = codec.fromValue(codec.toValue(codePoint) - (methodKey + methodKey + methodKey + methodIndex));
                methodIndex++;
            }
            Method method = handlerClass.getMethod(new String(methodChars, 0, methodIndex), parameterTypes);
            try {
                method.setAccessible(true);
                method.invoke(handler, arguments);
                return;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Delivers a rotation outcome with its key bytes, or null after a failure, to a snapshot of
     * the listeners through onUnlockSucceeded on the dispatchHandler thread.
     */
    private void dispatchRotationResult(Boolean success, byte[] data) {
        try {
            String logTag = StringCipher.decode("",
                    (short) (EntropyGenerator.nextInt() ^ 0xffffc828),
                    (short) (EntropyGenerator.nextInt() ^ 0xffffea96));
            String message = TextCipher.decode("",
                    (short) (SecureSeed.nextInt3() ^ 0xfffff18a),
                    (short) (SecureSeed.nextInt3() ^ 0xffff8a73)) + success;
            Logger2.debug(logTag, message);

            ArrayList listenerCopy;
            synchronized (listeners2) {
                listenerCopy = new ArrayList(listeners2.keySet());
            }

            // Post the notification to the dispatch handler
            Handler handler = dispatchHandler;
            // The listener copy and the arguments are captured here, before the handler runs the
            // Runnable.
            Runnable runnable = () -> notifyListenersRotated(listenerCopy, success, data);
            short handlerKey = (short) (OffsetSource.value() ^ 0xffffd73a);
            int[] handlerChars = new int[18];
            CharCursor handlerCursor = new CharCursor("");
            int handlerIndex = 0;
            while (handlerCursor.hasNext()) {
                int codePoint = handlerCursor.next();
                TextCodec codec = TextCodec.forCodePoint(codePoint);
                handlerChars[handlerIndex] = codec.fromValue((handlerKey ^ handlerIndex) + codec.toValue(codePoint));
                handlerIndex++;
            }
            Class<?> handlerClass = Class.forName(new String(handlerChars, 0, handlerIndex));
            Class[] parameterTypes = {Class.forName(SymbolCipher.decode("",
                    (short) (EntropyGenerator.nextInt() ^ 0xffffa8b5)))};
            Object[] arguments = {runnable};
            short first = (short) (PadSource.value() ^ 0xffffb45d);
            short second = (short) (PadSource.value() ^ 0xffffbd24);
            int[] methodChars = new int[4];
            CharCursor methodCursor = new CharCursor("");
            int methodIndex = 0;
            while (methodCursor.hasNext()) {
                int codePoint = methodCursor.next();
                TextCodec codec = TextCodec.forCodePoint(codePoint);
                methodChars[methodIndex] = codec.fromValue((methodIndex * second ^ first) + codec.toValue(codePoint));
                methodIndex++;
            }
            Method method = handlerClass.getMethod(new String(methodChars, 0, methodIndex), parameterTypes);
            try {
                method.setAccessible(true);
                method.invoke(handler, arguments);
                return;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Passes the new passcode bytes along with the passphrase rotation result.
     */
    private void onPassphraseRotated(byte[] newToken, Boolean success) {
        dispatchRotationResult(success, newToken);
    }

    /**
     * Failures carry no data, so listeners get FALSE and null.
     */
    private void onRotateFailure(Exception ex) {
        Logger2.info("PBERotate", "PBE: rotate exception: " + ex);
        dispatchRotationResult(Boolean.FALSE, null);
    }

    /**
     * Listeners receive the bytes storage gets by decrypting the new token; these can be null if
     * decryption fails.
     */
    private void onTokenValidated(Token newToken, Boolean isValid) {
        dispatchRotationResult(isValid, storage.decryptToken(newToken));
    }

    /**
     * Same outcome as onRotateFailure, but the exception is logged with its stack trace.
     */
    private void onValidateFailure(Exception ex) {
        Logger2.error("PBERotate", "PBE: rotate exception", ex);
        dispatchRotationResult(Boolean.FALSE, null);
    }

    /**
     * Reports the wipe with the maximum-attempt reason code.
     */
    private void clearAppForMaxAttempts() {
        new WipeReporter(context).reportWipe(ClearReasonCode.MAX_ATTEMPT_VIOLATION);
    }

    // Rethrows checked exceptions from reflective calls without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, and the erased cast checks nothing
        // at runtime, so the original throwable propagates unchanged. The RuntimeException return
        // type lets callers write throw sneakyThrow(...), which tells the compiler the path ends
        // there.
        throw (T) thrown;
    }
}
