package com.lanrilor.sdk.configuration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.log.eventreporting.EventLogger;
import com.lanrilor.log.lut.LutManager;
import com.lanrilor.log.multipart.MultipartLogHandler;
import com.lanrilor.sdk.context.ContextMarker;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextException;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.vidm.VidmAccessChecker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.di2.KoinSetup;
import loader.BaseKey;
import loader.CharCodec;
import loader.CharCursor;
import loader.FallbackKey;
import loader.KeyedDecoder;
import loader.MaskKey;
import loader.NameDecoder;
import loader.OffsetKey;
import loader.PairDecoder;
import loader.PairKey;
import loader.ShiftKey;
import loader.StepKey;
import loader.StringDecoder;
import loader.SymbolDecoder;
import loader.TextDecoder;
import app.login.check.ServerConfigTask;
import app.scheduler.HandlerScheduler;
import task.TaskCallback;
import task.TaskExecutor;
import app.util.Logger2;

public class SettingsFetchHelper implements TaskCallback {
    private Context context;
    private HandlerScheduler scheduler;
    private final TaskExecutor taskDispatcher =
            new TaskExecutor();
    private final ConcurrentHashMap sdkListeners =
            new ConcurrentHashMap<>();
    private final ConcurrentHashMap appListeners =
            new ConcurrentHashMap<>();
    private final Object stateLock = new Object();
    private final Object listenerMarker = new Object();
    private final Handler handler;
    private boolean fetchInProgress;

    private final HandlerScheduler.Listener fetchCallback;

