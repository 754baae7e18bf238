/*
 * Shared behaviour for enrollment fragments that sign the user in. It maps SDK status codes to
 * messages, sends the user to passcode setup, handles biometric prompt results and handles the SDK
 * keystore callbacks. After a device-credential authentication, a session key is read from secure
 * preferences and decrypted with a keystore key. It is then encrypted with the prompt's cipher and
 * written back as a JSON SessionKeyHolder that carries the cipher's IV; if that fails, an AES-GCM
 * fallback stores it without an IV. Class names, method names, preference keys and log text are
 * built at runtime by per-character transforms keyed from helper generators, and the classes are
 * reached by reflection.
 */
package app.enrollment;

import com.lanrilor.sdk.context.SDKContextHolder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.biometric.BiometricManager;

import auth.core.SdkComponents;

import com.lanrilor.core.R;
import com.lanrilor.crypto.SDKAndroidKeystoreException;
import com.lanrilor.login.LoginUiHelper;
import com.lanrilor.login.ui.activity.SDKDevicePinSettingIntimationActivity;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;
import com.lanrilor.simplifiedenrollment.views.AWInputField;
import com.lanrilor.util.DeviceUtil;

import app.crypto.AesGcmCrypto;
import app.crypto.KeyStoreManager;

import app.device.SettingsSupport;

import app.secure.TokenUtil;

import app.settings2.SessionKeyHolder;

import app.util.Logger2;
import app.util.ShareLogManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import app.loader.StringTables;
import app.loader.LazyRandom;
import app.loader.KeyCache;
import app.loader.TextCodec;
import app.loader.EntropyGenerator;
import app.loader.SecureEntropy;
import app.loader.StringDecoder2;
import app.loader.CharCursor;
import app.loader.ReflectionUtil;
import app.loader.MersenneTwister;
import app.loader.Transform;
import app.loader.ReflectHelper;
import app.loader.KeyState;
import app.loader.ArchiveScanner;
import app.loader.SecureSeed;
import app.loader.MethodLoader;
import app.loader.LazySequence;

import app.service.HubService;

import app.di2.KoinSetup;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;

import androidx.biometric.BiometricPrompt;

/**
 * Abstract base for authentication screens. Subclasses supply disableInputs, refreshView and
 * onAuthFailed, and may override onAuthResult. It serves as the input field's next-action listener
 * (onNextAction) and as the SDK keystore callback (onSuccess, onFailed).
 */
public abstract class BaseAuthFragment extends EnrollmentBaseFragment implements AWInputField.NextActionListener, AwSdkContextImpl.KeyStoreCallback {

    /**
     * Taken from KoinSetup when the fragment is constructed, so the binding must be registered
     * before any subclass is created. It answers the keyguard, unlock, unlock-key and
     * authenticator questions and handles biometric error 11.
     */
    protected HubService securityService = KoinSetup.get(HubService.class);

    /**
     * Called by onNextAction before refreshView, so inputs are locked before the view is redrawn.
     */
    protected abstract void disableInputs();

    /**
     * Called by onNextAction right after disableInputs, and only while the fragment is attached.
     */
    protected abstract void refreshView();

    /**
     * Called last by onFailed, after progress is hidden and any clear-device dialog is shown, and
     * only while the fragment is attached.
     */
    protected abstract void onAuthFailed();

    /**
     * Maps each listed status code to its own string resource; any other code gets the default
     * resource. A null code throws NullPointerException from the enum switch.
     */
    protected String errorMessageFor(SDKStatusCode sdkErrorCode) {
        int resId;
        switch (sdkErrorCode) {
            case SDK_CONTEXT_NO_NETWORK:
                resId = R.string.i1;
                break;
            case SDK_SERVER_COMMUNICATION_FAILED:
                resId = R.string.U0;
                break;
            case SDK_AUTH_ENDPOINT_INVALID_CREDS:
                resId = R.string.A0;
                break;
            case SDK_AUTH_ENDPOINT_ACCOUNT_LOCKED:
                resId = R.string.e;
                break;
            case SDK_AUTH_ENDPOINT_INACTIVE_ACCOUNT:
                resId = R.string.w0;
                break;
            case SDK_AUTH_ENDPOINT_DEVICE_NOT_MDM_ENROLLED:
                resId = R.string.k1;
                break;
            case SDK_AUTH_ENDPOINT_INVALID_TOKEN:
                resId = R.string.D0;
                break;
            case SDK_AUTH_ENDPOINT_DEVICE_NOT_FOUND:
                resId = R.string.N;
                break;
            case SDK_AUTH_ENDPOINT_CONFIGURATION_ERROR:
                resId = R.string.G;
                break;
            case SDK_CERT_PINNING_FAILED:
                resId = R.string.y;
                break;
            case SDK_UDID_UPGRADE_ERROR:
                resId = R.string.j2;
                break;
            default:
                resId = R.string.o2;
                break;
        }
        // Fragment.getString needs the fragment attached to a context and throws
        // IllegalStateException otherwise, so call this only while isAttached() holds.
        return getString(resId);
    }

