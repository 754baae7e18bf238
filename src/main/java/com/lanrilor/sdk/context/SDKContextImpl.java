package com.lanrilor.sdk.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.core.Preconditions2;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.crypto.openssl.OpenSSLLoadException;
import com.lanrilor.mutualtls.ClientTLSCertificateStorageException;
import revocation.RevocationChecker;
import com.lanrilor.sdk.SDKClearAction;
import com.lanrilor.sdk.SDKClearActionImpl;
import com.lanrilor.sdk.configuration.AppSettingsReader;
import com.lanrilor.sdk.configuration.ExtendedConfiguration;
import com.lanrilor.sdk.configuration.SdkConfiguration;
import com.lanrilor.sdk.configuration.SettingsFetchHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.lifecycle.DestroyPolicy;
import com.lanrilor.sdk.context.awsdkcontext.lifecycle.LifecycleListener;
import com.lanrilor.storage.SDKKeyStore;

import com.lanrilor.solleno.SSLPinningSettings;

import app.certs.CertificateManager2;
import app.certs.ClientCertStore;
import app.crypto.EncryptedKeyStore;
import app.crypto.KeyStoreManager2;
import app.util.Logger2;
import keyguard.KeyGuard;
import codec.BaseKey;
import codec.CharCodec;
import codec.ClassNameDecoder;
import codec.CodePointReader;
import codec.KeyTable;
import codec.MaskKey;
import codec.MethodNameDecoder;
import codec.OffsetKey;
import codec.PadKey;
import codec.SaltKey;
import codec.ShiftKey;
import codec.StepKey;
import codec.TagDecoder;
import codec.TagKey;
import codec.TextDecoder;
import codec.TypeDecoder;

import task.queue.Result2;
import task.queue.SuccessCallback;
import task.queue.TaskRunner;

import kotlin.Lazy;
import org.koin.java.KoinJavaComponent;

