/*
 * Finishes the login flow for the app through one process-wide instance that holds the application
 * context, the SDK context, the SDK data model and an optional saved launch intent. On setup
 * completion it marks the session as logged in, refreshes through LutManager, can initialise
 * operational data behind a config flag, moves the SDK state from INITIALIZED to CONFIGURED and
 * starts the next activity before finishing the current one. Every method forwards an integer code
 * to dispatch or route, which picks a switch case from the code's remainder by a divisor computed
 * at run time. Any exception from either switch is rethrown unchanged through sneakyThrow.
 */
package com.lanrilor.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrilor.obdato.ObdatoServiceClient;
import com.lanrilor.core.compliance.ComplianceViolationActivity;
import com.lanrilor.log.lut.LutManager;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.configuration.ProcessorProvider;
import com.lanrilor.sdk.configuration.ConfigFlags;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextException;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.SDKContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.ws1.xsw.settings.Settings;

import app.util.ComplianceManager;
import app.util.Logger2;
import org.koin.java.KoinJavaComponent;
import app.unenroll.HmacRefreshObserver;
import app.session.SessionManager;
import app.di2.KoinSetup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import decode.CharCursor;
import app.loader.KeyCache;
import decode.KeyCodec;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import decode.NameCodec;
import decode.PairCodec;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import decode.ShiftKey;
import decode.ShortCodec;
import app.loader.StringTables;
import app.loader.TextCodec;
import app.loader.Transform;

/**
 * The SDK reports key store results through onSuccess and onFailed, which forward their arguments
 * to route like every other instance method here.
 */
public class LoginFlowManager implements AwSdkContextImpl.KeyStoreCallback {

    /**
     * Set once in the constructor from a reflective call on the context passed in; the completion
     * and compliance cases use it for the SessionManager lookup, the HmacRefreshObserver check and
     * a reflective intent call.
     */
    private Context appContext;
    private final SDKContext sdkContext;
    private final SDKDataModel dataModel;
    /**
     * Created lazily under the class lock; whichever context reaches it first fixes appContext for
     * the rest of the process, and later contexts are ignored.
     */
    private static LoginFlowManager instance;
    /**
     * When set, this intent is started as stored and takes the place of any intent passed to the
     * launch case.
     */
    private Intent savedIntent;