    /**
     * Returns true only when the first secure-preference flag is set and launchCredentialSetup
     * started an activity. When the flag is unset, nothing is launched and the result is false.
     */
    protected boolean checkPinRequired(Context context) {
        SharedPreferences prefs = SDKContextHolder.getInstance().getSecurePreferences();

        if (prefs.getBoolean("", false)) {
            // The device-secure result decides which branch launchCredentialSetup takes.
            boolean deviceHasPasscode = DeviceUtil.isDeviceSecure2(context);
            return launchCredentialSetup(deviceHasPasscode);
        }
        return false;
    }

    /**
     * With a passcode, it starts the intimation screen for result only when a second preference
     * flag is unset. Without a passcode, it always opens the intent built below and returns true.
     * It returns false only when a passcode exists and that flag is already set.
     */
    protected boolean launchCredentialSetup(boolean deviceHasPasscode) {
        if (deviceHasPasscode) {
            SharedPreferences prefs = SDKContextHolder.getInstance().getSecurePreferences();

            if (!prefs.getBoolean("", false)) {
                Intent passcodeSettingsIntent = new Intent(getContext(), SDKDevicePinSettingIntimationActivity.class);
                // Request code 779 is the code onActivityResult receives for this screen, so any
                // handler must match on the same value.
                startActivityForResult(passcodeSettingsIntent, 779);
                return true;
            }
        } else if (SettingsSupport.INSTANCE.isSupported()) {
            Intent intent = new Intent("");
            // The target opens in a new task rather than on top of this activity's task, and no
            // result is delivered back.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } else {
            Intent intent = new Intent("");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * No-op hook. authCallback calls it with (false, errorCode) for every error except 11, and
     * with (true, 0) after every success.
     */
    protected void onAuthResult(boolean isSuccess, int securityError) {
    }


    /**
     * Callback for a BiometricPrompt. Error 11 is BiometricPrompt.ERROR_NO_BIOMETRICS; it goes to
     * the security service and skips onAuthResult.
     */
    protected BiometricPrompt.AuthenticationCallback authCallback = new BiometricPrompt.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            // This early return means a subclass never sees the no-biometrics error through
            // onAuthResult.
            if (errorCode == 11) {
                securityService.handleAuthenticationError(getContext());
                return;
            }
            onAuthResult(false, errorCode);
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);

            // Type 1 is BiometricPrompt.AUTHENTICATION_RESULT_TYPE_DEVICE_CREDENTIAL. Biometric
            // results (type 2) never reach authenticateWithCrypto.
            if (result.getAuthenticationType() == 1) {
                boolean hasPinBeenChanged = SDKContextHolder.getInstance().getSecurePreferences().getBoolean("", false);
                boolean isUserPinAvailable = SDKContextHolder.getInstance().getSecurePreferences().getBoolean("", false);
                // Both secure-preference flags must be true before the session key is
                // re-encrypted.
                if (hasPinBeenChanged && isUserPinAvailable) {
                    Logger2.debug("", "");
                    // The boolean result is ignored. getCryptoObject() may return null, in which
                    // case encryptAndStore returns false and the AES-GCM fallback runs.
                    authenticateWithCrypto(result.getCryptoObject());
                }
            }
            // Success is reported whether or not the session key was stored.
            onAuthResult(true, 0);
            Logger2.debug("", "");
        }
    };

    @Override
    public void onNextAction(TextView textView) {
        if (!isAttached()) {
            return;
        }

        disableInputs();
        refreshView();
    }

    /**
     * Requires both a host activity and an added fragment. getActivity() alone can be non-null
     * while the fragment is being removed.
     */
    protected boolean isAttached() {
        return getActivity() != null && isAdded();
    }

    @Override
    public void onSuccess(int requestId, Object info) {
    }

    @Override
    public void onFailed(LanriLorSDKException exception) {
        ShareLogManager.INSTANCE.setEnabled(true);
        requireActivity().invalidateOptionsMenu();

        if (!isAttached()) {
            return;
        }

        // Stops the progress indicator on the next-action control inherited from
        // EnrollmentBaseFragment.
        nextAction.showProgress(false);

        // The clear-device dialog appears only when the fragment is visible, the exception is
        // non-null and its status is SDK_INITIALIZE_FAILED_UNKNOWN_FORMAT. Every other failure
        // goes straight to onAuthFailed.
        if (isVisible() && exception != null && exception.getStatus() == SDKStatusCode.SDK_INITIALIZE_FAILED_UNKNOWN_FORMAT) {
            LoginUiHelper.showClearDeviceDialog(ClearReasonCode.APP_INITIALIZATION_FAILED, getActivity());
        }

        onAuthFailed();
    }

    /**
     * Decides whether the unlock key will be used and logs each input. Example: codec required
     * true, fromOtherApp false, unlock key allowed false, previously unlocked true, keyguard true
     * gives (true && true && (false || true) && true) = true. The same inputs with keyguard false
     * give false.
     */
    protected boolean logDiagnostics(int errorCode) {
        try {
            Context context = getContext();
            // The key is a generator value XOR a constant, cut to 16 bits. Each code point of the
            // cursor is shifted by key plus its index, and the array of 23 bounds how many
            // characters fit.
            short classKey = (short) (SecureEntropy.nextInt2() ^ 0xffffb82d);
            int[] classCodes = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classCount = 0;
            while (classCursor.hasNext()) {
                int codePoint = classCursor.next();
                Transform transform = Transform.of(codePoint);
                classCodes[classCount] = transform.encode(classKey + classCount + transform.decode(codePoint));
                classCount++;
            }
            // Resolves the class from the characters built above. ClassNotFoundException leaves
            // through the outer catch and rethrow unchanged.
            Class<?> targetClass = Class.forName(new String(classCodes, 0, classCount));
            Method method = targetClass.getMethod(ArchiveScanner.decode("",
                    (short) (KeyCache.getCachedValue() ^ 0x4d34), (short) (KeyCache.getCachedValue() ^ 0x2934)));
            Object result;
            try {
                method.setAccessible(true);
                // The fragment's context is the receiver of a no-argument method. Unwrapping
                // InvocationTargetException makes callers see the method's own exception.
                result = method.invoke(context);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The reflective result is treated as the SdkComponents object whose helper reports
            // whether the keystore codec is required.
            SdkComponents sdkComponents = (SdkComponents) (Context) result;
            boolean isKeystoreCodecRequired = sdkComponents.getHelper().isKeystoreCodecRequired();
            short codecKey = (short) (SecureEntropy.nextInt2() ^ 0xffff999b);
            int[] codecCodes = new int[44];
            CharCursor codecCursor = new CharCursor("");
            int codecCount = 0;
            while (codecCursor.hasNext()) {
                int codePoint = codecCursor.next();
                Transform transform = Transform.of(codePoint);
                int value = transform.decode(codePoint);
                short[] table = StringTables.keyTable;
                // Each shift uses StringTables.keyTable cycled by index (index % length), XORed
                // with the key plus the index.
                codecCodes[codecCount] = transform.encode(value - (table[codecCount % table.length] ^ codecKey + codecCount));
                codecCount++;
            }
            // The boolean is appended to the built text, so the log shows "true" or "false".
            String codecMessage = new String(codecCodes, 0, codecCount) + isKeystoreCodecRequired;
            short tagKey = (short) (LazySequence.nextInt() ^ 0xffffcfaf);
            // Two successive LazySequence values give separate key and offset values; reordering
            // these calls changes both.
            short tagOffset = (short) (LazySequence.nextInt() ^ 0xffffc824);
            int[] tagCodes = new int[19];
            CharCursor tagCursor = new CharCursor("");
            int tagCount = 0;
            while (tagCursor.hasNext()) {
                int codePoint = tagCursor.next();
                Transform transform = Transform.of(codePoint);
                tagCodes[tagCount] = transform.encode(transform.decode(codePoint) - (tagKey + tagCount) - tagOffset);
                tagCount++;
            }
            String tag = new String(tagCodes, 0, tagCount);
            // The tag built above is reused for all five diagnostic log lines in this method.
            Logger2.debug(tag, codecMessage);

            // getActivity() must be non-null here, or a NullPointerException reaches rethrow.
            boolean fromOtherApp = TokenUtil.isFromOtherApp(getActivity().getIntent());
            short intentKey = (short) (LazySequence.nextInt() ^ 0xffffc0d8);
            int[] intentCodes = new int[49];
            CharCursor intentCursor = new CharCursor("");
            int intentCount = 0;
            while (intentCursor.hasNext()) {
                int codePoint = intentCursor.next();
                Transform transform = Transform.of(codePoint);
                intentCodes[intentCount] = transform.encode(transform.decode(codePoint) - (intentKey + intentKey + intentCount));
                intentCount++;
            }
            Logger2.debug(tag, new String(intentCodes, 0, intentCount) + fromOtherApp);

            // The error code passed in decides, through the security service, whether the unlock
            // key may be used when no other unlock path applies.
            boolean useUnlockKeyIfUnavailable = securityService.isUnlockKeyAllowed(errorCode);
            Logger2.debug(tag, ReflectionUtil.decodeSubtract("",
                    (short) (SecureEntropy.nextInt2() ^ 0xffffe558)) + useUnlockKeyIfUnavailable);

            boolean hasKeyguard = securityService.hasKeyguard();
            Logger2.debug(tag, StringTables.offsetDecode("",
                    (short) (LazyRandom.nextInt() ^ 0xffffec7c)) + hasKeyguard);

            boolean hasDeviceBeenPreviouslyUnlocked = securityService.isDeviceUnlocked();
            Logger2.debug(tag, TextCodec.decode("",
                    (short) (SecureSeed.nextInt3() ^ 0xffff8764), (short) (SecureSeed.nextInt3() ^ 0xffff9d2f)) + hasDeviceBeenPreviouslyUnlocked);

            // The codec, the non-external launch and the keyguard are all required; only the
            // allowed-by-code and previously-unlocked inputs can stand in for each other.
            boolean willUseUnlockKey = isKeystoreCodecRequired && !fromOtherApp
                    && (useUnlockKeyIfUnavailable || hasDeviceBeenPreviouslyUnlocked) && hasKeyguard;
            return willUseUnlockKey;
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves the method unchanged; the return statement is
            // never reached from this catch.
            throw rethrow(throwable);
        }
    }

    /**
     * The button is VISIBLE only when the device is unlocked, the device-credential authenticator
     * is available and the keystore codec is required. It is GONE in every other case, including
     * the early branch that makes no reflective call.
     */
    protected void updateButtonVisibility(AppCompatButton button) {
        try {
            // canAuthenticate is asked about BiometricManager.Authenticators.DEVICE_CREDENTIAL
            // only, not about biometric classes.
            if (securityService.isDeviceUnlocked() && securityService.canAuthenticate(BiometricManager.Authenticators.DEVICE_CREDENTIAL)) {
                Context context = getContext();
                short classKey = (short) (LazySequence.nextInt() ^ 0xffff8e58);
                short classOffset = (short) (LazySequence.nextInt() ^ 0xffff964f);
                int[] classCodes = new int[23];
                CharCursor classCursor = new CharCursor("");
                int classCount = 0;
                while (classCursor.hasNext()) {
                    int codePoint = classCursor.next();
                    Transform transform = Transform.of(codePoint);
                    // The shift adds a second offset on top of key plus index, unlike the
                    // single-key transform in logDiagnostics.
                    classCodes[classCount] = transform.encode(classKey + classCount + transform.decode(codePoint) + classOffset);
                    classCount++;
                }
                Class<?> targetClass = Class.forName(new String(classCodes, 0, classCount));
                short methodKey = (short) (KeyState.resolveHash() ^ 0x263);
                int[] methodCodes = new int[21];
                CharCursor methodCursor = new CharCursor("");
                int methodCount = 0;
                while (methodCursor.hasNext()) {
                    int codePoint = methodCursor.next();
                    Transform transform = Transform.of(codePoint);
                    // The method-name shift is the key XORed with the index, then added to the
                    // code point.
                    methodCodes[methodCount] = transform.encode((methodKey ^ methodCount) + transform.decode(codePoint));
                    methodCount++;
                }
                Method method = targetClass.getMethod(new String(methodCodes, 0, methodCount));
                Object result;
                try {
                    method.setAccessible(true);
                    result = method.invoke(context);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // The same SdkComponents lookup as in logDiagnostics decides visibility.
                SdkComponents sdkComponents = (SdkComponents) (Context) result;
                boolean isKeystoreCodecRequired = sdkComponents.getHelper().isKeystoreCodecRequired();
                if (isKeystoreCodecRequired) {
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setVisibility(View.GONE);
                }
            } else {
                button.setVisibility(View.GONE);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Returns false when no session key is stored and true when encryptAndStore succeeds.
     * Otherwise it tries the AES-GCM fallback, which returns true only after the preference write
     * is queued.
     */
    protected boolean authenticateWithCrypto(BiometricPrompt.CryptoObject crypto) {
        try {
            // Alias of the keystore key used by the fallback, and the log tag shared by every
            // branch below.
            String alias = StringDecoder2.decodeWithOffset("", (short) (SecureSeed.nextInt3() ^ 0xffff9658));
            String TAG = MethodLoader.decodeString("", (short) (SecureSeed.nextInt3() ^ 0xffff8bd7), (short) (SecureSeed.nextInt3() ^ 0xfffff3b0));
            // loadStoredToken returns an empty array rather than null on its failure paths, but
            // both are checked.
            byte[] encodedSessionKey = loadStoredToken();
            if (encodedSessionKey == null || encodedSessionKey.length == 0) {
                return false;
            }

            // The primary path stores the key encrypted by the prompt's cipher together with its
            // IV; the fallback runs only when this returns false.
            if (encryptAndStore(crypto, encodedSessionKey)) {
                return true;
            }

            try {
                String failureMessage;
                KeyStoreManager keyStoreManager = KeyStoreManager.getInstance(getContext());
                // Without a key under the alias, the fallback stops with an error log and returns
                // false.
                if (!keyStoreManager.hasKey(alias)) {
                    failureMessage = StringTables.shiftDecode("", (short) (LazySequence.nextInt() ^ 0xffffda8c));
                } else {
                    // The plain session key is encrypted with AES-GCM under the stored keystore
                    // key; a null or empty result counts as failure.
                    byte[] sessionKey = AesGcmCrypto.encrypt(encodedSessionKey, keyStoreManager.getKey(alias));
                    if (sessionKey == null || sessionKey.length == 0) {
                        failureMessage = ReflectHelper.decodeSingle("", (short) (EntropyGenerator.nextValue() ^ 0xffffa64d));
                    } else {
                        short classKey = (short) (KeyState.resolveHash() ^ 0x29dd);
                        short classStep = (short) (KeyState.resolveHash() ^ 0x55a8);
                        int[] classCodes = new int[19];
                        CharCursor classCursor = new CharCursor("");
                        int classCount = 0;
                        while (classCursor.hasNext()) {
                            int codePoint = classCursor.next();
                            Transform transform = Transform.of(codePoint);
                            classCodes[classCount] = transform.encode(transform.decode(codePoint) - (classCount * classStep ^ classKey));
                            classCount++;
                        }
                        Class<?> nativeClass = Class.forName(new String(classCodes, 0, classCount));
                        String methodName = ReflectHelper.decodeStr("", (short) (SecureEntropy.nextInt2() ^ 0xffffea90),
                                (short) (SecureEntropy.nextInt2() ^ 0xffff8c52));
                        // Static helper taking (byte[], int), invoked with a null receiver and
                        // flag 0. It turns the ciphertext into the String that is stored.
                        Method method = nativeClass.getDeclaredMethod(methodName, byte[].class, int.class);
                        String key;
                        try {
                            method.setAccessible(true);
                            key = (String) method.invoke(null, sessionKey, 0);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }

                        // TextUtils.isEmpty treats both null and "" as failure.
                        if (TextUtils.isEmpty(key)) {
                            failureMessage = ReflectionUtil.decodeAddTwice("", (short) (KeyState.resolveHash() ^ 0x1778));
                        } else {
                            short messageKey = (short) (KeyCache.getCachedValue() ^ 0x7a89);
                            short messageOffset = (short) (KeyCache.getCachedValue() ^ 0x7944);
                            int[] messageCodes = new int[42];
                            CharCursor messageCursor = new CharCursor("");
                            int messageCount = 0;
                            while (messageCursor.hasNext()) {
                                int codePoint = messageCursor.next();
                                Transform transform = Transform.of(codePoint);
                                messageCodes[messageCount] = transform.encode(transform.decode(codePoint) - (messageKey + messageCount) + messageOffset);
                                messageCount++;
                            }
                            // Logs the success message built above before the preference write.
                            Logger2.debug(TAG, new String(messageCodes, 0, messageCount));
                            SharedPreferences prefs = SDKContextHolder.getInstance().getSecurePreferences();
                            SharedPreferences.Editor editor = prefs.edit();
                            String prefKey = ReflectionUtil.decodeShifted("", (short) (EntropyGenerator.nextValue() ^ 0xfffffb6a));
                            // The second argument is null, so this record carries no IV, unlike
                            // the one encryptAndStore writes with cipher.getIV().
                            SessionKeyHolder sessionKeyHolder = new SessionKeyHolder(key, null);
                            String sessionKeyHolderJson = new com.google.gson.Gson().toJson(sessionKeyHolder);
                            // apply() queues the write asynchronously and reports no error, so
                            // true is returned before the value reaches disk.
                            editor.putString(prefKey, sessionKeyHolderJson).apply();
                            return true;
                        }
                    }
                }
                // The three failure branches share this error log and return false.
                Logger2.error(TAG, failureMessage);
                return false;
            } catch (SDKAndroidKeystoreException | NegativeArraySizeException e) {
                short errorKey = (short) (SecureEntropy.nextInt2() ^ 0xffff80a5);
                short errorOffset = (short) (SecureEntropy.nextInt2() ^ 0xffff9109);
                int[] errorCodes = new int[40];
                CharCursor errorCursor = new CharCursor("");
                int errorCount = 0;
                while (errorCursor.hasNext()) {
                    int codePoint = errorCursor.next();
                    Transform transform = Transform.of(codePoint);
                    errorCodes[errorCount] = transform.encode(errorKey + errorCount + transform.decode(codePoint) - errorOffset);
                    errorCount++;
                }
                Logger2.error(TAG, new String(errorCodes, 0, errorCount) + e);
            }
            return false;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Encrypts the session key with the prompt's cipher under a keystore key and stores the
     * ciphertext with its IV. It returns true only after the preference write is queued. Null or
     * empty input, a null cipher, a missing key or a listed crypto exception all give false.
     */
    private boolean encryptAndStore(BiometricPrompt.CryptoObject crypto, byte[] encodedSessionKey) throws Throwable {
        short aliasKey = (short) (MersenneTwister.nextInt() ^ 0xffffa704);
        int[] aliasCodes = new int[29];
        CharCursor aliasCursor = new CharCursor("");
        int aliasCount = 0;
        while (aliasCursor.hasNext()) {
            int codePoint = aliasCursor.next();
            Transform transform = Transform.of(codePoint);
            int value = transform.decode(codePoint);
            short[] table = StringTables.keyTable;
            // Each shift is keyTable cycled by index, XORed with twice the key plus the index,
            // then added to the code point.
            aliasCodes[aliasCount] = transform.encode((table[aliasCount % table.length] ^ aliasKey + aliasKey + aliasCount) + value);
            aliasCount++;
        }
        String alias = new String(aliasCodes, 0, aliasCount);
        short tagKey = (short) (SecureEntropy.nextInt2() ^ 0xffff9109);
        int[] tagCodes = new int[19];
        CharCursor tagCursor = new CharCursor("");
        int tagCount = 0;
        while (tagCursor.hasNext()) {
            int codePoint = tagCursor.next();
            Transform transform = Transform.of(codePoint);
            // The tag shift subtracts three times the key plus the index.
            tagCodes[tagCount] = transform.encode(transform.decode(codePoint) - (tagKey + tagKey + tagKey + tagCount));
            tagCount++;
        }
        String TAG = new String(tagCodes, 0, tagCount);
        // Rejects bad input before any keystore access; authenticateWithCrypto then falls back to
        // AES-GCM.
        if (crypto == null || encodedSessionKey == null || encodedSessionKey.length == 0) {
            short inputKey = (short) (LazySequence.nextInt() ^ 0xffffffca);
            int[] inputCodes = new int[33];
            CharCursor inputCursor = new CharCursor("");
            int inputCount = 0;
            while (inputCursor.hasNext()) {
                int codePoint = inputCursor.next();
                Transform transform = Transform.of(codePoint);
                inputCodes[inputCount] = transform.encode(inputKey + inputKey + inputKey + inputCount + transform.decode(codePoint));
                inputCount++;
            }
            Logger2.debug(TAG, new String(inputCodes, 0, inputCount));
            return false;
        }

        try {
            Cipher cipher = crypto.getCipher();
            // getCipher() returns null when the CryptoObject wraps a Signature or Mac instead of a
            // Cipher.
            if (cipher == null) {
                Logger2.debug(TAG, TextCodec.decode("", (short) (LazyRandom.nextInt() ^ 0xffffd472), (short) (LazyRandom.nextInt() ^ 0xffffc61f)));
                return false;
            }

            Context context = getContext();
            short classKey = (short) (KeyCache.getCachedValue() ^ 0xeac);
            short classOffset = (short) (KeyCache.getCachedValue() ^ 0x13af);
            int[] classCodes = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classCount = 0;
            while (classCursor.hasNext()) {
                int codePoint = classCursor.next();
                Transform transform = Transform.of(codePoint);
                classCodes[classCount] = transform.encode(classKey + classCount + transform.decode(codePoint) + classOffset);
                classCount++;
            }
            Class<?> targetClass = Class.forName(new String(classCodes, 0, classCount));
            short methodKey = (short) (KeyState.resolveHash() ^ 0x8b6);
            int[] methodCodes = new int[21];
            CharCursor methodCursor = new CharCursor("");
            int methodCount = 0;
            while (methodCursor.hasNext()) {
                int codePoint = methodCursor.next();
                Transform transform = Transform.of(codePoint);
                methodCodes[methodCount] = transform.encode((methodKey ^ methodCount) + transform.decode(codePoint));
                methodCount++;
            }
            Method contextMethod = targetClass.getMethod(new String(methodCodes, 0, methodCount));
            Object result;
            try {
                contextMethod.setAccessible(true);
                // The context returned here, not the fragment's own context, is what
                // KeyStoreManager is built from.
                result = contextMethod.invoke(context);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            KeyStoreManager keyStoreManager = KeyStoreManager.getInstance((Context) result);
            if (keyStoreManager.hasKey(alias)) {
                // No IV is given, so the cipher draws a fresh one; it is stored with the key below.
                cipher.init(Cipher.ENCRYPT_MODE, keyStoreManager.getKey(alias));

            } else {
                // A missing key returns false with no log line, unlike the other failure paths.
                return false;
            }

            short encryptKey = (short) (LazyRandom.nextInt() ^ 0xffffce9b);
            int[] encryptCodes = new int[65];
            CharCursor encryptCursor = new CharCursor("");
            int encryptCount = 0;
            while (encryptCursor.hasNext()) {
                int codePoint = encryptCursor.next();
                Transform transform = Transform.of(codePoint);
                encryptCodes[encryptCount] = transform.encode(transform.decode(codePoint) - (encryptKey ^ encryptCount));
                encryptCount++;
            }
            Logger2.debug(TAG, new String(encryptCodes, 0, encryptCount));
            // The whole session key is encrypted in one doFinal call; bad padding or block size
            // errors go to the catch below.
            byte[] encryptedSessionKey = cipher.doFinal(encodedSessionKey);
            Logger2.info(TAG, MethodLoader.decodeString("", (short) (SecureEntropy.nextInt2() ^ 0xffffcf05), (short) (SecureEntropy.nextInt2() ^ 0xffffb288)));

            short nativeKey = (short) (SecureSeed.nextInt3() ^ 0xffff8165);
            int[] nativeCodes = new int[19];
            CharCursor nativeCursor = new CharCursor("");
            int nativeCount = 0;
            while (nativeCursor.hasNext()) {
                int codePoint = nativeCursor.next();
                Transform transform = Transform.of(codePoint);
                nativeCodes[nativeCount] = transform.encode(transform.decode(codePoint) - (nativeKey + nativeCount));
                nativeCount++;
            }
            Class<?> nativeClass = Class.forName(new String(nativeCodes, 0, nativeCount));
            short encodeKey = (short) (SecureSeed.nextInt3() ^ 0xffff9e87);
            short encodeStep = (short) (SecureSeed.nextInt3() ^ 0xffffa003);
            int[] encodeCodes = new int[14];
            CharCursor encodeCursor = new CharCursor("");
            int encodeCount = 0;
            while (encodeCursor.hasNext()) {
                int codePoint = encodeCursor.next();
                Transform transform = Transform.of(codePoint);
                encodeCodes[encodeCount] = transform.encode(transform.decode(codePoint) - (encodeCount * encodeStep ^ encodeKey));
                encodeCount++;
            }
            // Declared static method taking (byte[], int); it is invoked with a null receiver and
            // flag 0 to turn the ciphertext into a String.
            Method method = nativeClass.getDeclaredMethod(new String(encodeCodes, 0, encodeCount), byte[].class, int.class);
            String key;
            try {
                method.setAccessible(true);
                key = (String) method.invoke(null, encryptedSessionKey, 0);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Logger2.info(TAG, ReflectHelper.decodeStr("", (short) (LazyRandom.nextInt() ^ 0xffffa597), (short) (LazyRandom.nextInt() ^ 0xffffdd4d)));
            SharedPreferences prefs = SDKContextHolder.getInstance().getSecurePreferences();
            SharedPreferences.Editor editor = prefs.edit();

            // getIV() is read from the same initialised cipher, so the stored IV matches the
            // ciphertext and decryption needs both.
            SessionKeyHolder sessionKeyHolder = new SessionKeyHolder(key, cipher.getIV());
            String sessionKeyHolderJson = new com.google.gson.Gson().toJson(sessionKeyHolder);

            short prefKeySeed = (short) (SecureEntropy.nextInt2() ^ 0xffff9782);
            int[] prefKeyCodes = new int[34];
            CharCursor prefKeyCursor = new CharCursor("");
            int prefKeyCount = 0;
            while (prefKeyCursor.hasNext()) {
                int codePoint = prefKeyCursor.next();
                Transform transform = Transform.of(codePoint);
                prefKeyCodes[prefKeyCount] = transform.encode(prefKeySeed + prefKeySeed + prefKeyCount + transform.decode(codePoint));
                prefKeyCount++;
            }
            // The preference key is built by adding twice the seed plus the index to each code
            // point, then the JSON record is queued for writing.
            editor.putString(new String(prefKeyCodes, 0, prefKeyCount), sessionKeyHolderJson).apply();
            return true;
        } catch (SDKAndroidKeystoreException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException exception) {
            Logger2.error(TAG, StringDecoder2.decodeWithKeys("", (short) (SecureEntropy.nextInt2() ^ 0xffffafb2), (short) (SecureEntropy.nextInt2() ^ 0xffffbedb)) + exception);
        }

        return false;
    }

    /**
     * Reads the stored session key, turns the stored String into bytes with a reflective static
     * helper and decrypts them with AES-GCM under a keystore key. It returns an empty array, never
     * null, when the preference is missing, the bytes are empty, the key is absent, decryption
     * yields nothing, or a keystore or negative-size exception occurs.
     */
    private byte[] loadStoredToken() throws Throwable {
        String alias = StringDecoder2.decodeWithOffset("", (short) (KeyState.resolveHash() ^ 0x4994));
        SharedPreferences prefs = SDKContextHolder.getInstance().getSecurePreferences();

        short prefKeySeed = (short) (LazyRandom.nextInt() ^ 0xffff9989);
        short prefKeyStep = (short) (LazyRandom.nextInt() ^ 0xffffd626);
        int[] prefKeyCodes = new int[12];
        CharCursor prefKeyCursor = new CharCursor("");
        int prefKeyCount = 0;
        while (prefKeyCursor.hasNext()) {
            int codePoint = prefKeyCursor.next();
            Transform transform = Transform.of(codePoint);
            prefKeyCodes[prefKeyCount] = transform.encode((prefKeyCount * prefKeyStep ^ prefKeySeed) + transform.decode(codePoint));
            prefKeyCount++;
        }
        // A null default means an absent preference reads as null.
        String encodedSessionKey = prefs.getString(new String(prefKeyCodes, 0, prefKeyCount), null);
        // TextUtils.isEmpty is true for both null and "", so either case takes the missing branch.
        boolean isMissing = TextUtils.isEmpty(encodedSessionKey);
        String TAG = StringTables.shiftDecode("", (short) (LazyRandom.nextInt() ^ 0xffffd35a));

        if (isMissing) {
            short missingKey = (short) (KeyState.resolveHash() ^ 0x7ecd);
            short missingStep = (short) (KeyState.resolveHash() ^ 0x2f2a);
            int[] missingCodes = new int[29];
            CharCursor missingCursor = new CharCursor("");
            int missingCount = 0;
            while (missingCursor.hasNext()) {
                int codePoint = missingCursor.next();
                Transform transform = Transform.of(codePoint);
                missingCodes[missingCount] = transform.encode(transform.decode(codePoint) - (missingCount * missingStep ^ missingKey));
                missingCount++;
            }
            Logger2.debug(TAG, new String(missingCodes, 0, missingCount));
            return new byte[0];
        }

        Class<?> nativeClass = Class.forName(ReflectHelper.decodeStr("",
                (short) (SecureEntropy.nextInt2() ^ 0xffffdfa5), (short) (SecureEntropy.nextInt2() ^ 0xfffffd9c)));
        short parameterKey = (short) (LazySequence.nextInt() ^ 0xffffd250);
        int[] parameterCodes = new int[16];
        CharCursor parameterCursor = new CharCursor("");
        int parameterCount = 0;
        while (parameterCursor.hasNext()) {
            int codePoint = parameterCursor.next();
            Transform transform = Transform.of(codePoint);
            parameterCodes[parameterCount] = transform.encode(parameterKey + parameterKey + parameterCount + transform.decode(codePoint));
            parameterCount++;
        }
        // The helper's first parameter type is resolved by name and must accept the stored String
        // passed below.
        Class<?> parameterType = Class.forName(new String(parameterCodes, 0, parameterCount));
        Method method = nativeClass.getDeclaredMethod(StringDecoder2.decodeWithKeys("", (short) (LazyRandom.nextInt() ^ 0xffffbe95),
                (short) (LazyRandom.nextInt() ^ 0xffffacd9)), parameterType, int.class);
        byte[] sessionKeyBytes;
        try {
            method.setAccessible(true);
            // Static call with a null receiver and flag 0, converting the stored text into the
            // byte form that AES-GCM decrypts.
            sessionKeyBytes = (byte[]) method.invoke(null, encodedSessionKey, 0);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        if (sessionKeyBytes == null || sessionKeyBytes.length == 0) {
            short emptyKey = (short) (KeyCache.getCachedValue() ^ 0xcce);
            int[] emptyCodes = new int[45];
            CharCursor emptyCursor = new CharCursor("");
            int emptyCount = 0;
            while (emptyCursor.hasNext()) {
                int codePoint = emptyCursor.next();
                Transform transform = Transform.of(codePoint);
                emptyCodes[emptyCount] = transform.encode(transform.decode(codePoint) - (emptyKey + emptyKey + emptyCount));
                emptyCount++;
            }
            Logger2.debug(TAG, new String(emptyCodes, 0, emptyCount));
            return new byte[0];
        }

        try {
            Context context = getContext();
            short classKey = (short) (KeyState.resolveHash() ^ 0x26d6);
            int[] classCodes = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classCount = 0;
            while (classCursor.hasNext()) {
                int codePoint = classCursor.next();
                Transform transform = Transform.of(codePoint);
                // The class-name shift adds three times the key plus the index.
                classCodes[classCount] = transform.encode(classKey + classKey + classKey + classCount + transform.decode(codePoint));
                classCount++;
            }
            Class<?> targetClass = Class.forName(new String(classCodes, 0, classCount));
            short methodKey = (short) (MersenneTwister.nextInt() ^ 0xffffadfb);
            int[] methodCodes = new int[21];
            CharCursor methodCursor = new CharCursor("");
            int methodCount = 0;
            while (methodCursor.hasNext()) {
                int codePoint = methodCursor.next();
                Transform transform = Transform.of(codePoint);
                methodCodes[methodCount] = transform.encode(methodKey + methodCount + transform.decode(codePoint));
                methodCount++;
            }
            Method contextMethod = targetClass.getMethod(new String(methodCodes, 0, methodCount));
            Object result;
            try {
                contextMethod.setAccessible(true);
                result = contextMethod.invoke(context);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            // Built from the reflective result, as in encryptAndStore, so both methods look up
            // keys through the same kind of context.
            KeyStoreManager keyStoreManager = KeyStoreManager.getInstance((Context) result);
            if (keyStoreManager.hasKey(alias)) {
                // Decrypts with the key under the alias; only a non-null, non-empty result is
                // returned.
                byte[] sessionKey = AesGcmCrypto.decrypt(sessionKeyBytes, keyStoreManager.getKey(alias));
                if (sessionKey != null && sessionKey.length != 0) {
                    return sessionKey;
                }
                short decryptKey = (short) (SecureEntropy.nextInt2() ^ 0xffff9eaf);
                int[] decryptCodes = new int[37];
                CharCursor decryptCursor = new CharCursor("");
                int decryptCount = 0;
                while (decryptCursor.hasNext()) {
                    int codePoint = decryptCursor.next();
                    Transform transform = Transform.of(codePoint);
                    int value = transform.decode(codePoint);
                    short[] table = StringTables.keyTable;
                    // keyTable is cycled by index and XORed with the key plus the index, then
                    // subtracted from the code point.
                    decryptCodes[decryptCount] = transform.encode(value - (table[decryptCount % table.length] ^ decryptKey + decryptCount));
                    decryptCount++;
                }
                Logger2.error(TAG, new String(decryptCodes, 0, decryptCount));
            } else {
                short aliasKey = (short) (KeyState.resolveHash() ^ 0x3ec7);
                short aliasOffset = (short) (KeyState.resolveHash() ^ 0x3da9);
                int[] aliasCodes = new int[44];
                CharCursor aliasCursor = new CharCursor("");
                int aliasCount = 0;
                while (aliasCursor.hasNext()) {
                    int codePoint = aliasCursor.next();
                    Transform transform = Transform.of(codePoint);
                    aliasCodes[aliasCount] = transform.encode(aliasKey + aliasCount + transform.decode(codePoint) - aliasOffset);
                    aliasCount++;
                }
                Logger2.error(TAG, new String(aliasCodes, 0, aliasCount));
            }
            // The decrypt-failure and missing-key branches both log an error and fall through to
            // this empty result.
            return new byte[0];
        } catch (SDKAndroidKeystoreException | NegativeArraySizeException exception) {
            Logger2.error(TAG, ReflectHelper.decodePair("",
                    (short) (MersenneTwister.nextInt() ^ 0xffffe9f7), (short) (MersenneTwister.nextInt() ^ 0xffff9bf8)) + exception);
        }
        return new byte[0];
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable object is thrown as it
        // is. The method never returns; the RuntimeException return type only lets callers write
        // throw rethrow(t) so the compiler sees the flow end.
        throw (T) thrown;
    }

}