import compliance.ComplianceHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SDKContextImpl extends SDKContext {

    static SDKStateManager stateManager = new SDKStateManager();
    private static Context appContext;
    private static LifecycleListener lifecycleListener;
    private static DestroyPolicy destroyPolicy =
            DestroyPolicy.of(DestroyPolicy.Event.INITIALIZATION_ERROR);

    private EncryptedKeyStore sdkSession;
    private volatile ExtendedConfiguration sdkSettings;
    private ExtendedConfiguration appSettings;
    private CommandsFetchHelper syncManager;
    private SettingsFetchHelper settingsScheduler;
    private BeaconSamplerManager scheduler;
    private volatile GeneralPreferences generalPrefs;
    private Map<String, SharedPreferences> prefsByName;
    private SDKDataModel dataModel;
    private SDKContext.State state;
    private volatile SharedPreferences sdkPrefs;
    private Lazy<ComplianceHelper> lazyService;
    private Result2 destroyTask;

    private SDKClearAction clearAction;
    private TaskRunner taskExecutor;

    public SDKContextImpl() {
        state = State.IDLE;
        prefsByName = new ConcurrentHashMap<>();
        lazyService = KoinJavaComponent.inject(ComplianceHelper.class);
        taskExecutor = TaskRunner.getInstance();
    }

    private static void notifyResult(SuccessCallback callback, Boolean success) {
        if (callback != null) {
            callback.onSuccess(success);
        }
    }

    /**
     * Requests a session-lock destroy when a destroy policy is set and the session
     * is present but neither unlocked nor unlocking.
     */
    private void rescheduleDestroySdk() {
        if (destroyPolicy != null && dataModel != null && dataModel.hasSession()) {
            if (!dataModel.isUnlocked() && !dataModel.isUnlocking()) {
                shouldDestroy(DestroyPolicy.Event.SESSION_LOCK);
            }
        }
    }

    private void close(DestroyPolicy.Event event) {
        notifyLifecycle(event);
        destroySdkContext();
    }

    private void destroySdkContext() {
        Logger2.info("SDKContextImpl", "Destroying SDK Context");
        dataModel.resetState();
        closeAllPreferences();
        sdkSettings = null;
        appSettings = null;
        generalPrefs = null;
        prefsByName.clear();
        setState(State.IDLE);
        KeyGuard.clean(101, 100);
    }

    private void closeAllPreferences() {
        for (SharedPreferences pref : prefsByName.values()) {
            if (pref instanceof BaseSharedPreferences) {
                ((BaseSharedPreferences) pref).close();
            }
        }
        if (sdkPrefs != null) {
            ((BaseSharedPreferences) sdkPrefs).close();
        }
        if (generalPrefs != null) {
            generalPrefs.close();
        }
    }


    private void initOpenSSL(Context applicationContext) {
        try {
            OpenSSLCryptUtil.createInstance(applicationContext);
        } catch (OpenSSLLoadException e) {
            throw new RuntimeException(e);
        }
    }

    private void notifyLifecycle(DestroyPolicy.Event evt) {
        try {
            LifecycleListener listener = lifecycleListener;
            if (listener != null) {
                listener.onEvent(evt);
            }
        } catch (Exception e) {
            Logger2.warn("SDKContextImpl", "close: task failed on app listener", e);
        }
    }

    private void scheduleRetry(final int delayMillis) {
        scheduler.startSampling(delayMillis);
    }

    private void setupServices(Context applicationContext) {
        try {
            // The context to keep is resolved from the given one through reflection.
            short key = (short) (BaseKey.value() ^ 0x2b2c);
            short step = (short) (BaseKey.value() ^ 0x7f1e);
            int[] codes = new int[23];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.of(codePoint);
                int decoded = codec.decode(codePoint);
                short[] keys = KeyTable.KEYS;
                codes[index] = codec.encode(decoded - (keys[index % keys.length] ^ index * step + key));
                index++;
            }
            Class<?> contextClass = Class.forName(new String(codes, 0, index));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            Method method = contextClass.getMethod(TextDecoder.decode("", (short) (MaskKey.value() ^ 0x6c10),
                    (short) (MaskKey.value() ^ 0x1115)), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(applicationContext, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            appContext = (Context) result;
            dataModel = KoinJavaComponent.get(SDKDataModel.class);

            if (settingsScheduler == null) {
                settingsScheduler = new SettingsFetchHelper(appContext);
            }
            if (scheduler == null) {
                scheduler = new BeaconSamplerManager(appContext);
            }
            if (syncManager == null) {
                syncManager = new CommandsFetchHelper(appContext);
            }

            initOpenSSL(applicationContext);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void startup(final Context applicationContext) {

        if (state == SDKContext.State.IDLE) {
            synchronized (this) {
                if (state != State.IDLE) {
                    return;
                }

                setupServices(applicationContext);

                sdkSession = KeyStoreManager2.getInstance(applicationContext);

                // At this point, the context is considered initialized.
                verifyAndSetInitialized();
            }

            loadSettings();
        }
    }

    /**
     * Configure the SDKContext.
     *
     * @param context           Application context
     * @param encryptedKeyStore {@link EncryptedKeyStore} instance to use
     */
    @Override
    public void configure(Context context, EncryptedKeyStore encryptedKeyStore) {
        if (context == null || encryptedKeyStore == null) {
            return;
        }

        synchronized (this) {
            if (state != State.IDLE) {
                return;
            }

            setupServices(context);

            sdkSession = encryptedKeyStore;

            // At this point, the context is considered initialized.
            verifyAndSetInitialized();
        }

        loadSettings();
    }

    @Override
    public void saveSecret(Context context, final byte[] secret) {
        if (state == SDKContext.State.IDLE) {
            synchronized (this) {
                if (state != State.IDLE) {
                    return;
                }

                setupServices(context);

                sdkSession = new KeyStoreManager2(context, secret);

                // At this point, the context is considered initialized.
                verifyAndSetInitialized();
            }

            loadSettings();
        }
    }

    @Override
    public boolean isConfigured() {
        return destroyTask != null && !destroyTask.isDone();
    }

    @Override
    public boolean isInitialized() {
        return !destroyPolicy.equals(DestroyPolicy.of(DestroyPolicy.Event.INITIALIZATION_ERROR));
    }

    @Override
    public boolean importKeyMaterial(Context applicationContext, byte[] salt, byte[] hash) {
        boolean saveResult;
        synchronized (this) {
            EncryptedKeyStore encryptedKeyStore = getKeyProvider();

            if (state == State.IDLE) {
                setupServices(applicationContext);

            }
            if (encryptedKeyStore == null) {
                encryptedKeyStore = new KeyStoreManager2(salt,
                            hash, applicationContext);
                saveResult = encryptedKeyStore.isReady();
            } else {
               saveResult = encryptedKeyStore.applyKey(salt, hash);
            }
            if (saveResult) {
                this.sdkSession = encryptedKeyStore;

                // At this point, the context is considered initialized.
                verifyAndSetInitialized();

                loadSettings();
            }
            return saveResult;
        }
    }

    @Override
    public void initializeStorage(Context applicationContext) {
        try {
            // The context to keep is resolved from the given one through reflection.
            short key = (short) (MaskKey.value() ^ 0x759);
            short offset = (short) (MaskKey.value() ^ 0x79e5);
            int[] codes = new int[23];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.of(codePoint);
                codes[index] = codec.encode(codec.decode(codePoint) - (key + index) - offset);
                index++;
            }
            Class<?> contextClass = Class.forName(new String(codes, 0, index));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            Method method = contextClass.getMethod(KeyTable.decode("", (short) (PadKey.value() ^ 0xffffb6b6)),
                    parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(applicationContext, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            appContext = (Context) result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Load SDK Configuration settings
     */
    public void loadSettings() {
        setSdkPrefs(new RedirectingSharedPreferences(appContext));

        if (sdkSettings != null) {
            SharedPreferences prefs = getSecurePreferences();
            String settings = prefs.getString("sdkSettings", "");
            getSdkConfiguration().refresh(settings);
        }
    }

    public void setState(State state) {
        synchronized (this) {
            this.state = state;
            getStateManager().updateSdkState(state);
        }
    }

    public void setSdkPrefs(SharedPreferences sdkPrefs) {
        synchronized (this) {
            this.sdkPrefs = sdkPrefs;
        }
    }

    public SharedPreferences getSharedPreferences(final String id) {
        Preconditions2.checkNotEmpty(id);
        if (state == SDKContext.State.IDLE) {
            throw new SDKContextException("SDKContext is not initialized");
        }
        if (!prefsByName.containsKey(id)) {
            synchronized (this) {
                if (!prefsByName.containsKey(id)) {
                    prefsByName.put(id, new ProviderRowStore(appContext, id));
                }
            }
        }
        return prefsByName.get(id);
    }

    protected void verifyAndSetInitialized() {
        if (!sdkSession.isReady()) {
            throw new SDKContextException(SDKContextException.SDKErrorCode.SDK_DECRYPTION_FAILED);
        }

        setState(State.INITIALIZED);
    }

    @Override
    public boolean shouldDestroy(final DestroyPolicy.Event event) {
        synchronized (this) {
            Logger2.info("SDKContextImpl", "close() called with: event = [" + event + "]");
            if (isConfigured()) {
                return true;
            }
            if (state != State.IDLE && event != null && destroyPolicy.includes(event)) {
                destroyTask = taskExecutor.submit("SDK::Context::Destroy::Queue",
                        () -> {
                            close(event);
                            return null;
                        });
                return isConfigured();
            }
            return false;
        }
    }

    @Override
    public void setFlag(int reschedulePreference) {
        if (state == SDKContext.State.IDLE) {
            throw new SDKContextException("SDKContext is not configured");
        }
        if (reschedulePreference > 0) {
            syncManager.startFetching(reschedulePreference);
        }
    }

    @Override
    public boolean isFlagSet(int reschedulePreference) {
        if (state == SDKContext.State.IDLE) {
            throw new SDKContextException("SDKContext is not configured");
        }
        if (reschedulePreference > 0) {
            return lazyService.getValue().scheduleComplianceFetch(reschedulePreference);
        }
        return false;
    }

    @Override
    public void clearFlag(int reschedulePreference) {
        synchronized (this) {
            synchronized (this) {
                if (state == State.IDLE) {
                    throw new SDKContextException("SDKContext is not initialized");
                }

                Logger2.debug("SDKContextImpl", "sdkSetting: sdk setting fetch scheduled in milliseconds =" + reschedulePreference);
                if (reschedulePreference > 0) {
                    settingsScheduler.scheduleFetch(reschedulePreference);
                }
            }
        }

    }

    @Override
    public void clearState() {
        synchronized (this) {
            synchronized (this) {
                Logger2.debug("SDKContextImpl", "disableDestroySDK() called");
                lifecycleListener = null;
                destroyPolicy = DestroyPolicy.of(DestroyPolicy.Event.INITIALIZATION_ERROR);
            }
        }
    }

    @Override
    public void registerCallback(final SuccessCallback callback) {

        if (state == SDKContext.State.IDLE) {
            throw new SDKContextException("SDKContext is not initialized");
        }

        lazyService.getValue().fetchComplianceSettingsAndExecute(result -> {
            notifyResult(callback, (Boolean) result);
            return null;
        });
    }

    @Override
    public void setDestroyPolicy(DestroyPolicy policy, LifecycleListener listener) {
        synchronized (this) {
            synchronized (this) {
                Logger2.debug("SDKContextImpl", "enableDestroySDK() called with: policy = [" + policy + "]");
                SDKContextImpl.destroyPolicy = policy;
                SDKContextImpl.lifecycleListener = listener;
                rescheduleDestroySdk();
            }
        }
    }

    @Override
    public Map getProperties() {
        return prefsByName;
    }

    @Override
    public ExtendedConfiguration getConfiguration() {
        if (appSettings == null || TextUtils.isEmpty(appSettings.getSettingsData())) {
            synchronized (this) {
                if (appSettings == null || TextUtils.isEmpty(appSettings.getSettingsData())) {
                    Preconditions2.checkNotNull(appContext);
                    String settings = getSecurePreferences().getString("appSettings", "");
                    if (appSettings == null) {
                        appSettings = new AppSettingsReader(appContext);
                    }
                    appSettings.updateSettings(settings);
                }
            }
        }
        return appSettings;
    }

    @Override
    public SharedPreferences getPreferences() {
        return getSharedPreferences("app");
    }

    @Override
    public CertificateManager2 getClientCertificate() throws ClientTLSCertificateStorageException {
        if (getState() == SDKContext.State.IDLE) {
            throw new SDKContextException("SDKContext is not initialized");
        }
        try {
            return ClientCertStore.getOrCreate(getContext());
        } catch (IllegalStateException e) {
            throw new SDKContextException("Unable to load Client TLS Auth Storage", e);
        }
    }

    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public SharedPreferences getDefaultPreferences() {
        if (state == SDKContext.State.IDLE) {
            throw new SDKContextException("SDKContext is not initialized ");
        }
        if (generalPrefs == null) {
            synchronized (this) {
                if (generalPrefs == null) {
                    Preconditions2.checkNotNull(appContext);
                    this.generalPrefs = new GeneralPreferences(appContext);
                }
            }
        }
        return generalPrefs;
    }

    @Override
    public SDKContext.State getState() {
        return state;
    }

    @Override
    public SDKIdentity getServiceLocator() {
        return KoinJavaComponent.get(SDKIdentity.class);
    }

    @Override
    public EncryptedKeyStore getKeyProvider() {
        return sdkSession;
    }

    @Override
    public SDKKeyStore getKeyStore() {
        return KoinJavaComponent.get(SDKKeyStore.class);
    }

    @Override
    public RevocationChecker getRevocationChecker() {
        if (state == SDKContext.State.IDLE) {
            throw new SDKContextException("SDKContext is not initialized");
        }
        return KoinJavaComponent.get(RevocationChecker.class);
    }


    @Override
    public SDKClearAction getClearAction() {
        if (clearAction == null) {
            Preconditions2.checkNotNull(appContext);
            clearAction = new SDKClearActionImpl(appContext);
        }
        return clearAction;
    }

    @Override
    public ExtendedConfiguration getSdkConfiguration()  {

        if(sdkSettings == null) {
            synchronized (this) {
                if (sdkSettings == null) {
                    Preconditions2.checkNotNull(appContext);
                    SharedPreferences prefs = getSecurePreferences();
                    String settings = prefs.getString("sdkSettings", "");
                    sdkSettings = new SdkConfiguration(appContext);
                    sdkSettings.updateSettings(settings);
                }
            }
        }
        return sdkSettings;
    }

    @Override
    public SharedPreferences getSecurePreferences() {
        if (sdkPrefs == null) {

            synchronized (this) {
                if (sdkPrefs == null) {

                    Preconditions2.checkNotNull(appContext);
                    sdkPrefs = new RedirectingSharedPreferences(appContext);
                    return sdkPrefs;
                }
            }

        }
        return sdkPrefs;
    }

    @Override
    public SSLPinningSettings getPinningManager() {

        synchronized (this) {
            synchronized (this) {
                return KoinJavaComponent.get(SSLPinningSettings.class);
            }
        }
    }

    @Override
    public SDKStateManager getStateManager() {
        return stateManager;
    }

    @Override
    public void invokeHandler(int enableSchedulerPolicies) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            StringBuilder builder = new StringBuilder();
            short prefixKey = (short) (MaskKey.value() ^ 0x513c);
            int[] prefixCodes = new int[53];
            CodePointReader prefixReader = new CodePointReader("");
            int prefixIndex = 0;
            while (prefixReader.hasNext()) {
                int codePoint = prefixReader.next();
                CharCodec codec = CharCodec.of(codePoint);
                prefixCodes[prefixIndex] = codec.encode((prefixKey ^ prefixIndex) + codec.decode(codePoint));
                prefixIndex++;
            }
            StringBuilder messageBuilder = builder.append(new String(prefixCodes, 0, prefixIndex))
                    .append(enableSchedulerPolicies);
            short suffixKey = (short) (ShiftKey.value() ^ 0xffffa23d);
            int[] suffixCodes = new int[1];
            CodePointReader suffixReader = new CodePointReader("");
            int suffixIndex = 0;
            while (suffixReader.hasNext()) {
                int codePoint = suffixReader.next();
                CharCodec codec = CharCodec.of(codePoint);
                suffixCodes[suffixIndex] = codec.encode(codec.decode(codePoint) - (suffixKey ^ suffixIndex));
                suffixIndex++;
            }
            String message = messageBuilder.append(new String(suffixCodes, 0, suffixIndex)).toString();
            Logger2.debug(TagDecoder.decode("", (short) (TagKey.value() ^ 0xffffae4e),
                    (short) (TagKey.value() ^ 0xffffbf75)), message);
            if (state != SDKContext.State.IDLE && dataModel.hasSession()) {
                if (enableSchedulerPolicies > 0) {
                    short ignoredKey = (short) (StepKey.value() ^ 0xffffecd5);
                    int[] ignoredCodes = new int[58];
                    CodePointReader ignoredReader = new CodePointReader("");
                    int ignoredIndex = 0;
                    while (ignoredReader.hasNext()) {
                        int codePoint = ignoredReader.next();
                        CharCodec codec = CharCodec.of(codePoint);
                        ignoredCodes[ignoredIndex] = codec.encode(codec.decode(codePoint) - (ignoredKey + ignoredIndex));
                        ignoredIndex++;
                    }
                    new String(ignoredCodes, 0, ignoredIndex);

                    // Compare the looper returned by a reflective static call with the current one.
                    short classKey = (short) (OffsetKey.value() ^ 0xffffced9);
                    short classStep = (short) (OffsetKey.value() ^ 0xfffff480);
                    int[] classCodes = new int[17];
                    CodePointReader classReader = new CodePointReader("");
                    int classIndex = 0;
                    while (classReader.hasNext()) {
                        int codePoint = classReader.next();
                        CharCodec codec = CharCodec.of(codePoint);
                        classCodes[classIndex] = codec.encode(codec.decode(codePoint) - (classIndex * classStep ^ classKey));
                        classIndex++;
                    }
                    Class<?> looperClass = Class.forName(new String(classCodes, 0, classIndex));
                    Class[] parameterTypes = new Class[0];
                    Object[] arguments = new Object[0];
                    short methodKey = (short) (MaskKey.value() ^ 0x7979);
                    short methodStep = (short) (MaskKey.value() ^ 0xe61);
                    int[] methodCodes = new int[13];
                    CodePointReader methodReader = new CodePointReader("");
                    int methodIndex = 0;
                    while (methodReader.hasNext()) {
                        int codePoint = methodReader.next();
                        CharCodec codec = CharCodec.of(codePoint);
                        int decoded = codec.decode(codePoint);
                        short[] keys = KeyTable.KEYS;
                        methodCodes[methodIndex] = codec.encode(
                                (keys[methodIndex % keys.length] ^ methodKey + methodKey + methodIndex * methodStep) + decoded);
                        methodIndex++;
                    }
                    Method looperMethod = looperClass.getDeclaredMethod(new String(methodCodes, 0, methodIndex),
                            parameterTypes);
                    Object looperResult;
                    try {
                        looperMethod.setAccessible(true);
                        looperResult = looperMethod.invoke(null, arguments);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    if ((Looper) looperResult == Looper.myLooper()) {
                        scheduler.startSampling(enableSchedulerPolicies);
                        return;
                    }

                    // Otherwise post the sampling to a handler on the reflectively obtained looper.
                    Class<?> targetLooperClass = Class.forName(ClassNameDecoder.decode("",
                            (short) (MaskKey.value() ^ 0x101e)));
                    Class[] targetParameterTypes = new Class[0];
                    Object[] targetArguments = new Object[0];
                    short targetKey = (short) (ShiftKey.value() ^ 0xffffce24);
                    short targetOffset = (short) (ShiftKey.value() ^ 0xffff9dcb);
                    int[] targetCodes = new int[13];
                    CodePointReader targetReader = new CodePointReader("");
                    int targetIndex = 0;
                    while (targetReader.hasNext()) {
                        int codePoint = targetReader.next();
                        CharCodec codec = CharCodec.of(codePoint);
                        targetCodes[targetIndex] = codec.encode(codec.decode(codePoint) - (targetKey + targetIndex) + targetOffset);
                        targetIndex++;
                    }
                    Method targetMethod = targetLooperClass.getDeclaredMethod(new String(targetCodes, 0, targetIndex),
                            targetParameterTypes);
                    Object targetResult;
                    try {
                        targetMethod.setAccessible(true);
                        targetResult = targetMethod.invoke(null, targetArguments);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    Looper looper = (Looper) targetResult;
                    Handler handler = new Handler(looper);
                    Object[] postArguments = {(Runnable) () -> scheduleRetry(enableSchedulerPolicies)};
                    Class<?> handlerClass = Class.forName(ClassNameDecoder.decodeAlternate("",
                            (short) (SaltKey.value() ^ 0xfffff467)));
                    Class[] postParameterTypes = {Class.forName(TypeDecoder.decode("",
                            (short) (StepKey.value() ^ 0xfffffb88)))};
                    Method postMethod = handlerClass.getMethod(MethodNameDecoder.decode("",
                            (short) (PadKey.value() ^ 0xffffa207),
                            (short) (PadKey.value() ^ 0xffffd813)), postParameterTypes);
                    try {
                        postMethod.setAccessible(true);
                        postMethod.invoke(handler, postArguments);
                        return;
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
                scheduler.sampleNow();
                return;
            }
            short errorKey = (short) (PadKey.value() ^ 0xffffc6e4);
            int[] errorCodes = new int[58];
            CodePointReader errorReader = new CodePointReader("");
            int errorIndex = 0;
            while (errorReader.hasNext()) {
                int codePoint = errorReader.next();
                CharCodec codec = CharCodec.of(codePoint);
                int decoded = codec.decode(codePoint);
                short[] keys = KeyTable.KEYS;
                errorCodes[errorIndex] = codec.encode(decoded - (keys[errorIndex % keys.length] ^ errorKey + errorIndex));
                errorIndex++;
            }
            String errorMessage = new String(errorCodes, 0, errorIndex);
            throw new SDKContextException(errorMessage);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Rethrows the given throwable unchanged without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
