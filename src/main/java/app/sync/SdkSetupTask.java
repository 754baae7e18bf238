/*
 * Runs as a Callable that makes sure a usable token exists and, when the SDK context is idle,
 * unlocks the SDK with the key decrypted from that token. call() can first check isSdkReady. It
 * then gets SdkComponents from a context returned by a method found through reflection. It looks
 * for a token in three places, in order: the TokenController's key data (buildToken), the
 * TokenManager's stored token, topped up by refreshFrom, and a fetch through fetchRemote. The
 * Boolean result says whether a token was accepted, and every throwable is rethrown unchecked
 * through sneakyThrow.
 */
package app.sync;

import android.content.Context;
import android.os.Bundle;

import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.storage.PreferenceErrorListener;

import auth.core.SdkComponents;

import app.secure.Token;
import app.secure.TokenController;
import app.secure.TokenManager;
import app.secure.TokenUtil;
import app.secure.WrappedKeyMaterial;

import app.util.ArrayUtils;
import app.util.Logger2;
import app.util.PreferenceErrorReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import codec.CharMapper;
import codec.CodePointReader;
import codec.DualDecoder;
import codec.KeyMask;
import codec.KeyedDecoder;
import codec.LabelDecoder;
import codec.MaskSource;
import codec.NameDecoder;
import codec.OffsetSource;
import codec.PairDecoder;
import codec.SaltSource;
import codec.SeedSource;
import codec.ShiftSource;
import codec.SimpleDecoder;
import codec.TextDecoder;
import codec.XorSource;

/**
 * Looks up a token and, when the SDK context is idle, initializes the SDK with the key derived from it
 */
public class SdkSetupTask implements Callable<Boolean> {
    private static final String TAG = "";
    private final Context context;
    /**
     * When true, fetchRemote polls with timeout, timeUnit and retries instead of requesting a
     * bundle.
     */
    private final boolean forceRefresh;
    /**
     * When false, call() returns false early unless isSdkReady() holds; when true that check is
     * skipped.
     */
    private final boolean validateFirst;
    /**
     * Read only by the polling path in fetchRemote.
     */
    private final int retries;
    private final TimeUnit timeUnit;
    /**
     * Shared by pollToken, createBundle and waitForToken as their wait limit, measured in
     * timeUnit.
     */
    private final int timeout;

    public SdkSetupTask(Context context, int timeout, TimeUnit timeUnit, int retries, boolean forceRefresh, boolean validateFirst) {
        this.context = context;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
        this.retries = retries;
        this.forceRefresh = forceRefresh;
        this.validateFirst = validateFirst;
    }

    /**
     * Builds a Token from the key data held by the controller, or returns null when no key can be derived from it
     **/
    private Token buildToken(TokenController tokenController) {
        Token token = null;
        // Empty key data means nothing to build, so null is returned without touching storage.
        if (!ArrayUtils.isEmptyBytes(tokenController.getKeyData())) {
            // The token combines the key data with storage values: a timestamp, the string
            // key/value pairs at indexes 1 and 2, salt bytes, key bytes, auth metadata and an int.
            token = new WrappedKeyMaterial(tokenController.getKeyData(), tokenController.getStorage().getTimestampValue().longValue(), tokenController.getStorage().getStringKey(1), tokenController.getStorage().getStringValue(1), tokenController.getStorage().getSaltBytes(), tokenController.getStorage().getKeyBytes(), tokenController.getStorage().getAuthMetaData(), tokenController.getStorage().getStringKey(2), tokenController.getStorage().getStringValue(2), tokenController.getStorage().getIntValue());
            // Trial decryption: the token is kept only if the controller can decrypt a non-empty
            // master key from it, and the key itself is discarded.
            byte[] masterKey = tokenController.decryptToken(token);
            if (ArrayUtils.isEmptyBytes(masterKey)) {
                token = null;
            }
        }
        return token;
    }