    public SettingsFetchHelper(Context context) {
        try {
            // Resolves the looper for the handler reflectively.
            Class<?> looperOwner = Class.forName(StringDecoder.decode("",
                    (short) (BaseKey.get() ^ 0xffff975a)));
            Class[] looperParamTypes = new Class[0];
            Object[] looperArgs = new Object[0];
            short looperSeed = (short) (BaseKey.get() ^ 0xffffee48);
            short looperStep = (short) (BaseKey.get() ^ 0xffffccb3);
            int[] looperName = new int[13];
            CharCursor looperCursor = new CharCursor("");
            int looperIndex = 0;
            while (looperCursor.hasNext()) {
                int codePoint = looperCursor.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.toValue(codePoint);
                short[] table = StringDecoder.KEY_TABLE;
                looperName[looperIndex] = codec.toCodePoint(value - (table[looperIndex % table.length] ^ looperIndex * looperStep + looperSeed));
                looperIndex++;
            }
            Method looperGetter = looperOwner.getDeclaredMethod(new String(looperName, 0, looperIndex), looperParamTypes);
            Object looperResult;
            try {
                looperGetter.setAccessible(true);
                looperResult = looperGetter.invoke(null, looperArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Looper looper =
                    (Looper) looperResult;
            handler = new Handler(looper);
            fetchInProgress = false;
            fetchCallback =
                    new HandlerScheduler.Listener() {
                        @Override
                        public void onTick() {
                            fetchSettings(SettingsFetchHelper.this.context, null);
                            loadConfigurations();
                            triggerVidmCheck();
                            sendPendingEvents();
                            Logger2.verbose("SDKFetchSettingHlpr",
                                    "When fetch interval to fetch reached");
                            LutManager.refresh(LutStatus -> logFetchStatus(LutStatus));
                        }

                        private static void logFetchStatus(int status) {
                            Logger2.verbose("SDKFetchSettingHlpr",
                                    "LUT fetch status is " + status);
                        }
                    };
            short contextClassSeed = (short) (ShiftKey.get() ^ 0xe9d);
            short contextClassStep = (short) (ShiftKey.get() ^ 0xf6e);
            int[] contextClassName = new int[23];
            CharCursor contextClassCursor = new CharCursor("");
            int contextClassIndex = 0;
            while (contextClassCursor.hasNext()) {
                int codePoint = contextClassCursor.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                contextClassName[contextClassIndex] = codec.toCodePoint(contextClassSeed + contextClassIndex + codec.toValue(codePoint) + contextClassStep);
                contextClassIndex++;
            }
            Class<?> contextClass = Class.forName(new String(contextClassName, 0, contextClassIndex));
            Class[] contextParamTypes = new Class[0];
            Object[] contextArgs = new Object[0];
            Method contextGetter = contextClass.getMethod(NameDecoder.decode("", (short) (MaskKey.get() ^ 0xffff9e6f)), contextParamTypes);
            Object contextResult;
            try {
                contextGetter.setAccessible(true);
                contextResult = contextGetter.invoke(context, contextArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            this.context = (Context) contextResult;
            taskDispatcher.setCallback(this);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private void loadConfigurations() {
        try {
            Class<?> providerOwner = Class.forName(TextDecoder.decode("", (short) (OffsetKey.get() ^ 0xffffd527)));
            Class[] providerParamTypes = new Class[0];
            Object[] providerArgs = new Object[0];
            short providerSeed = (short) (MaskKey.get() ^ 0xffffabf9);
            short providerStep = (short) (MaskKey.get() ^ 0xfffffb5a);
            int[] providerName = new int[21];
            CharCursor providerCursor = new CharCursor("");
            int providerIndex = 0;
            while (providerCursor.hasNext()) {
                int codePoint = providerCursor.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                providerName[providerIndex] = codec.toCodePoint((providerIndex * providerStep ^ providerSeed) + codec.toValue(codePoint));
                providerIndex++;
            }
            Method providerGetter = providerOwner.getMethod(new String(providerName, 0, providerIndex), providerParamTypes);
            Object provider;
            try {
                providerGetter.setAccessible(true);
                provider = providerGetter.invoke(context, providerArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if ((Context) provider instanceof ProcessorProvider) {
                Class<?> typeOwner = Class.forName(StringDecoder.unscramble("", (short) (OffsetKey.get() ^ 0xffffefef)));
                Class[] typeParamTypes = new Class[0];
                Object[] typeArgs = new Object[0];
                Method typeGetter = typeOwner.getMethod(KeyedDecoder.decode("",
                        (short) (PairKey.get() ^ 0xfffffc95), (short) (PairKey.get() ^ 0xffffdcdd)), typeParamTypes);
                Object typeSource;
                try {
                    typeGetter.setAccessible(true);
                    typeSource = typeGetter.invoke(context, typeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                String defaultConfigType =
                        ((ProcessorProvider) (Context) typeSource).getAppConfigType();
                Class<?> localeOwner = Class.forName(PairDecoder.decode("",
                        (short) (OffsetKey.get() ^ 0xffffcb05), (short) (OffsetKey.get() ^ 0xffffd158)));
                Class[] localeParamTypes = new Class[0];
                Object[] localeArgs = new Object[0];
                short localeSeed = (short) (ShiftKey.get() ^ 0x68c3);
                int[] localeName = new int[21];
                CharCursor localeCursor = new CharCursor("");
                int localeIndex = 0;
                while (localeCursor.hasNext()) {
                    int codePoint = localeCursor.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    localeName[localeIndex] = codec.toCodePoint(localeSeed + localeSeed + localeIndex + codec.toValue(codePoint));
                    localeIndex++;
                }
                Method localeGetter = localeOwner.getMethod(new String(localeName, 0, localeIndex), localeParamTypes);
                Object localeSource;
                try {
                    localeGetter.setAccessible(true);
                    localeSource = localeGetter.invoke(context, localeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                String defaultLocaleId =
                        ((ProcessorProvider) (Context) localeSource).getLocaleId();
                if (!TextUtils.isEmpty(defaultConfigType)) {
                    requestConfigFetch(null, defaultConfigType,
                            defaultLocaleId);
                    return;
                }
            }
            Logger2.debug(TextDecoder.decodePair("", (short) (PairKey.get() ^ 0xffffccd3), (short) (PairKey.get() ^ 0xffff8930)),
                    SymbolDecoder.decode("",
                    (short) (MaskKey.get() ^ 0xffffd2f0)));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Triggers the VIDM access check when conditional or work hour access is enabled.
     */
    private void triggerVidmCheck() {
        if (isIxraRiaEnabled()) {
            new VidmAccessChecker(context).check(new
                    SDKDataModelImpl());
        }
    }

    private void handleAppSettingsResult(TaskResult taskResult) {
        ExtendedConfiguration configuration =
                SDKContextHolder.getInstance().getConfiguration();
        if (taskResult.getSuccess()) {
            String xmlResponse =
                    taskResult.getData().toString();
            Logger2.debug("SDKFetchSettingHlpr",
                    "fetch App settings changed notifying and updating");
            configuration.refresh(xmlResponse);
        } else Logger2.warning("SDKFetchSettingHlpr",
                "fetch App settings fail.");
        dispatchToListeners(new HashSet<>(((AbstractMap) appListeners).keySet()),
                taskResult, configuration, false);
    }

    private void handleSdkSettingsResult(TaskResult taskResult) {
        Logger2.debug("SDKFetchSettingHlpr",
                "fetch SDK settings completed");
        fetchInProgress = false;
        ExtendedConfiguration sdkConfiguration =
                ((SDKContext)
                        KoinSetup.resolve(SDKContext.class)).getSdkConfiguration();
        if (taskResult.getSuccess()) {
            String xmlResponse =
                    taskResult.getData().toString();
            Logger2.debug("SDKFetchSettingHlpr",
                    "fetch SDK settings changed notifying and updating sdkConfiguration");
            sdkConfiguration.refresh(xmlResponse);
            boolean customValue = (Boolean)
                    sdkConfiguration.getCustomValue(MultipartLogHandler.getCustomSettingsDisabledKey(
                    ), Boolean.FALSE);
            ((SDKContext)
                    KoinSetup.resolve(SDKContext.class)).getSecurePreferences().edit().putBoolean("multi_part_custom_settings_disabled",
                    customValue).apply();
        } else Logger2.error("SDKFetchSettingHlpr",
                "fetch SDK settings fail.");
        dispatchToListeners(new HashSet<>(((AbstractMap) sdkListeners).keySet()),
                taskResult, sdkConfiguration, true);
    }

    private boolean isIxraRiaEnabled() {
        ConfigFlags flags =
                ((ProcessorProvider) context).getFlags();
        return flags != null && (flags.isSetOrDefault(
                "vidmIxraRia", false) || flags.isSetOrDefault(
                "workHourAccessEnabled", false));
    }

    private void notifyListeners(Set set, TaskResult taskResult, ExtendedConfiguration source, boolean type) {
        Iterator iterator = set.iterator();
        if (iterator.hasNext()) {
            iterator.next();
            if (taskResult.getSuccess()) {
                Logger2.debug("SDKFetchSettingHlpr",
                        "listener success notify");
                throw null;
            }
            throw null;
        }
    }

    private void dispatchToListeners(Set set, TaskResult taskResult, ExtendedConfiguration source, boolean type) {
        try {
            Runnable runnable = () -> notifyListeners(set, taskResult, source,
                    type);
            short handlerClassSeed = (short) (StepKey.get() ^ 0x125a);
            int[] handlerClassName = new int[18];
            CharCursor handlerClassCursor = new CharCursor("");
            int handlerClassIndex = 0;
            while (handlerClassCursor.hasNext()) {
                int codePoint = handlerClassCursor.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                handlerClassName[handlerClassIndex] = codec.toCodePoint(handlerClassSeed + handlerClassIndex + codec.toValue(codePoint));
                handlerClassIndex++;
            }
            Class<?> handlerClass = Class.forName(new String(handlerClassName, 0, handlerClassIndex));
            Class[] runnerParamTypes = {Class.forName(NameDecoder.decodePair("",
                    (short) (OffsetKey.get() ^ 0xfffffe7b), (short) (OffsetKey.get() ^ 0xffffbdcb)))};
            Object[] runnerArgs = {runnable};
            short runnerSeed = (short) (ShiftKey.get() ^ 0xad6);
            int[] runnerName = new int[4];
            CharCursor runnerCursor = new CharCursor("");
            int runnerIndex = 0;
            while (runnerCursor.hasNext()) {
                int codePoint = runnerCursor.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.toValue(codePoint);
                short[] table = StringDecoder.KEY_TABLE;
                runnerName[runnerIndex] = codec.toCodePoint(value - (table[runnerIndex % table.length] ^ runnerSeed + runnerIndex));
                runnerIndex++;
            }
            Method runnerMethod = handlerClass.getMethod(new String(runnerName, 0, runnerIndex), runnerParamTypes);
            try {
                runnerMethod.setAccessible(true);
                runnerMethod.invoke(handler, runnerArgs);
                return;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private void sendPendingEvents() {
        if (EventLogger.isInitialized()) {
            EventLogger.send();
        }
    }

    /**
     * Requests the app configuration of the given type.
     */
    public void requestConfigFetch(ContextMarker marker, String configType, String localeId) {
        if (TextUtils.isEmpty(configType)) {
            throw new SDKContextException(" configType must not be null");
        }
        if (marker != null && appListeners.get(marker) == null) {
            appListeners.put(marker, listenerMarker);
        }
        taskDispatcher.executeParallel(new ServerConfigTask(context, configType, localeId,
                true));
    }

    public void fetchSettings(Context context, ContextMarker marker) {
        try {
            synchronized (stateLock) {
                if (marker != null && sdkListeners.get(marker) == null) {
                    sdkListeners.put(marker, listenerMarker);
                }
                if (!fetchInProgress) {
                    fetchInProgress = true;
                    String configType;
                    if (context instanceof ProcessorProvider) {
                        configType = ((ProcessorProvider)
                                context).getSdkConfigType();
                    } else {
                        short fallbackSeed = (short) (FallbackKey.get() ^ 0xffffea0c);
                        short fallbackStep = (short) (FallbackKey.get() ^ 0xffffe3b8);
                        int[] fallbackName = new int[2];
                        CharCursor fallbackCursor = new CharCursor("\u000f\u000f");
                        int fallbackIndex = 0;
                        while (fallbackCursor.hasNext()) {
                            int codePoint = fallbackCursor.next();
                            CharCodec codec = CharCodec.forCodePoint(codePoint);
                            fallbackName[fallbackIndex] = codec.toCodePoint(codec.toValue(codePoint) - (fallbackSeed + fallbackIndex) - fallbackStep);
                            fallbackIndex++;
                        }
                        configType = new String(fallbackName, 0, fallbackIndex);
                    }
                    short contextClassSeed = (short) (StepKey.get() ^ 0x3693);
                    int[] contextClassName = new int[23];
                    CharCursor contextClassCursor = new CharCursor("");
                    int contextClassIndex = 0;
                    while (contextClassCursor.hasNext()) {
                        int codePoint = contextClassCursor.next();
                        CharCodec codec = CharCodec.forCodePoint(codePoint);
                        contextClassName[contextClassIndex] = codec.toCodePoint(codec.toValue(codePoint) - (contextClassSeed + contextClassSeed + contextClassIndex));
                        contextClassIndex++;
                    }
                    Class<?> contextClass = Class.forName(new String(contextClassName, 0, contextClassIndex));
                    Class[] contextParamTypes = new Class[0];
                    Object[] contextArgs = new Object[0];
                    Method contextGetter = contextClass.getMethod(SymbolDecoder.unscramble("",
                            (short) (OffsetKey.get() ^ 0xffffdba9)), contextParamTypes);
                    Object contextResult;
                    try {
                        contextGetter.setAccessible(true);
                        contextResult = contextGetter.invoke(this.context, contextArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    Context taskContext = (Context) contextResult;
                    taskDispatcher.enqueue(new ConfigurationTask(taskContext, true, configType));
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public void scheduleFetch(int fetchSettingsInterval) {
        if (scheduler == null) {
            scheduler = new HandlerScheduler(fetchCallback);
        }
        Logger2.debug("SDKFetchSettingHlpr",
                "Fetch settings scheduler will be triggered every " + fetchSettingsInterval + " milliseconds");
        long nowTime = System.currentTimeMillis()
                - SDKContextHolder.getInstance().getSecurePreferences().getLong("sdk_settings_fetch_time",
                        System.currentTimeMillis());
        if (nowTime > fetchSettingsInterval) {
            scheduler.scheduleImmediate(fetchSettingsInterval);
        } else scheduler.scheduleAfter(fetchSettingsInterval);
    }

    @Override
    public void onTaskComplete(String action, TaskResult result) {
        switch (action) {
            case
                    "com.lanrilor.core.login.ACTION_FETCH_APP_SETTINGS":
                handleAppSettingsResult(result);
                break;
            case "com.lanrilor.core.login.ACTION_FETCH_SDK_SETTINGS":
                handleSdkSettingsResult(result);
                break;

        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
