/*
 * Process-wide holder of passcode and authentication state for the SDK login flow. getInstance
 * creates the singleton once. On every call it rebinds the context, configuration and login token
 * and reloads session state, taking AuthMetaData from the token or else from the status source
 * storage. Getters prefer that metadata and fall back to local fields or the PasscodePoliciesV2
 * configuration section. Setters update both the field and the metadata and persist only on a real
 * change. saveState writes the metadata to storage, refreshes the stored token when one is held,
 * and wipes the PBE channel.
 */
package com.lanrilor.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import app.auth.PasscodeHistoryManager;
import app.auth.PasscodePolicy;

import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.login.ui.jsonmodel.PasscodeHistory;
import com.lanrilor.login.ui.jsonmodel.PasscodeMetadata;
import com.lanrilor.login.ui.jsonmodel.PasscodeSettingMetadata;
import com.lanrilor.sdk.configuration.ExtendedConfiguration;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextException;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.PasscodeManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import app.di2.SdkApplication;
import com.lanrilor.sdk.context.awsdkcontext.handlers.AnchorWipeHandler;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;
import com.google.gson.Gson;

import auth.core.SdkComponents;

import app.identity.Channel;
import app.identity.ChannelManager;
import app.identity.ChannelRegistry;

import loader.CharCursor;
import loader.CharTransform;
import loader.EntropySource;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.LazySequence;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import loader.SeedProvider;
import loader.StringDecoder;
import loader.StringMasker;
import loader.StringShifter;

import app.pbe.token.PbeTokenChannel;
import app.pbe.token.PbeTokenRotator;

import app.secure.SecureCryptoEngine;
import app.secure.Token;
import app.secure.TokenController;
import app.secure.TokenUtil;
import app.secure.WrappedKeyMaterial;