    @Override // java.util.concurrent.Callable
    public Boolean call() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            // This gate runs before any logging or reflection, so an SDK that isn't ready costs
            // nothing.
            if (!this.validateFirst && !isSdkReady()) {
                return false;
            }
            // Builds the start message one code point at a time. Each output value is the mapper's
            // value of the input shifted by two derived seeds plus the index, and i counts the
            // filled slots so the String copies only those.
            short seed = (short) (MaskSource.value() ^ 0xffffe1ba);
            short offset = (short) (MaskSource.value() ^ 0xfffff1ef);
            int[] messageChars = new int[61];
            CodePointReader messageReader = new CodePointReader("");
            int i = 0;
            while (messageReader.hasNext()) {
                int codePoint = messageReader.next();
                CharMapper mapper = CharMapper.of(codePoint);
                messageChars[i] = mapper.fromValue(seed + i + mapper.toValue(codePoint) + offset);
                i++;
            }
            String startMessage = new String(messageChars, 0, i);
            // Same scheme for the log tag, but here the seed is XORed with the index before being
            // added.
            short tagSeed = (short) (SaltSource.value() ^ 0xffff9ac8);
            int[] tagChars = new int[7];
            CodePointReader tagReader = new CodePointReader("");
            int j = 0;
            while (tagReader.hasNext()) {
                int codePoint = tagReader.next();
                CharMapper mapper = CharMapper.of(codePoint);
                tagChars[j] = mapper.fromValue((tagSeed ^ j) + mapper.toValue(codePoint));
                j++;
            }
            String logTag = new String(tagChars, 0, j);
            Logger2.debug(logTag, startMessage);
            // obtain the context through a method looked up by reflection
            Context baseContext = this.context;
            // The class name and method name are both decoded at run time, and the method is
            // invoked with no arguments.
            Class<?> contextClass = Class.forName(TextDecoder.shift("", (short) (SeedSource.value() ^ 0xffff9b1e)));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            Method method = contextClass.getMethod(NameDecoder.decode("",
                    (short) (KeyMask.value() ^ 0xffffdac6), (short) (KeyMask.value() ^ 0xffffc3b7)), parameterTypes);
            Object target;
            try {
                method.setAccessible(true);
                // If the invoked method throws, its cause is rethrown and reaches the outer catch
                // and sneakyThrow.
                target = method.invoke(baseContext, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The returned object must be a Context that also implements SdkComponents, or one of
            // these casts throws ClassCastException.
            Context resolvedContext = (Context) target;
            SdkComponents tokenProvider = (SdkComponents) resolvedContext;
            auth.core.TokenManager tokenFetcher = tokenProvider.getTokenManager();
            TokenController tokenStatus = tokenProvider.getStatusSource();
            TokenManager tokenHelper = tokenProvider.getHelper();
            // Step1: key material held by the controller
            Token statusData = buildToken(tokenStatus);
            // Logs the locked flag, or null when no token was found.
            Logger2.debug(logTag, LabelDecoder.decode("", (short) (SeedSource.value() ^ 0xffff9bc1)) + (statusData != null ? Boolean.valueOf(statusData.isLocked()) : null));
            if (statusData == null) { // Step2: token kept by the token manager
                statusData = tokenHelper.getToken();
                Logger2.debug(logTag, PairDecoder.decode("", (short) (KeyMask.value() ^ 0xfffffce1), (short) (KeyMask.value() ^ 0xffffd117)) + (statusData != null ? Boolean.valueOf(statusData.isLocked()) : null));
                // Runs even when statusData is null; refreshFrom then does nothing.
                refreshFrom(tokenHelper, statusData);
                if (statusData == null) { // Step3: fetch a new token
                    statusData = fetchRemote(tokenFetcher);
                    // Entered when the fetch failed or the controller already holds a token.
                    // Otherwise the else branch stores the fetched token.
                    if (statusData == null || tokenStatus.hasToken()) {
                        // If the controller already has a token and the fetched one restores from
                        // it, the fetched token replaces the stored one and is validated. If the
                        // restore fails, the fetched token is still used below without being
                        // stored.
                        if (statusData != null && statusData.restoreFrom(tokenStatus, true)) {
                            short restoreSeed = (short) (OffsetSource.value() ^ 0x7674);
                            int[] restoreChars = new int[62];
                            CodePointReader restoreReader = new CodePointReader("");
                            int k = 0;
                            while (restoreReader.hasNext()) {
                                int codePoint = restoreReader.next();
                                CharMapper mapper = CharMapper.of(codePoint);
                                restoreChars[k] = mapper.fromValue(restoreSeed + restoreSeed + k + mapper.toValue(codePoint));
                                k++;
                            }
                            Logger2.debug(logTag, new String(restoreChars, 0, k) + Boolean.valueOf(statusData.isLocked()));
                            tokenStatus.setToken(statusData);
                            tokenHelper.isValidToken(statusData);
                        } else if (statusData == null) {
                            Logger2.info(logTag, TextDecoder.mix("", (short) (MaskSource.value() ^ 0xffffd2a0), (short) (MaskSource.value() ^ 0xffffd4ea)));
                            return false;
                        }
                    } else {
                        Logger2.debug(logTag, KeyedDecoder.decode("", (short) (ShiftSource.value() ^ 0xffffce7b), (short) (ShiftSource.value() ^ 0xffffa34c)) + statusData.isLocked());
                        // The controller held no token, so the fetched one is stored; the helper
                        // validates it only when its master-key salt is present.
                        tokenStatus.setToken(statusData);
                        if (!statusData.isMkSaltEmpty()) {
                            tokenHelper.isValidToken(statusData);
                        }
                    }
                }
            }
            Token result = null;
            SDKContext sdkState = SDKContextHolder.getInstance();
            // The key is decrypted and saved only when the SDK context is IDLE. In any other state
            // the token is accepted as it is.
            if (sdkState.getState() == SDKContext.State.IDLE) {
                Logger2.debug(logTag, SimpleDecoder.decode("", (short) (KeyMask.value() ^ 0xfffff73e)));
                byte[] rootKey = tokenStatus.decryptToken(statusData);

                // An empty root key leaves result null, so after the error is reported call()
                // returns false.
                if (ArrayUtils.isEmptyBytes(rootKey)) {
                    short keySeed = (short) (XorSource.value() ^ 0x73fe);
                    int[] keyChars = new int[69];
                    CodePointReader keyReader = new CodePointReader("");
                    int n = 0;
                    while (keyReader.hasNext()) {
                        int codePoint = keyReader.next();
                        CharMapper mapper = CharMapper.of(codePoint);
                        keyChars[n] = mapper.fromValue(keySeed + n + mapper.toValue(codePoint));
                        n++;
                    }
                    String[] errorParams = new String[1];
                    errorParams[0] = new String(keyChars, 0, n);
                    Logger2.info(logTag, errorParams[0]);
                    tokenProvider.getTokenStatus().getStatus();
                    // Reports INVALID_TOKEN to preference error listeners, with the decoded text
                    // as the single parameter.
                    PreferenceErrorReporter.reportErrors(resolvedContext, PreferenceErrorListener.PreferenceErrorCode.INVALID_TOKEN, errorParams);
                } else {
                    Logger2.debug(logTag, DualDecoder.decode("", (short) (MaskSource.value() ^ 0xffffcd32), (short) (MaskSource.value() ^ 0xffffaa53)) + statusData);
                    // The secret is saved first; whether the key provider is ready afterwards
                    // decides acceptance.
                    sdkState.saveSecret(resolvedContext, rootKey);
                    if (sdkState.getKeyProvider().isReady()) {
                        // The token status is reset only on success, before the token becomes the
                        // result.
                        tokenProvider.getTokenStatus().reset();
                        result = statusData;
                    } else {
                        String[] errorParams = new String[1];
                        errorParams[0] = TextDecoder.rotate("", (short) (XorSource.value() ^ 0x5348));
                        Logger2.info(logTag, errorParams[0]);
                        PreferenceErrorReporter.reportErrors(resolvedContext, PreferenceErrorListener.PreferenceErrorCode.INVALID_TOKEN, errorParams);
                        tokenProvider.getTokenStatus().getStatus();
                    }
                }
            } else {
                result = statusData;
            }
            // The end message reverses the direction: seed, index and offset are subtracted from
            // each mapped value.
            short endSeed = (short) (SeedSource.value() ^ 0xffffba7f);
            short endOffset = (short) (SeedSource.value() ^ 0xffffdeca);
            int[] endChars = new int[33];
            CodePointReader endReader = new CodePointReader("");
            int m = 0;
            while (endReader.hasNext()) {
                int codePoint = endReader.next();
                CharMapper mapper = CharMapper.of(codePoint);
                endChars[m] = mapper.fromValue(mapper.toValue(codePoint) - (endSeed + m) - endOffset);
                m++;
            }
            Logger2.debug(logTag, new String(endChars, 0, m));
            if (result != null) {
                // Every accepted token goes through isValidToken once more before true is
                // returned.
                tokenHelper.isValidToken(result);
            }
            return result != null;
        } catch (Throwable thrown) {
            // Any exception, checked or not, leaves call() as it was thrown and is not wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Fetches a token, forcing a refresh when requested, and drops it when its salt is empty
     */
    private Token fetchRemote(auth.core.TokenManager auth) {
        // Forced refresh bypasses the bundle path and returns whatever pollToken gives, including
        // null, with no salt check.
        if (this.forceRefresh) {
            Logger2.debug(TAG, "");
            return auth.pollToken(this.timeout, this.timeUnit, this.retries);
        }
        Bundle challengeBlob = auth.createBundle(this.timeout, this.timeUnit);

        Token tokenObj = null;
        if (challengeBlob != null) {
            // A token built from the bundle is dropped if its master-key salt is empty, so the
            // caller sees null and call() returns false.
            tokenObj = TokenUtil.fromBundle(challengeBlob);
            if (tokenObj.isMkSaltEmpty()) {
                tokenObj = null;
            }
            Logger2.debug(TAG, "" + (tokenObj != null ? Boolean.valueOf(tokenObj.isLocked()) : null));
        }
        Logger2.debug(TAG, "" + (tokenObj != null ? Boolean.valueOf(tokenObj.isLocked()) : null));
        return tokenObj;
    }

    private boolean isSdkReady() {
        SDKContext sdkContext = SDKContextHolder.getInstance();
        // && binds tighter than ||, so this is true when the SDK isn't initialized, or when the
        // user is authenticated, the helper holds a token and the context isn't configured yet.
        // The cast of context to SdkComponents runs only after the first two of those tests pass.
        if (!sdkContext.isInitialized()
                || new SDKDataModelImpl(this.context).getLoginSettings().isUserAuthenticated() && ((SdkComponents) this.context).getHelper().hasToken() && !sdkContext.isConfigured()) {
            return true;
        }
        Logger2.info(TAG, "");
        return false;
    }

    /**
     * Fills in a missing master-key salt. Only a non-null token with a blank salt triggers a wait
     * on the helper, and the salt is copied only if the waited-for token has a non-blank one.
     */
    void refreshFrom(TokenManager helper, Token tokenObj) {
        Logger2.debug(TAG, "");
        if (tokenObj != null && tokenObj.isMkSaltBlank()) {
            try {
                Token pffToken = helper.waitForToken(this.timeout, this.timeUnit);
                if (pffToken != null && !pffToken.isMkSaltBlank()) {
                    tokenObj.setMkSalt(pffToken.getMkSalt());
                }
            } catch (InterruptedException e) {
                Logger2.error(TAG, "", e);
            }
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at run time, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