    /**
     * Resolves sdkContext and dataModel first, then either sets appContext and returns or throws;
     * a null context always ends in ExceptionInInitializerError, so the first getInstance call
     * must pass a real context.
     */
    private LoginFlowManager(Context context) {
        sdkContext = SDKContextHolder.getInstance();
        dataModel = KoinJavaComponent.get(SDKDataModel.class);

        try {
            if (context != null) {
                // Looks up a no-argument method reflectively and keeps its result as the context.
                short key = (short) (SecureSeed.value() ^ 0xffff8078);
                // Both key and offset come from SecureSeed at run time and are cut to short, so
                // only their low 16 bits affect the per-character shift below.
                short offset = (short) (SecureSeed.value() ^ 0xfffffa06);
                // The buffer holds 23 code points, which bounds the length of the class name this
                // loop can build.
                int[] codePoints = new int[23];
                CharCursor cursor = new CharCursor("");
                int length = 0;
                while (cursor.hasNext()) {
                    int ch = cursor.next();
                    Transform transform = Transform.of(ch);
                    // Each character is mapped by its Transform to a code, moved down by key plus
                    // its index and up by offset, then mapped back; the index term makes equal
                    // characters at different positions shift by different amounts.
                    codePoints[length] = transform.fromCode(transform.toCode(ch) - (key + length) + offset);
                    length++;
                }
                // Class.forName throws ClassNotFoundException if the built name does not resolve;
                // that checked exception leaves through sneakyThrow without wrapping.
                Class<?> contextClass = Class.forName(new String(codePoints, 0, length));
                Class[] parameterTypes = new Class[0];
                Object[] arguments = new Object[0];
                short methodKey = (short) (SecureEntropy.value() ^ 0x1f2e);
                int[] nameCodePoints = new int[21];
                CharCursor nameCursor = new CharCursor("");
                int nameLength = 0;
                while (nameCursor.hasNext()) {
                    int ch = nameCursor.next();
                    Transform transform = Transform.of(ch);
                    // The method name is built by adding three times methodKey plus the index to
                    // each character's code.
                    nameCodePoints[nameLength] = transform.fromCode(methodKey + methodKey + methodKey + nameLength + transform.toCode(ch));
                    nameLength++;
                }
                // getMethod finds only public methods, inherited ones included, and the empty
                // parameterTypes array selects the no-argument overload.
                Method method = contextClass.getMethod(new String(nameCodePoints, 0, nameLength), parameterTypes);
                Object result;
                try {
                    method.setAccessible(true);
                    result = method.invoke(context, arguments);
                } catch (InvocationTargetException e) {
                    // Unwrapping InvocationTargetException lets the caller see the invoked
                    // method's own exception instead of the reflection wrapper.
                    throw e.getCause();
                }
                // A return value that is not a Context fails here with ClassCastException.
                appContext = (Context) result;
                // Returning here skips the error path below, which runs only for a null context.
                return;
            }
            short key = (short) (SecureEntropy.value() ^ 0x6040);
            int[] codePoints = new int[23];
            CharCursor cursor = new CharCursor("");
            int length = 0;
            while (cursor.hasNext()) {
                int ch = cursor.next();
                Transform transform = Transform.of(ch);
                // The message is built by adding key plus the index to each character's code.
                codePoints[length] = transform.fromCode(key + length + transform.toCode(ch));
                length++;
            }
            String message = new String(codePoints, 0, length);
            // ExceptionInInitializerError is an Error, so callers' catch (Exception) blocks do not
            // stop it.
            throw new ExceptionInInitializerError(message);
        } catch (Throwable throwable) {
            // Catches the deliberate error above as well as any reflection failure and rethrows
            // each one as is.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Only forwards a fixed code to route; the case it reaches depends on the divisor route
     * computes at run time.
     */
    private void onSetupComplete() {
        route(406622);
    }

    private void prepareLogin() {
        route(490031);
    }

    /**
     * static synchronized locks LoginFlowManager.class, the same monitor the singleton case in
     * dispatch takes, so the nested lock is reentrant and never blocks itself.
     */
    public static synchronized LoginFlowManager getInstance(Context context) {
        return (LoginFlowManager) dispatch(291938, context);
    }

    private static void logCode(int code) {
        dispatch(177253, code);
    }

    /**
     * The cast passes through null, so a case that returns nothing gives a null intent.
     */
    private Intent getPendingIntent() {
        return (Intent) route(390987);
    }

    // The call code is reduced by a runtime modulus to select the action.
    public static Object dispatch(int code, Object... args) {
        // The divisor is KeyState.resolveHash() XOR a constant. Java's remainder takes the sign of
        // the dividend, and every code this file passes is positive, so the selector is never
        // negative.
        switch (code % (KeyState.resolveHash() ^ 0xb8593bd3)) {
            case 11:
                // args[0] must be an Integer; it is logged as a decimal string under an empty tag.
                Logger2.info("", "" + ((Integer) args[0]).intValue());
                return null;
            case 10: {
                Context context = (Context) args[0];
                LoginFlowManager result;
                synchronized (LoginFlowManager.class) {
                    // Builds the instance only on the first call; every later call returns the
                    // same object whatever context it passes.
                    if (instance == null) {
                        instance = new LoginFlowManager(context);
                    }
                    result = instance;
                }
                return result;
            }
            case 6:
                // logCode calls dispatch again with its own fixed code, so the case that code
                // reaches decides what happens next.
                logCode((Integer) args[0]);
                return null;
            default:
                // Any remainder that matches no case does nothing and returns null, which callers
                // that cast the result receive as null.
                return null;
        }
    }

    // The call code is reduced by a runtime modulus to select the action.
    private Object route(int code, Object... args) {
        try {
            // Uses the same runtime divisor as dispatch; checked exceptions thrown by the
            // reflective steps in any case end in the catch at the bottom.
            switch (code % (KeyState.resolveHash() ^ 0xb8593bd3)) {
                case 1:
                    // Stays null until the copy case below has stored an intent.
                    return this.savedIntent;
                case 2: {
                    Intent intent = (Intent) args[0];
                    // Stores a copy made with the Intent copy constructor, so later changes to the
                    // caller's intent object do not reach the saved one.
                    this.savedIntent = new Intent(intent);
                    return null;
                }
                case 3: {
                    Activity activity = (Activity) args[0];
                    Intent intent = (Intent) args[1];
                    Intent target = this.savedIntent;
                    // Fails when there is neither a saved intent nor a caller intent, even if a
                    // pending launch intent exists.
                    if (target == null && intent == null) {
                        throw new RuntimeException("");
                    }
                    if (target == null) {
                        // A non-null pending launch intent replaces the caller's intent; when it
                        // is null, the caller's intent is used.
                        Intent pendingIntent = getPendingIntent();
                        if (pendingIntent != null) {
                            intent = pendingIntent;
                        }
                        // Extras from the intent that started the current activity are merged into
                        // the target, so its start values carry over.
                        if (activity.getIntent().getExtras() != null) {
                            intent.putExtras(activity.getIntent().getExtras());
                        }
                        // setDataAndType sets both fields together, so data or type already on the
                        // target is replaced even when the activity's intent has none.
                        intent.setDataAndType(activity.getIntent().getData(), activity.getIntent().getType());
                        target = intent;
                    }
                    // A saved intent is started exactly as stored, without merging extras, data or
                    // type.
                    activity.startActivity(target);
                    return null;
                }
                case 4:
                    // Forwards to completeSetup with clearState fixed to true.
                    completeSetup((Activity) args[0], true);
                    return null;
                case 5: {
                    Activity activity = (Activity) args[0];
                    // args[1] must be a Boolean; a null value fails when it is unboxed.
                    boolean clearState = (Boolean) args[1];
                    SessionManager sessionManager = SessionManager.getInstance(this.appContext);
                    // Marks login as no longer required before the remaining steps run.
                    sessionManager.setLoginRequired(false);
                    if (clearState) {
                        // Only clearState true activates the session; with false, the
                        // login-required flag is still cleared.
                        sessionManager.activateSession();
                    }
                    this.dataModel.setUserLoggedIn(true);
                    prepareLogin();
                    short messageKey = (short) (SecureSeed.value() ^ 0xffff9b2f);
                    int[] messageCodePoints = new int[31];
                    CharCursor messageCursor = new CharCursor("");
                    int messageLength = 0;
                    while (messageCursor.hasNext()) {
                        int ch = messageCursor.next();
                        Transform transform = Transform.of(ch);
                        // The log message is built by moving each character's code down by twice
                        // messageKey plus its index.
                        messageCodePoints[messageLength] = transform.fromCode(transform.toCode(ch) - (messageKey + messageKey + messageLength));
                        messageLength++;
                    }
                    String message = new String(messageCodePoints, 0, messageLength);
                    // This tag is reused for the error logs later in this case.
                    String tag = ShortCodec.decode("", (short) (KeyCache.value() ^ 0xffffde15));
                    Logger2.info(tag, message);
                    // The refresh callback passes each value back through dispatch with a fixed
                    // code, so its handling follows the same remainder rule.
                    LutManager.refresh(value -> dispatch(67775, value));
                    // The application object must implement ProcessorProvider; otherwise
                    // ClassCastException leaves through sneakyThrow and every later step,
                    // activity.finish() included, is skipped.
                    ConfigFlags flags = ((ProcessorProvider) activity.getApplication()).getFlags();
                    // A null flags object or a disabled flag skips the whole operational-data
                    // block.
                    if (flags != null && flags.isFlagEnabled(KeyCodec.decode("", (short) (SecureEntropy.value() ^ 0x5057)))) {
                        Settings.getByName(NameCodec.decode("",
                                (short) (LazySequence.value() ^ 0xffffcd0c), (short) (LazySequence.value() ^ 0xffffcf18)));
                        OperationalDataInitializer initializer = OperationalDataInitializer.INSTANCE;
                        short classKey = (short) (SecureEntropy.value() ^ 0x273d);
                        short classOffset = (short) (SecureEntropy.value() ^ 0x3582);
                        int[] classCodePoints = new int[23];
                        CharCursor classCursor = new CharCursor("");
                        int classLength = 0;
                        while (classCursor.hasNext()) {
                            int ch = classCursor.next();
                            Transform transform = Transform.of(ch);
                            // The class name is built by adding classKey, classOffset and the
                            // index to each character's code.
                            classCodePoints[classLength] = transform.fromCode(classKey + classLength + transform.toCode(ch) + classOffset);
                            classLength++;
                        }
                        Class<?> activityClass = Class.forName(new String(classCodePoints, 0, classLength));
                        Class[] parameterTypes = new Class[0];
                        Object[] arguments = new Object[0];
                        Method method = activityClass.getMethod(StringTables.decodeWithKey("",
                                (short) (KeyState.resolveHash() ^ 0x6536)), parameterTypes);
                        Object result;
                        try {
                            method.setAccessible(true);
                            result = method.invoke(activity, arguments);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        // The Context returned by the reflective no-argument call on the activity
                        // is passed to the initializer with null as its second argument.
                        initializer.initialize((Context) result, null);
                    }
                    // The state moves forward only from INITIALIZED; any other state is left as it
                    // is.
                    if (this.sdkContext.getState() == SDKContext.State.INITIALIZED) {
                        ((SDKContextImpl) this.sdkContext).setState(SDKContext.State.CONFIGURED);
                    }
                    // The launch and setup-complete steps run only when the application context
                    // implements HmacRefreshObserver.
                    if (this.appContext instanceof HmacRefreshObserver) {
                        HmacRefreshObserver hmacRefreshObserver = (HmacRefreshObserver) this.appContext;
                        try {
                            // Clears the old flag, runs the handler for the active flag, then sets
                            // it; an SDKContextException at any step skips the rest but is only
                            // logged, so launchSession still runs.
                            this.sdkContext.clearFlag(hmacRefreshObserver.getClearedFlag());
                            this.sdkContext.invokeHandler(hmacRefreshObserver.getActiveFlag());
                            this.sdkContext.setFlag(hmacRefreshObserver.getActiveFlag());
                        } catch (SDKContextException e) {
                            short errorKey = (short) (ShiftKey.value() ^ 0xffffbeb8);
                            int[] errorCodePoints = new int[22];
                            CharCursor errorCursor = new CharCursor("");
                            int errorLength = 0;
                            while (errorCursor.hasNext()) {
                                int ch = errorCursor.next();
                                Transform transform = Transform.of(ch);
                                // Each character's code is moved down by errorKey XOR its index.
                                errorCodePoints[errorLength] = transform.fromCode(transform.toCode(ch) - (errorKey ^ errorLength));
                                errorLength++;
                            }
                            Logger2.error(tag, new String(errorCodePoints, 0, errorLength), e);
                        }
                        launchSession(activity, hmacRefreshObserver.getLaunchIntent());
                        // Forwards a fixed code to route only after the launch has been started.
                        onSetupComplete();
                    } else {
                        short warningKey = (short) (LazySequence.value() ^ 0xffffb77c);
                        short warningStep = (short) (LazySequence.value() ^ 0xffffec56);
                        int[] warningCodePoints = new int[69];
                        CharCursor warningCursor = new CharCursor("");
                        int warningLength = 0;
                        while (warningCursor.hasNext()) {
                            int ch = warningCursor.next();
                            Transform transform = Transform.of(ch);
                            // Each character's code is moved up by its index times warningStep,
                            // XOR warningKey; in this branch nothing is launched.
                            warningCodePoints[warningLength] = transform.fromCode((warningLength * warningStep ^ warningKey) + transform.toCode(ch));
                            warningLength++;
                        }
                        Logger2.error(tag, new String(warningCodePoints, 0, warningLength));
                    }
                    // Runs in both branches, after any launch has been started, so the current
                    // activity closes once the next is on its way.
                    activity.finish();
                    return null;
                }
                case 8: {
                    // When an intent is returned, a one-parameter method is found by name on a
                    // class named at run time and invoked on appContext with it.
                    Intent intent = ComplianceViolationActivity.resolveIntent();
                    if (intent != null) {
                        Context context = this.appContext;
                        Class<?> contextClass = Class.forName(StringTables.decodeWithKeys("",
                                (short) (SecureEntropy.value() ^ 0x6766), (short) (SecureEntropy.value() ^ 0xa08)));
                        // The parameter type is itself a class loaded by a name built at run time,
                        // so both lookups must resolve before the call.
                        Class[] parameterTypes = {Class.forName(TextCodec.decode("",
                                (short) (LazyRandom.value() ^ 0xffff9bad)))};
                        Object[] arguments = {intent};
                        Method method = contextClass.getMethod(PairCodec.decode("",
                                (short) (KeyCache.value() ^ 0xfffff301), (short) (KeyCache.value() ^ 0xffffe3ff)), parameterTypes);
                        try {
                            method.setAccessible(true);
                            method.invoke(context, arguments);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                    // Wipe actions run and compliance is registered whether or not an intent was
                    // found, always in that order.
                    ComplianceManager.handleWipeActions();
                    ComplianceManager.registerCompliance();
                    return null;
                }
                case 9:
                    try {
                        // Lets the catch below compile; the call may throw this exception undeclared.
                        if (false) {
                            throw (LanriLorSDKException) null;
                        }
                        ((ObdatoServiceClient.Helper) KoinSetup.resolve(ObdatoServiceClient.Helper.class))
                                .start();
                    } catch (LanriLorSDKException e) {
                        // A LanriLorSDKException from starting the helper is logged and not passed
                        // on.
                        Logger2.error("", "", e);
                    }
                    return null;
                case 12: {
                    // Reads SDKDataModel from Koin at call time rather than through the dataModel
                    // field.
                    SDKDataModel model = KoinJavaComponent.get(SDKDataModel.class);
                    Intent intent = model.getLaunchIntent();
                    // Clearing after the read makes the launch intent one-shot; a second call
                    // returns null until it is set again.
                    model.setLaunchIntent(null);
                    return intent;
                }
                case 3311:
                    // args[0] must be a LanriLorSDKException or null; it is logged with an empty
                    // tag.
                    Logger2.error("", (LanriLorSDKException) args[0]);
                    return null;
                case 3609: {
                    ((Integer) args[0]).getClass();
                    Object data = args[1];
                    return null;
                }
                default:
                    return null;
            }
        } catch (Throwable throwable) {
            // Checked exceptions from Class.forName, getMethod and the unwrapped causes leave here
            // as they are, undeclared.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Package-private; passes the activity and intent to route in that order, the order the launch
     * case reads them.
     */
    void launchSession(Activity activity, Intent intent) {
        route(406617, activity, intent);
    }

    public void startLogin(Activity activity) {
        route(41708, activity);
    }

    public void completeSetup(Activity activity, boolean clearState) {
        // The flag is boxed so route can read it back as args[1].
        route(443110, activity, Boolean.valueOf(clearState));
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        // Passes the SDK exception unchanged as the only argument.
        route(243109, e);
    }

    @Override
    public void onSuccess(int i, Object data) {
        // Boxes the result code so the case receiving it can read args[0] as an Integer.
        route(415436, Integer.valueOf(i), data);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown unchanged; the RuntimeException
        // return type only lets call sites write throw sneakyThrow(...) and satisfy the compiler.
        throw (T) thrown;
    }
}