import app.util.ArrayUtils;
import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SDKLoginSettingsHelper {

    private static final String TAG = "SDKLoginSettinsHlpr";
    /**
     * Key in secure preferences read by getBiometricMode, which defaults to 0 when the key is
     * unset.
     */
    private static final String BIOMETRIC_MODE = "biometric_mode";
    private ExtendedConfiguration config;
    private SDKDataModel dataModel;
    private static SDKLoginSettingsHelper instance;
    /**
     * These four fields are fallbacks, used only while authMetaData is null. Once metadata is
     * loaded, the getters read it instead.
     */
    private boolean userAuthenticated = false;
    private boolean passcodeSet = false;
    private long lastUserAuthTime = 0;
    private int offlineAttempts = 0;
    private Token loginData;
    private Context context;
    /**
     * Null when no metadata was found. getPasscodePolicy then rebuilds a wrapper from
     * configuration on every call.
     */
    private PasscodePolicyWrapper policy;
    private AuthMetaData authMetaData;
    /**
     * Lazy caches derived from authMetaData. loadSessionState clears both so a reload never serves
     * data built from earlier metadata.
     */
    private PasscodePolicy passcodeDetailsCache;
    private PasscodeHistoryManager passcodeHistoryCache;
    /**
     * Copied into every AuthMetaData built here. Only setLastCredentialsEntryTime changes it.
     */
    private long lastCredentialsEntryTime = 0;


    /**
     * Drops the singleton, so the next getInstance builds a new one with a fresh SDKDataModelImpl.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * Synchronized, so concurrent first calls create only one instance. Every call, not just the
     * first, overwrites context, config and loginData and reloads session state. The latest
     * caller's arguments therefore apply to every holder of the singleton.
     */
    public static synchronized SDKLoginSettingsHelper getInstance(Token loginData, ExtendedConfiguration config, Context context) {
        try {
            if (instance == null) {
                instance = new SDKLoginSettingsHelper();
                // dataModel is bound only at creation, to the context passed on that first call.
                instance.dataModel = new SDKDataModelImpl(context);

            }
            // Decode the class and method names, then call the method reflectively on the given context
            short key = (short) (EntropySource.seed() ^ 0xffff9c6a);
            short offset = (short) (EntropySource.seed() ^ 0xffffd103);
            int[] codes = new int[23];
            CharCursor cursor = new CharCursor("");
            int count = 0;
            while (cursor.hasNext()) {
                int codePoint = cursor.next();
                CharTransform transform = CharTransform.forCodePoint(codePoint);
                codes[count] = transform.fromValue(key + count + transform.toValue(codePoint) - offset);
                count++;
            }
            Class<?> targetClass = Class.forName(new String(codes, 0, count));
            Method targetMethod = targetClass.getMethod(StringMasker.unmask("",
                    (short) (SeedProvider.seed() ^ 0xffff960c)), new Class<?>[0]);
            Object result;
            try {
                targetMethod.setAccessible(true);
                result = targetMethod.invoke(context, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // A result that is not a Context fails the cast, and the ClassCastException is
            // rethrown unchecked.
            instance.context = (Context) result;

            instance.config = config;
            instance.loginData = loginData;
            // Runs last because it reads the newly set context and loginData.
            instance.loadSessionState();
            return instance;
        } catch (Throwable thrown) {
            // Checked exceptions from the reflective calls escape without being declared.
            throw sneakyThrow(thrown);
        }
    }


    /**
     * Takes the token's metadata when present. Otherwise it reads storage behind the status
     * source, if the context implements SdkComponents. With neither source, metadata and policy
     * become null, and the getters fall back to fields and configuration.
     */
    private void loadSessionState() {
        AuthMetaData metaData = null;
        if (this.loginData == null || this.loginData.getAuthMetaData() == null) {
            if (context instanceof SdkComponents) {
                metaData = ((SdkComponents) (context)).getStatusSource().getStorage().getAuthMetaData();
            }
            if (metaData == null) {
                authMetaData = null;
                policy = null;
            } else {
                authMetaData = metaData;
                policy = new PasscodePolicyWrapper(metaData.passcodePolicy);
            }
        } else {
            authMetaData = this.loginData.getAuthMetaData();
            policy = new PasscodePolicyWrapper(authMetaData.passcodePolicy);
        }
        // May switch to disabled auth and null out the metadata just loaded, so it must follow the
        // assignments above.
        checkDisabledAuthType();
        // Cleared after the check, so details and history are rebuilt from whatever metadata
        // remains.
        passcodeDetailsCache = null;
        passcodeHistoryCache = null;
    }

    private SDKLoginSettingsHelper() {

    }

    /**
     * Builds a new wrapper from PasscodePoliciesV2 on every call, with no caching. Only
     * AuthenticationType has its Integer.MIN_VALUE mapped to 0. The other keys pass through
     * unchanged.
     */
    private PasscodePolicyWrapper readPasscodePolicy() {
        int authenticationType = config.getInt("PasscodePoliciesV2", "AuthenticationType");
        if (authenticationType == Integer.MIN_VALUE) {
            authenticationType = 0;
        }
        int passcodeMode = config.getInt("PasscodePoliciesV2", "PasscodeMode");
        int maxFailedAttempts = config.getInt("PasscodePoliciesV2", "MaximumFailedAttempts");
        int minPasscodeLength = config.getInt("PasscodePoliciesV2", "MinimumPasscodeLength");
        int minComplexChars = config.getInt("PasscodePoliciesV2", "MinimumNumberComplexCharacters");
        boolean allowSimple = config.getBoolean("PasscodePoliciesV2", "AllowSimple");
        long maxPasscodeAge = config.getLong("PasscodePoliciesV2", "MaximumPasscodeAge");
        int passcodeHistoryLimit = config.getInt("PasscodePoliciesV2", "PasscodeHistory");
        // Integer division by 60, stored as minutes: 900 becomes 15, and 59 becomes 0.
        long passcodeTimeoutInMinutes = config.getLong("PasscodePoliciesV2", "PasscodeTimeout") / 60;
        return new PasscodePolicyWrapper(authenticationType, passcodeMode, maxFailedAttempts, minPasscodeLength, minComplexChars, allowSimple, maxPasscodeAge, passcodeHistoryLimit, passcodeTimeoutInMinutes);
    }

    /**
     * Rebuilds the token as WrappedKeyMaterial with the same key fields, the given metadata and
     * currentTime. A saved token thus carries the metadata just written to storage.
     */
    private Token copyLoginData(Token token, AuthMetaData metaData, long currentTime) {
        return new WrappedKeyMaterial(token.getMkSalt(), currentTime, token.getEp1(1), token.getEp2(1), token.getSessionKey(), token.getSalt(), metaData, token.getEp1(2), token.getEp2(2), token.getType());
    }

    /**
     * Parses AuthMetaData JSON stored under "authType" in the default shared preferences. An empty
     * or absent value gives 0. Works without an instance.
     */
    public static int readStoredAuthType() {
        int authType = 0;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SDKContextHolder.getInstance().getContext());
        String jsonAuth = pref.getString("authType", "");
        if (!TextUtils.isEmpty(jsonAuth)) {
            Gson gson = new Gson();
            AuthMetaData metaData = gson.fromJson(jsonAuth, AuthMetaData.class);
            authType = metaData.authType;
        }
        return authType;
    }

    public int getBiometricMode() {
        SharedPreferences preferences = SDKContextHolder.getInstance().getSecurePreferences();
        return preferences.getInt(BIOMETRIC_MODE, 0);
    }

    /**
     * Without metadata, uses the configured AuthenticationType. It is forced to 0 when that value
     * is Integer.MIN_VALUE or when the data model reports the auth type as ignored.
     */
    public int getAuthType() {
        if (authMetaData != null) {
            return authMetaData.authType;
        } else {
            int authType = config.getInt("PasscodePoliciesV2", "AuthenticationType");
            if (authType == Integer.MIN_VALUE || dataModel.isAuthTypeIgnored()) {
                authType = 0;
            }
            return authType;
        }
    }

    /**
     * Disabled means no metadata, or a policy auth type of 0. Not a pure query: when enabled, it
     * clears the data model's disabled flag.
     */
    private boolean isPasscodeDisabled() {
        boolean isDisabled = authMetaData == null || authMetaData.passcodePolicy.mAuthenticationType == 0;
        if (!isDisabled) {
            dataModel.setPasscodeDisabled(false);
        }
        return isDisabled;
    }

    public int getOfflineAttempts() {
        if (authMetaData == null) {
            return offlineAttempts;
        } else {
            return authMetaData.currentOfflineAttempts;
        }
    }

    public long getLastUserAuthTime() {
        if (authMetaData != null) {
            return authMetaData.lastUserAuthTime;
        } else {
            return lastUserAuthTime;
        }
    }

    public int getMaxFailedAttempts() {
        if (policy != null) {
            int max = policy.getMaxFailedAttempts();
            // Policy values are capped at 10: 15 gives 10, and 5 stays 5. The configuration
            // fallback below is returned without the cap.
            return max > 10 ? 10 : max;
        }
        return config.getInt("PasscodePoliciesV2", "MaximumFailedAttempts");
    }

    /**
     * Builds the PasscodePolicy once per loaded metadata and returns the cache after that. Returns
     * null when there is no metadata or it has no details.
     */
    public PasscodePolicy getPasscodeDetails() {
        if (authMetaData != null && authMetaData.passcodeDetails != null) {
            if (passcodeDetailsCache == null) {
                passcodeDetailsCache = new PasscodePolicy(authMetaData.passcodeDetails);
            }
            return passcodeDetailsCache;
        }
        return null;
    }


    /**
     * History comes from metadata, and is cached, only when a token is held and the auth type is
     * 1. Otherwise each call returns a new empty manager, so anything added to it is not kept.
     */
    public PasscodeHistoryManager getPasscodeHistory() {
        PasscodeHistoryManager passcodeHistoryManager;
        if (loginData != null && authMetaData != null && authMetaData.authType == 1) {
            if (passcodeHistoryCache == null) {
                passcodeHistoryCache = new PasscodeHistoryManager(authMetaData.passcodeHistory, getPasscodePolicy().getPasscodeHistoryLimit());
            }
            passcodeHistoryManager = passcodeHistoryCache;
        } else {
            passcodeHistoryManager = new PasscodeHistoryManager(new PasscodeHistory(new ArrayList<>()), getPasscodePolicy().getPasscodeHistoryLimit());
        }
        return passcodeHistoryManager;
    }

    public PasscodePolicyWrapper getPasscodePolicy() {
        return policy != null ? policy : readPasscodePolicy();
    }

    /**
     * Same seconds-to-minutes division as readPasscodePolicy, without building a wrapper.
     */
    public long getPasscodeTimeout() {
        return policy != null ? policy.getPasscodeTimeoutInMinutes() : config.getLong("PasscodePoliciesV2", "PasscodeTimeout") / 60;
    }

    /**
     * With metadata, requires both stored auth type 2 and policy type 1. Without metadata, checks
     * only the configured policy type.
     */
    public boolean isCompositeAuth() {
        if (authMetaData != null) {
            return authMetaData.authType == 2 && authMetaData.passcodePolicy.mAuthenticationType == 1;
        } else {
            return getPasscodePolicy().getAuthenticationType() == 1;
        }
    }

    /**
     * Mirror of isCompositeAuth with the two type values swapped: stored type 1 and policy type 2.
     */
    public boolean isAlternateAuth() {
        if (authMetaData != null) {
            return authMetaData.authType == 1 && authMetaData.passcodePolicy.mAuthenticationType == 2;
        } else {
            return getPasscodePolicy().getAuthenticationType() == 2;
        }
    }

    public boolean isPasscodeSet() {
        if (authMetaData == null) {
            return passcodeSet;
        } else {
            return authMetaData.isPasscodeSet;
        }
    }

    /**
     * Checks the token's own metadata, not authMetaData. For type 2, the policy must still require
     * type 2. For type 1, the stored passcode details must comply with the policy. Any other type,
     * or a token without metadata, counts as valid.
     */
    public boolean isPasscodeValid() {
        boolean isValid = true;
        if (loginData != null && loginData.getAuthMetaData() != null) {
            AuthMetaData meta = loginData.getAuthMetaData();
            PasscodePolicyWrapper sitHPolicyData = new PasscodePolicyWrapper(meta.passcodePolicy);
            if (meta.authType == 2) {
                isValid = sitHPolicyData.getAuthenticationType() == meta.authType;
            } else if (meta.authType == 1) {
                isValid = (new PasscodePolicy(meta.passcodeDetails)).isCompliant(sitHPolicyData);
            }
        }
        return isValid;
    }


    public boolean isUserAuthenticated() {
        // False when a non-zero auth type is expected but no token is held, or when the passcode
        // no longer meets policy.
        if ((loginData == null && getAuthType() != 0) || !isPasscodeValid()) {
            return false;
        }
        if (authMetaData == null) {
            return userAuthenticated;
        } else {
            return authMetaData.isUserAuthenticated;
        }

    }

    /**
     * Returns new metadata without storing it or replacing authMetaData.
     */
    public AuthMetaData createAuthMetaData(char[] passcode, int authType) {
        return buildAuthMetaData(passcode, authType);
    }

    /**
     * With metadata loaded, returns that live object. Otherwise returns a new snapshot of the
     * fallback fields.
     */
    public AuthMetaData getAuthMetaData() {
        return getOrCreateAuthMetaData();
    }

    /**
     * Builds metadata for a passcode change. It records the current passcode entry in history when
     * a token with type 1 is held. It derives passcode details from the new passcode when authType
     * is 1. It marks the user authenticated with zero offline attempts.
     */
    private AuthMetaData buildAuthMetaData(char[] passcode, int authType) {
        try {
            PasscodeMetadata passcodeMetadata = null;
            PasscodeHistoryManager passcodeHistoryManager = getPasscodeHistory();
            // Same condition as the cached branch of getPasscodeHistory, so the entry goes into
            // the cached manager and is kept for later builds.
            if (loginData != null && authMetaData != null && authMetaData.authType == 1) {
                // Prefers the first slot and uses the second when the first is empty.
                String prevPasscode = !TextUtils.isEmpty(loginData.getEp1(1)) ? loginData.getEp1(1) : loginData.getEp1(2);
                // Decode the separator placed between the previous passcode and the session key
                short separatorKey = (short) (KeyCache.seed() ^ 0xffff8642);
                short separatorStep = (short) (KeyCache.seed() ^ 0xffff9521);
                int[] separatorCodes = new int[1];
                CharCursor separatorCursor = new CharCursor("");
                int separatorCount = 0;
                while (separatorCursor.hasNext()) {
                    int codePoint = separatorCursor.next();
                    CharTransform transform = CharTransform.forCodePoint(codePoint);
                    separatorCodes[separatorCount] = transform.fromValue((separatorCount * separatorStep ^ separatorKey) + transform.toValue(codePoint));
                    separatorCount++;
                }
                // History entry format: previous value, then the separator, then the encoded
                // session key.
                passcodeHistoryManager.addPasscode(prevPasscode + new String(separatorCodes, 0, separatorCount) + TokenUtil.toEncodedString(loginData.getSessionKey()));
            }
            if (authType == 1) {
                // Mode 2 when the passcode mixes letters and digits, otherwise 1. The passcode
                // must be non-null on this path.
                int passcodeMode = PasscodeManager.hasLetterAndDigit(passcode) ? 2 : 1;
                boolean isSimple = PasscodeManager.isBlank(passcode);
                int minComplexChars = PasscodeManager.countSpecialChars(passcode);
                int passcodeLength = passcode.length;
                long lastChanged = TokenUtil.getUtcTimeMillis();
                passcodeMetadata = new PasscodeMetadata(passcodeMode, isSimple, passcodeLength, lastChanged, minComplexChars);
            }
            PasscodeHistory history = passcodeHistoryManager.toHistory();
            PasscodeSettingMetadata settings = getPasscodePolicy().getPasscodeSettings();
            long lastUserAuth = TokenUtil.getUtcTimeMillis();
            // Any authType other than 1 marks the passcode as not set.
            boolean isPasscodeSet = authType == 1;
            long lastPasscodeEntryTime = TokenUtil.getUtcTimeMillis();
            // Decode the class and method names, then call the method reflectively on the context
            short classKey = (short) (EntropySource.seed() ^ 0xffff9e7c);
            int[] classCodes = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classCount = 0;
            while (classCursor.hasNext()) {
                int codePoint = classCursor.next();
                CharTransform transform = CharTransform.forCodePoint(codePoint);
                classCodes[classCount] = transform.fromValue(transform.toValue(codePoint) - (classKey + classCount));
                classCount++;
            }
            Class<?> targetClass = Class.forName(new String(classCodes, 0, classCount));
            short methodKey = (short) (SecureSeed.seed() ^ 0xffffd4ad);
            short methodStep = (short) (SecureSeed.seed() ^ 0xffffe2af);
            int[] methodCodes = new int[14];
            CharCursor methodCursor = new CharCursor("");
            int methodCount = 0;
            while (methodCursor.hasNext()) {
                int codePoint = methodCursor.next();
                CharTransform transform = CharTransform.forCodePoint(codePoint);
                methodCodes[methodCount] = transform.fromValue(transform.toValue(codePoint) - (methodCount * methodStep ^ methodKey));
                methodCount++;
            }
            Method targetMethod = targetClass.getMethod(new String(methodCodes, 0, methodCount), new Class<?>[0]);
            Object result;
            try {
                targetMethod.setAccessible(true);
                result = targetMethod.invoke(context, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The reflective result must be a String or null, or this cast throws.
            String appVersionCode = (String) result;
            String appLabel = getAppLabel(context);
            long lastCredEntryTime = lastCredentialsEntryTime;
            // Hardcodes authenticated true and 0 offline attempts, where getOrCreateAuthMetaData
            // copies the current fields.
            return new AuthMetaData(history, passcodeMetadata, settings, authType, true, lastUserAuth, 0, isPasscodeSet, lastPasscodeEntryTime, appVersionCode, appLabel, lastCredEntryTime);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Replaces the stored token with an empty one. The wipe and the clear handler run only when
     * the PBE channel is registered. The context must implement both SdkComponents and
     * ChannelRegistry, or the casts throw.
     */
    public static void logout(Context context, ClearReasonCode clearReasonCode) {
        Token emptyToken = TokenUtil.createEmptyToken();
        ((SdkComponents) context).getHelper().setToken(emptyToken);
        Channel pbeChannel = ((ChannelRegistry) context).getChannel(PbeTokenChannel.buildUnifiedPinKey(context));
        if (pbeChannel != null) {
            pbeChannel.performWipe();
            handleClear(context, clearReasonCode);
        }
    }

    /**
     * Acts only when both arrays are non-empty. It imports them as key material, then clears the
     * token and settings. It then drops metadata, token and policy so the getters use fallbacks,
     * resets the auth time, and flags the passcode as disabled.
     */
    private void disableRotation(byte[] randomMasterKey, byte[] randomSessionSalt) {
        try {
            if (!ArrayUtils.isEmptyBytes(randomMasterKey) && !ArrayUtils.isEmptyBytes(randomSessionSalt)) {
                SDKContextHolder.getInstance().importKeyMaterial(context, randomMasterKey, randomSessionSalt);
                (((SdkComponents) context)).getTokenManager().clearToken();
                (((SdkComponents) context)).getSettings().reset();
                authMetaData = null;
                loginData = null;
                policy = null;
                lastUserAuthTime = 0;
                dataModel.setPasscodeDisabled(true);
            }
        } catch (SDKContextException | IllegalArgumentException e) {
            // SDKContextException and IllegalArgumentException are logged, not rethrown.
            Logger2.error(TAG, "Rotation to disabled failed", e);
        }
    }

    private void checkDisabledAuthType() {
        // isPasscodeDisabled is evaluated first, so its side effect happens even when the later
        // conditions fail.
        if (isPasscodeDisabled() && ((SdkComponents) context).getStatusSource().isReady() && SDKContextHolder.getInstance().getState() != SDKContext.State.IDLE) {
            Logger2.info(TAG, "SITHAuthentication type is set to 'Disabled'.");
            byte[] masterKeyBytes = SecureCryptoEngine.getMasterKeyBytes(context);
            // The context must also be an SdkApplication. Its password bytes are passed as the
            // session salt argument.
            byte[] password = ((SdkApplication) context).getPassword();
            disableRotation(masterKeyBytes, password);
        }
    }

    /**
     * With a token, writes metadata and refreshes the token. With metadata only, writes metadata
     * and a timestamp. With neither, returns before the channel wipe. In both saving cases the PBE
     * channel is wiped afterward.
     */
    public void saveState() {
        TokenController controller = ((SdkComponents) (context)).getStatusSource();
        if (loginData != null) {
            saveAuthMetaData();
        } else if (authMetaData != null) {
            controller.getStorage().setAuthMetaData(getAuthMetaData());
            controller.getStorage().setTimestamp(TokenUtil.getUtcTimeMillis());
        } else {
            return;
        }
        Channel pbeChannel = ((ChannelRegistry) context).getChannel(PbeTokenChannel.buildUnifiedPinKey(context));
        if (pbeChannel != null) {
            pbeChannel.performWipe();
        }
    }

    /**
     * The result is not assigned to authMetaData. Each call without metadata therefore builds a
     * new object, and changes to it are not kept.
     */
    private AuthMetaData getOrCreateAuthMetaData() {
        try {
            if (authMetaData != null) {
                return authMetaData;
            }
            // authMetaData is null here, so this is a new empty history.
            PasscodeHistory history = getPasscodeHistory().toHistory();
            // getPasscodeDetails needs authMetaData, so on this path passcodeMetadata is always
            // null.
            PasscodeMetadata passcodeMetadata = getPasscodeDetails() == null ? null : getPasscodeDetails().getMetadata();
            PasscodeSettingMetadata settings = getPasscodePolicy().getPasscodeSettings();
            int authType = getAuthType();
            long currentTime = TokenUtil.getUtcTimeMillis();
            // Decode the class and method names, then call the method reflectively on the context
            Class<?> targetClass = Class.forName(StringDecoder.decodeAlternate("",
                    (short) (LazySequence.seed() ^ 0x80), (short) (LazySequence.seed() ^ 0x4308)));
            short methodKey = (short) (SecureEntropy.seed() ^ 0x3d67);
            int[] methodCodes = new int[14];
            CharCursor methodCursor = new CharCursor("");
            int methodCount = 0;
            while (methodCursor.hasNext()) {
                int codePoint = methodCursor.next();
                CharTransform transform = CharTransform.forCodePoint(codePoint);
                methodCodes[methodCount] = transform.fromValue(transform.toValue(codePoint) - (methodKey + methodKey + methodCount));
                methodCount++;
            }
            Method targetMethod = targetClass.getMethod(new String(methodCodes, 0, methodCount), new Class<?>[0]);
            Object result;
            try {
                targetMethod.setAccessible(true);
                result = targetMethod.invoke(context, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String appVersionCode = (String) result;
            return new AuthMetaData(history, passcodeMetadata, settings, authType, userAuthenticated, lastUserAuthTime, offlineAttempts, passcodeSet, currentTime, appVersionCode, getAppLabel(context), lastCredentialsEntryTime);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Writes the metadata and a timestamp without wiping the PBE channel. The token copy carries
     * the same metadata and time.
     */
    private void saveAuthMetaData() {
        TokenController controller = ((SdkComponents) (context)).getStatusSource();
        AuthMetaData meta = getAuthMetaData();
        long currentTime = TokenUtil.getUtcTimeMillis();
        controller.getStorage().setAuthMetaData(meta);
        controller.getStorage().setTimestamp(currentTime);
        // Needed because setLastUserAuthTime can reach this method when no token is held.
        if (loginData != null) {
            ((SdkComponents) (context)).getHelper().setToken(copyLoginData(loginData, meta, currentTime));
        }
    }

    /**
     * Reads ApplicationInfo reflectively. When labelRes is 0 it uses the non-localized label,
     * which must then be non-null. Otherwise it resolves the resource id through a reflective call
     * taking an int. An empty result is replaced by a fixed fallback string.
     */
    public static String getAppLabel(Context context) throws Throwable {
        // Decode the class and method names, then read the application info reflectively
        Class<?> targetClass = Class.forName(StringDecoder.decode("",
                (short) (EntropySource.seed() ^ 0xffffb2ad), (short) (EntropySource.seed() ^ 0xffffb247)));
        short methodKey = (short) (EntropySource.seed() ^ 0xffffac7b);
        int[] methodCodes = new int[18];
        CharCursor methodCursor = new CharCursor("");
        int methodCount = 0;
        while (methodCursor.hasNext()) {
            int codePoint = methodCursor.next();
            CharTransform transform = CharTransform.forCodePoint(codePoint);
            methodCodes[methodCount] = transform.fromValue(methodKey + methodKey + methodCount + transform.toValue(codePoint));
            methodCount++;
        }
        Method targetMethod = targetClass.getMethod(new String(methodCodes, 0, methodCount), new Class<?>[0]);
        Object result;
        try {
            targetMethod.setAccessible(true);
            result = targetMethod.invoke(context, new Object[0]);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        ApplicationInfo mApplicationInfo = (ApplicationInfo) result;
        int stringId = mApplicationInfo.labelRes;

        String appName;
        if (stringId == 0)
            appName = mApplicationInfo.nonLocalizedLabel.toString();
        else {
            // Resolve the label resource reflectively
            short labelKey = (short) (EntropySource.seed() ^ 0xfffff29e);
            short labelOffset = (short) (EntropySource.seed() ^ 0xffffe5b9);
            int[] labelCodes = new int[23];
            CharCursor labelCursor = new CharCursor("");
            int labelCount = 0;
            while (labelCursor.hasNext()) {
                int codePoint = labelCursor.next();
                CharTransform transform = CharTransform.forCodePoint(codePoint);
                labelCodes[labelCount] = transform.fromValue(transform.toValue(codePoint) - (labelKey + labelCount) + labelOffset);
                labelCount++;
            }
            Class<?> labelClass = Class.forName(new String(labelCodes, 0, labelCount));
            Method labelMethod = labelClass.getMethod(StringShifter.shift("",
                    (short) (KeyState.seed() ^ 0xffffde2f)), new Class<?>[]{int.class});
            Object label;
            try {
                labelMethod.setAccessible(true);
                // stringId is boxed to match the single int parameter.
                label = labelMethod.invoke(context, new Object[]{stringId});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            appName = (String) label;
        }

        // Covers both a null and an empty label.
        if (TextUtils.isEmpty(appName)) {
            short fallbackKey = (short) (EntropySource.seed() ^ 0xffffccd5);
            int[] fallbackCodes = new int[8];
            CharCursor fallbackCursor = new CharCursor("");
            int fallbackCount = 0;
            while (fallbackCursor.hasNext()) {
                int codePoint = fallbackCursor.next();
                CharTransform transform = CharTransform.forCodePoint(codePoint);
                fallbackCodes[fallbackCount] = transform.fromValue(fallbackKey + fallbackCount + transform.toValue(codePoint));
                fallbackCount++;
            }
            appName = new String(fallbackCodes, 0, fallbackCount);
        }
        return appName;
    }

    /**
     * Always updates the field. Persists only when metadata exists and the value differs, so
     * repeating a value does no I/O.
     */
    public void setOfflineAttempts(int offlineAttempts) {
        this.offlineAttempts = offlineAttempts;
        if (authMetaData != null && authMetaData.currentOfflineAttempts != offlineAttempts) {
            authMetaData.currentOfflineAttempts = offlineAttempts;
            saveState();
        }
    }

    /**
     * Same update-then-save-on-change pattern as setOfflineAttempts.
     */
    public void setPasscodeSet(boolean passcodeSet) {
        this.passcodeSet = passcodeSet;
        if (authMetaData != null && authMetaData.isPasscodeSet != passcodeSet) {
            authMetaData.isPasscodeSet = passcodeSet;
            saveState();
        }
    }

    /**
     * Same update-then-save-on-change pattern as setOfflineAttempts.
     */
    public void setUserAuthenticated(boolean userAuthenticated) {
        this.userAuthenticated = userAuthenticated;
        if (authMetaData != null && authMetaData.isUserAuthenticated != userAuthenticated) {
            authMetaData.isUserAuthenticated = userAuthenticated;
            saveState();
        }
    }

    public void setLastUserAuthTime(long lastUserAuthTime, boolean updateSettings) {
        this.lastUserAuthTime = lastUserAuthTime;
        if (authMetaData != null && authMetaData.lastUserAuthTime != lastUserAuthTime) {
            authMetaData.lastUserAuthTime = lastUserAuthTime;
            // True goes through saveState, which also wipes the PBE channel. False writes metadata
            // and token via saveAuthMetaData only.
            if (updateSettings) {
                saveState();
            } else {
                saveAuthMetaData();
            }
        }
    }

    public void setLastCredentialsEntryTime(long credentialsEntryTime) {
        this.lastCredentialsEntryTime = credentialsEntryTime;
        // Written to secure preferences on every call, even when the time is older.
        SDKContextHolder.getInstance().getSecurePreferences().edit().putLong("lastCredEntryTimeCurrentApp", credentialsEntryTime).apply();
        // The metadata copy only moves forward: stored 500 and new 400 leaves 500. Storage gets it
        // on the next save.
        if (authMetaData != null && credentialsEntryTime > authMetaData.lastCredentialsEntryTime) {
            authMetaData.lastCredentialsEntryTime = credentialsEntryTime;
        }
    }

    public static void handleClear(Context context, ClearReasonCode clearReasonCode) {
        AnchorWipeHandler handler = new AnchorWipeHandler(context, clearReasonCode);
        // Builds a new data model for the handler, so no instance is needed.
        handler.handle(new SDKDataModelImpl(context));
    }

    public void updateConfig(ExtendedConfiguration hubConfig) {
        // Ignored while the SDK is IDLE or when the new configuration is empty.
        if (SDKContextHolder.getInstance().getState() != SDKContext.State.IDLE && hubConfig.size() > 0) {
            config = hubConfig;
            if (loginData != null && authMetaData != null) {
                // Assigning policy pins it, so later getPasscodePolicy calls stop rereading
                // configuration.
                policy = readPasscodePolicy();
                PasscodeSettingMetadata passcodeSettingMetadata = policy.getPasscodeSettings();
                // Saves only when the policy actually changed, avoiding a wipe of the PBE channel
                // on every update.
                if (!passcodeSettingMetadata.equals(authMetaData.passcodePolicy)) {
                    authMetaData.passcodePolicy = passcodeSettingMetadata;
                    saveState();
                    // Runs after saveState so the new policy is saved before a possible switch to
                    // disabled clears the metadata.
                    checkDisabledAuthType();
                }
            }

            // With single sign-on off, records the status as false and unregisters sources.
            // Otherwise it requests token rotation when the data model asks for it.
            if (!hubConfig.getBoolean("PasscodePoliciesV2", "EnableSingleSignOn")) {
                SDKContextHolder.getInstance().getSecurePreferences().edit().putBoolean("current_sso_status", false).apply();
                ChannelManager.unregisterSources(context);
            } else if (dataModel.shouldRotateToken()) {
                (new PbeTokenRotator(context, dataModel, null)).requestTokenRotation();
            }
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at call sites, so the erased cast lets checked
        // throwables pass. The RuntimeException return type lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }

}
