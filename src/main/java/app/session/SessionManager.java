/*
 * Tracks whether the user's session is valid, authenticated and unlocked, runs an inactivity
 * timer, and sends the user to login, passcode or authentication screens. getInstance lazily
 * creates one shared instance and registers it as a change listener, and each change schedules a
 * timer reset, throttled to one every ten seconds. checkSession is the main entry point: it either
 * locks and revalidates an invalid session, or restarts the timer and starts background settings
 * and compliance refreshes when their stored fetch times are older than the context's refresh
 * interval. When the timer fires, handleAuthenticationTimeOut deauthenticates, locks and
 * broadcasts a timeout. The session state itself lives in the shared data model.
 */
package app.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrilor.login.ui.activity.SDKAuthenticationActivity;
import com.lanrilor.login.ui.activity.SDKPasscodeActivity;
import com.lanrilor.login.ui.activity.SDKSplashActivity;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.login.ChangeListener;
import com.lanrilor.login.ListenerRegistry;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.lifecycle.DestroyPolicy;

import app.unenroll.HmacRefreshObserver;

import app.util.Logger2;

import app.di2.KoinSetup;

import app.scheduler.HandlerScheduler;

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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import compliance.ComplianceHelper;

import org.koin.java.KoinJavaComponent;

import task.queue.DefaultTasks;

import kotlin.Unit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SessionManager implements ChangeListener {
    private Context appContext;
    private boolean loginRequired;
    /**
     * Fires handleAuthenticationTimeOut once the passcode timeout passes without a reset.
     */
    private HandlerScheduler stateMachine;
    private ComplianceHelper sessionAuth;
    private SDKContext sdkContext;
    // Resets the authentication timer of the current instance
    private static Runnable refreshTask = () -> SessionManager.peekInstance().resetAuthenticationTimer();
    private HandlerScheduler.Listener stateListener;
    /**
     * Last auth type read from the policy; getAuthenticationType falls back to it when the policy
     * cannot be read, and it starts at 0.
     */
    private int authType;
    private SDKDataModel dataModel;
    private AwSdkContextImpl awSdkContext;
    /**
     * Shared instance set by getInstance; peekInstance and refreshTask read it without creating
     * it.
     */
    private static SessionManager instance;

    /**
     * Set to true by checkSession; nothing in this class sets it back to false.
     */
    private boolean authInProgress;

    /**
     * Stops a second compliance fetch from starting while one is running;
     * onComplianceSettingsFetched clears it.
     */
    private boolean complianceFetching;
    /**
     * Stops a second settings fetch from starting while one is running; FetchCallback clears it
     * through setSettingsFetching.
     */
    private boolean settingsFetching;

    /**
     * Static, so the ten-second throttle covers every caller; it starts at 0, so the first reset
     * always goes through.
     */
    private static long lastRunTime;

    /**
     * Without a logged-in user the full authentication screen is shown whatever the policy type.
     * Otherwise type 1 opens the passcode screen, types 2 and 3 open the authentication screen,
     * and any other type (including 0) opens nothing.
     */
    private void launchAuthentication(Activity activity) {
        int authenticationType = getAuthenticationType();
        if (!hasCredentials()) {
            startAuthenticationActivity(activity);
            return;
        }
        if (authenticationType == 1) {
            startPasscodeActivity(activity);
        } else if (authenticationType == 2 || authenticationType == 3) {
            startAuthenticationActivity(activity);
        }
    }

    private void startAuthenticationTimer() {
        // The delay is the policy timeout in minutes times 60000, so a 5-minute policy schedules
        // the timeout 300000 ms ahead.
        this.stateMachine.scheduleAfter(getTimeoutMillis());
    }

    /**
     * Marks authentication as in progress and reads the three session flags. If the session is
     * invalid and either authentication is enabled or the session is not unlocked, it locks, stops
     * the timer and revalidates. Otherwise it makes sure a timer is pending and starts any due
     * settings or compliance refresh.
     */
    public void checkSession(Activity activity) {
        // Builds the log tag one character at a time: each code point is shifted by a key and by
        // its position times a step, both taken from a runtime seed.
        short tagKey = (short) (EntropyGenerator.seed() ^ 0xffffb21f);
        short tagStep = (short) (EntropyGenerator.seed() ^ 0xffffe446);
        int[] tagChars = new int[19];
        CharCursor tagCursor = new CharCursor("");
        int tagLength = 0;
        while (tagCursor.hasNext()) {
            int next = tagCursor.next();
            Transform transform = Transform.of(next);
            tagChars[tagLength] = transform.fromValue(transform.toValue(next) - (tagLength * tagStep ^ tagKey));
            tagLength++;
        }
        String tag = new String(tagChars, 0, tagLength);
        // Set before any check runs, so the flag is already true while the validation below
        // launches a screen.
        setAuthInProgress(true);
        try {
            boolean sessionValid = isSessionValid();
            boolean authDisabled = getAuthenticationType() == 0;
            boolean sessionUnlocked = isSessionUnlocked();

            // The format string is rebuilt the same way, adding a value from a shared lookup table
            // chosen by the character's position.
            short formatKey = (short) (LazyRandom.seed() ^ 0xffffc4a5);
            short formatStep = (short) (LazyRandom.seed() ^ 0xffffc41a);
            int[] formatChars = new int[41];
            CharCursor formatCursor = new CharCursor("");
            int formatLength = 0;
            while (formatCursor.hasNext()) {
                int next = formatCursor.next();
                Transform transform = Transform.of(next);
                int value = transform.toValue(next);
                short[] table = StringTables.table;
                formatChars[formatLength] = transform.fromValue((table[formatLength % table.length] ^ formatKey + formatKey + formatLength * formatStep) + value);
                formatLength++;
            }
            String format = new String(formatChars, 0, formatLength);
            // The three values are logged in this order: valid, auth disabled, unlocked.
            Logger2.log(tag, String.format(format, sessionValid, authDisabled, sessionUnlocked));

            // For example, valid false, auth type 0 and unlocked true skips this branch and keeps
            // the session running. Valid false with auth type 1 always locks and revalidates.
            if (!sessionValid && (!authDisabled || !sessionUnlocked)) {
                String message = ReflectionUtil.unmask("", (short) (SecureEntropy.seed() ^ 0xfffffc9b));
                Logger2.log(tag, message);
                lockSession();
                // lockSession only stops the timer when the policy auth type is active, so the
                // timer is stopped here as well to cover the other case.
                stopAuthenticationTimer();
                validateSession(activity);
                return;
            }

            short detailKey = (short) (MersenneTwister.seed() ^ 0xffffde98);
            short detailShift = (short) (MersenneTwister.seed() ^ 0xffffc35c);
            int[] detailChars = new int[31];
            CharCursor detailCursor = new CharCursor("");
            int detailLength = 0;
            while (detailCursor.hasNext()) {
                int next = detailCursor.next();
                Transform transform = Transform.of(next);
                detailChars[detailLength] = transform.fromValue(transform.toValue(next) - (detailKey + detailLength) + detailShift);
                detailLength++;
            }
            String detail = new String(detailChars, 0, detailLength);
            Logger2.log(tag, detail);
            // Starts a timer only if none is pending, so repeated checks do not push back a
            // timeout that is already running.
            if (!stateMachine.hasPending()) {
                resetAuthenticationTimer();
            }

            // Resolves a class and a no-argument method by name at runtime and calls the method on
            // the activity; the result is used as the Context for the refresh checks below.
            String ownerClassName = ReflectionUtil.unscramble("", (short) (MersenneTwister.seed() ^ 0xffffdfba));
            Class<?> ownerClass = Class.forName(ownerClassName);

            short nameKey = (short) (LazySequence.seed() ^ 0xffffcd37);
            int[] nameChars = new int[21];
            CharCursor nameCursor = new CharCursor("");
            int nameLength = 0;
            while (nameCursor.hasNext()) {
                int next = nameCursor.next();
                Transform transform = Transform.of(next);
                nameChars[nameLength] = transform.fromValue(nameKey + nameLength + transform.toValue(next));
                nameLength++;
            }
            String methodName = new String(nameChars, 0, nameLength);
            Method contextMethod = ownerClass.getMethod(methodName);
            Object result;
            try {
                contextMethod.setAccessible(true);
                result = contextMethod.invoke(activity);
            } catch (InvocationTargetException e) {
                // Rethrows the invoked method's own exception instead of the reflection wrapper.
                throw e.getCause();
            }
            Context context = (Context) result;
            SharedPreferences preferences = sdkContext.getSecurePreferences();

            short settingsKeyOffset = (short) (SecureSeed.seed() ^ 0xffffdc84);
            short settingsKeyShift = (short) (SecureSeed.seed() ^ 0xffffa6c3);
            int[] settingsKeyChars = new int[23];
            CharCursor settingsKeyCursor = new CharCursor("");
            int settingsKeyLength = 0;
            while (settingsKeyCursor.hasNext()) {
                int next = settingsKeyCursor.next();
                Transform transform = Transform.of(next);
                settingsKeyChars[settingsKeyLength] = transform.fromValue(settingsKeyOffset + settingsKeyLength + transform.toValue(next) - settingsKeyShift);
                settingsKeyLength++;
            }
            String settingsFetchKey = new String(settingsKeyChars, 0, settingsKeyLength);
            // A missing stored time reads as 0, which makes the refresh due as soon as the current
            // time exceeds the refresh interval.
            long settingsFetchTime = preferences.getLong(settingsFetchKey, 0L);
            SharedPreferences preferences1 = sdkContext.getSecurePreferences();

            short complianceKeyOffset = (short) (LazySequence.seed() ^ 0xffff9c6c);
            int[] complianceKeyChars = new int[30];
            CharCursor complianceKeyCursor = new CharCursor("");
            int complianceKeyLength = 0;
            while (complianceKeyCursor.hasNext()) {
                int next = complianceKeyCursor.next();
                Transform transform = Transform.of(next);
                int value = transform.toValue(next);
                short[] table = StringTables.table;
                complianceKeyChars[complianceKeyLength] = transform.fromValue(value - (table[complianceKeyLength % table.length] ^ complianceKeyOffset + complianceKeyLength));
                complianceKeyLength++;
            }
            String complianceFetchKey = new String(complianceKeyChars, 0, complianceKeyLength);
            long complianceFetchTime = preferences1.getLong(complianceFetchKey, 0L);
            // Settings and compliance refreshes are checked separately; each has its own in-flight
            // flag and stored time.
            refreshSettingsIfDue(this.awSdkContext, context, settingsFetchTime);
            refreshComplianceIfDue(context, complianceFetchTime);
        } catch (LanriLorSDKException e) {
            // SDK errors are only logged, so a failed check does not reach the caller; any other
            // throwable is rethrown unchanged.
            Logger2.logError(ReflectHelper.decode("",
                    (short) (KeyState.seed() ^ 0x3df), (short) (KeyState.seed() ^ 0x21b6)) + e.getMessage());
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Posts at most one timer reset every 10 seconds
    public void scheduleTimerReset() {
        // For example, a reset posted at time T blocks calls up to T+10000 ms, and a call at
        // T+10001 posts the next one.
        if (System.currentTimeMillis() - lastRunTime <= 10000L) {
            return;
        }
        lastRunTime = System.currentTimeMillis();
        // Runs on the default task queue rather than on the caller's thread.
        DefaultTasks.postToDefault(refreshTask);
    }

    /**
     * Gets the data model, SDK context, compliance helper and SDK context implementation from the
     * dependency container, then connects the timer to handleAuthenticationTimeOut. The stored
     * context is whatever a method, resolved by name at runtime, returns when called on the given
     * context.
     */
    protected SessionManager(Context context) throws Throwable {
        this.dataModel = KoinJavaComponent.get(SDKDataModel.class);
        settingsFetching = false;
        this.sdkContext = KoinJavaComponent.get(SDKContext.class);
        this.sessionAuth = KoinJavaComponent.get(ComplianceHelper.class);
        this.awSdkContext = KoinJavaComponent.get(AwSdkContextImpl.class);
        // The timer has to exist before any timer method runs, so it is built in the constructor.
        this.stateListener = this::handleAuthenticationTimeOut;
        stateMachine = new HandlerScheduler(stateListener);
        Class<?> contextClass = Class.forName(StringTables.decode("",
                (short) (SecureSeed.seed() ^ 0xfffffc0f)));
        Method contextMethod = contextClass.getMethod(ReflectionUtil.decode("", (short) (LazySequence.seed() ^ 0xffffcd71)));
        Object result;
        try {
            contextMethod.setAccessible(true);
            result = contextMethod.invoke(context);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        this.appContext = (Context) result;
    }

    public void resetAuthenticationTimer() {
        // Sets the authenticated flag again only if it is already set, so a reset never
        // authenticates a user who was not authenticated; the timer restarts either way.
        if (isAuthenticated()) {
            dataModel.setUserAuthenticated(true, false);
        }
        startAuthenticationTimer();
    }

    public void setAuthInProgress(boolean authInProgress) {
        this.authInProgress = authInProgress;
    }

    /**
     * Gets a context from the given one through a method resolved by name at runtime. If that
     * context is an AppSettingsSource, the launch intent comes from an object returned by a second
     * method call, again resolved by name. When no intent is found it falls back to the splash
     * screen. The launch itself goes through a one-parameter method resolved by name and called on
     * the given context.
     */
    public static void startLoginActivity(Context context) {
        try {
            Class<?> contextClass = Class.forName(StringTables.unmask("", (short) (SecureEntropy.seed() ^ 0xffffa39e)));
            Method contextMethod = contextClass.getMethod(TextCodec.decode("",
                    (short) (KeyCache.seed() ^ 0x3627), (short) (KeyCache.seed() ^ 0x5957)));
            Object result;
            try {
                contextMethod.setAccessible(true);
                result = contextMethod.invoke(context);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Intent intent;
            if ((Context) result instanceof AwSdkContextImpl.AppSettingsSource) {
                short offset = (short) (LazySequence.seed() ^ 0xfffffe4d);
                short shift = (short) (LazySequence.seed() ^ 0xffffdcb5);
                int[] classNameChars = new int[23];
                CharCursor cursor = new CharCursor("");
                int length = 0;
                while (cursor.hasNext()) {
                    int next = cursor.next();
                    Transform transform = Transform.of(next);
                    classNameChars[length] = transform.fromValue(offset + length + transform.toValue(next) + shift);
                    length++;
                }
                Class<?> ownerClass = Class.forName(new String(classNameChars, 0, length));
                Method ownerMethod = ownerClass.getMethod(ArchiveScanner.decode("", (short) (KeyState.seed() ^ 0x4a56)));
                Object owner;
                try {
                    ownerMethod.setAccessible(true);
                    owner = ownerMethod.invoke(context);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                intent = ((AwSdkContextImpl.AppSettingsSource) (Context) owner).getLaunchIntent();
            } else {
                intent = null;
            }
            if (intent == null) {
                intent = new Intent(context, SDKSplashActivity.class);
            }
            // Clearing the task makes the login screen the only activity in the new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Extras and data are copied only from an Activity context, so the login screen
            // receives what the current screen was started with.
            if (context instanceof Activity) {
                copyIntentExtras(((Activity)context).getIntent(), intent);
            }

            Class<?> starterClass = Class.forName(StringDecoder2.decode("",
                    (short) (EntropyGenerator.seed() ^ 0xffffba45)));
            Class<?>[] parameterTypes = {Class.forName(MethodLoader.decode("",
                    (short) (KeyState.seed() ^ 0x31c4), (short) (KeyState.seed() ^ 0x18cc)))};
            Method startMethod = starterClass.getMethod(StringTables.unscramble("", (short) (KeyState.seed() ^ 0x3906)), parameterTypes);
            try {
                startMethod.setAccessible(true);
                startMethod.invoke(context, intent);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private boolean isPolicyAuthTypeActive() {
        try {
            AuthMetaData data = dataModel.getLoginSettings().getAuthMetaData();
            int metaAuthType = data.authType;
            // True only when the metadata auth type matches the passcode policy type and is not 0.
            // For example, 1 and 1 gives true, 0 and 0 gives false, and 2 and 1 gives false. A
            // failed lookup is rethrown unchecked.
            return metaAuthType == data.passcodePolicy.mAuthenticationType && metaAuthType != 0;
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    private void startAuthenticationActivity(Activity activity) {
        Intent intent = new Intent(activity, SDKAuthenticationActivity.class);
        intent.putExtras(new Bundle());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tells the authentication screen to switch to username and password when the login
        // settings ask for alternate authentication.
        if (shouldChangePassword()) {
            intent.putExtra("isChangeToUserPass", true);
        }

        // Results come back with request code 1111; the passcode screen uses 1112.
        activity.startActivityForResult(intent, 1111);
    }

    private void startPasscodeActivity(Activity activity) {
        Logger2.verbose("SDKSesionMgrIntrnal", "Starting passcode activity");
        Intent intent = new Intent(activity, SDKPasscodeActivity.class);
        intent.putExtras(new Bundle());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, 1112);
    }

    public synchronized void activateSession() {
        this.dataModel.setUnlocked(true, true);
    }

    public void setLoginRequired(boolean required) {
        this.loginRequired = required;
    }

    public synchronized void setAuthenticated(boolean authenticated) {
        this.dataModel.setUserAuthenticated(authenticated, true);
    }

    public synchronized void setSessionActive(boolean sessionActive) {
        this.dataModel.setUserLoggedIn(sessionActive);
    }

    // An expired session is no longer authenticated, so the next check locks and validates it.
    public synchronized void setSessionExpired(boolean expired) {
        setAuthenticated(!expired);
    }

    public String getLoginMode() {
        // A missing value reads as an empty mode, which isSessionValid and validateSession treat
        // as no session.
        return this.sdkContext.getSecurePreferences().getString("authentication_mode", "");
    }

    static SessionManager peekInstance() {
        return instance;
    }

    static void setSettingsFetching(SessionManager manager, boolean fetching) {
        manager.settingsFetching = fetching;
    }

    /**
     * Erasure turns the cast into a no-op, so checked exceptions propagate without being declared.
     * The RuntimeException return type only lets callers write throw rethrow(e) so the compiler
     * sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Synchronized so concurrent first calls build only one instance. The listener is registered
     * only when the instance is created, so it is added once.
     */
    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            try {
                instance = new SessionManager(context);
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
            ((ListenerRegistry) KoinSetup.resolve(ListenerRegistry.class)).addListener(instance);
        }

        return instance;
    }

    /**
     * An empty login mode gives false. The mode is mapped to an index: index 0 trusts either local
     * authentication or a valid SSO session, and indices 1 and 2 need an unlocked session plus
     * authentication. An unrecognised mode stays at -1 and gives false.
     */
    public synchronized boolean isSessionValid() {
        String loginMode = this.getLoginMode();
        boolean sessionValid = false;
        if (!TextUtils.isEmpty(loginMode)) {
            int modeIndex = -1;
            switch(loginMode.hashCode()) {
                case -1314197467:
                    if (loginMode.equals("standAlone")) {
                        modeIndex = 2;
                    }
                    break;
                case -43590229:
                    if (loginMode.equals("ssoDisabled")) {
                        modeIndex = 1;
                    }
                    break;
                case 114191:
                    if (loginMode.equals("")) {
                        modeIndex = 0;
                    }
            }

            if (modeIndex != 0) {
                sessionValid = (modeIndex == 1 || modeIndex == 2) && !this.dataModel.isSessionLocked() && this.isAuthenticated();
            } else {
                try {
                    // Local authentication is checked first, so the SSO check runs only when the
                    // user is not authenticated.
                    sessionValid = this.isAuthenticated() || SDKManager.init(appContext).isSSOSessionValid();
                } catch (Exception e) {
                    throw rethrow(e);
                }
            }
        }

        return sessionValid;
    }

    public int getAuthenticationType() {
        try {
            // Reads the policy again on every call and caches the result in authType.
            this.authType = this.dataModel.getLoginSettings().getAuthMetaData().passcodePolicy.mAuthenticationType;
        } catch (Exception ex) {
            // On failure it logs and returns the previous value; before any successful read, that
            // value is 0.
            Logger2.logException("Login: not able to parse auth type due to ", ex);
        }
        return this.authType;
    }

    public boolean isAuthInProgress() {
        return this.authInProgress;
    }

    public void handleAuthenticationTimeOut() {
        int authenticationType = getAuthenticationType();
        // Types 1 to 3 deauthenticate and lock. Type 0 and unknown types only log. The timeout
        // broadcast below is sent in every case.
        switch(authenticationType) {
            case 0:
                Logger2.log("login: timeout: handleAuthenticationTimeOut DISBALED");
                break;
            case 1:
            case 2:
            case 3:
                Logger2.log("login: timeout: handleAuthenticationTimeOut USER NAME");
                dataModel.setUserAuthenticated(false, true);
                lockSession();
        }

        Intent intent = new Intent();
        intent.setAction("com.lanrilor.core.AUTHENTICATION_TIME_OUT");
        // Sent through the local broadcast manager, so only receivers inside this app get it.
        LocalBroadcastManager.getInstance(this.appContext).sendBroadcast(intent);
    }

    public synchronized void logout(Context context) {
        // On a shared device the call does nothing: login, authentication and unlock flags are all
        // left as they are.
        if (!this.dataModel.isSharedDevice()) {
            Logger2.log("Logging out...");
            dataModel.setUserLoggedIn(false);
            dataModel.setSilentLogin(false);
            dataModel.setUserAuthenticated(false, true);
            dataModel.setUnlocked(false, true);

            // The login screen starts only from an Activity context; other callers only get the
            // flags cleared.
            if (context instanceof Activity) {
                this.setLoginRequired(true);
                Logger2.log("Starting login activity");
                startLoginActivity(context);
            }
        }
    }

    public void stopAuthenticationTimer() {
        this.stateMachine.stop();
    }

    public synchronized boolean isAuthenticated() {
        return this.dataModel.isAuthenticated();
    }

    @Override
    public void onChanged() {
        scheduleTimerReset();
    }

    public boolean isLoginRequired() {
        return this.loginRequired;
    }

    /**
     * Returns the data model's enrollment flag.
     */
    public synchronized boolean isSessionUnlocked() {
        return this.dataModel.isDeviceEnrolled();
    }

    /**
     * Returns the data model's logged-in flag.
     */
    public synchronized boolean hasCredentials() {
        return this.dataModel.isUserLoggedIn();
    }

    public synchronized void showPasscodeIfNeeded(Context context) {
        // Shows the passcode screen only when a login mode is stored and the policy type is 1.
        if (!"".equals(getLoginMode()) && 1 == getAuthenticationType()) {
            try {
                SDKPasscodeActivity.startPasscodeActivity(context);
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }
    }

    public void lockSession() {
        // Does nothing unless the policy auth type is active, so in that case the unlocked flag
        // and timer are left alone.
        if (isPolicyAuthTypeActive()) {
            dataModel.setUnlocked(false, true);
            stopAuthenticationTimer();
            // Tells the SDK context that a session lock happened, so it can apply its destroy
            // policy for that event.
            getSdkContext().shouldDestroy(DestroyPolicy.Event.SESSION_LOCK);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // Only request code 12 with RESULT_OK counts as a successful authentication. The timer is
        // restarted before the flag is set, so the reset does not re-set the flag first.
        if (Activity.RESULT_OK == resultCode && requestCode == 12) {
            resetAuthenticationTimer();
            setAuthenticated(true);
        }
    }

    /**
     * Uses the same mode mapping as isSessionValid: index 0 hands validation to the SSO session
     * check, indices 1 and 2 start local authentication, and an empty or unrecognised mode does
     * nothing.
     */
    public synchronized void validateSession(Activity activity) {
        String loginMode = this.getLoginMode();
        if (!TextUtils.isEmpty(loginMode)) {
            int modeIndex = -1;
            switch (loginMode.hashCode()) {
                case -1314197467:
                    if (loginMode.equals("standAlone")) {
                        modeIndex = 2;
                    }
                    break;
                case -43590229:
                    if (loginMode.equals("ssoDisabled")) {
                        modeIndex = 1;
                    }
                    break;
                case 114191:
                    if (loginMode.equals("")) {
                        modeIndex = 0;
                    }
                    break;
                default:
            }

            if (modeIndex != 0) {
                if (modeIndex == 1 || modeIndex == 2) {
                    launchAuthentication(activity);
                }
            } else {
                try {
                    SDKManager.validateSSOSession(activity);
                } catch (Exception e) {
                    throw rethrow(e);
                }
            }
        }
    }

    protected long getTimeoutMillis() {
        return this.dataModel.getLoginSettings().getPasscodePolicy().getPasscodeTimeoutInMinutes() * 60000L;
    }

    protected SDKContext getSdkContext() {
        return this.sdkContext;
    }

    protected void refreshComplianceIfDue(Context context, long lastFetchTime) {
        long currentTimeMillis = System.currentTimeMillis();
        // A refresh runs only if the context implements HmacRefreshObserver, no compliance fetch
        // is in flight, and more than its refresh interval has passed. For example, with an
        // interval of 3600000 ms, a fetch stored 3600001 ms ago is due.
        if (context instanceof HmacRefreshObserver && !this.complianceFetching
                && currentTimeMillis - lastFetchTime > ((HmacRefreshObserver) context).getRefreshInterval()) {
            // Set before the fetch starts, so a second check during the fetch does not start
            // another one.
            this.complianceFetching = true;
            sessionAuth.fetchComplianceSettingsAndExecute(result -> onComplianceSettingsFetched((Boolean) result));
        }
    }

    public void refreshSettingsIfDue(AwSdkContextImpl awContext, Context context, long lastFetchTime) {
        long currentTimeMillis = System.currentTimeMillis();
        // Same rules as the compliance refresh, but the context must also implement
        // ConfigProvider, or the cast in the update call throws ClassCastException.
        if (context instanceof HmacRefreshObserver && !this.settingsFetching
                && currentTimeMillis - lastFetchTime > ((HmacRefreshObserver) context).getRefreshInterval()) {
            this.settingsFetching = true;
            // FetchCallback clears settingsFetching on both success and failure.
            awContext.checkForUpdates(0, true, (AwSdkContextImpl.ConfigProvider) context, new FetchCallback(this));
        }
    }

    private Unit onComplianceSettingsFetched(Boolean result) {
        // Clears the in-flight flag whatever the result, so a failed fetch can be retried on a
        // later check.
        this.complianceFetching = false;
        Logger2.info("SDKSesionMgrIntrnal", "Compliance settings fetch result: " + result);
        return null;
    }

    private boolean shouldChangePassword() {
        return this.dataModel.getLoginSettings().isAlternateAuth();
    }

    private static void copyIntentExtras(Intent sourceIntent, Intent destIntent) {
        if (sourceIntent.getExtras() != null) {
            destIntent.putExtras(sourceIntent.getExtras());
        }

        // The source's data is always copied, so a null source data also clears the destination's
        // data.
        destIntent.setData(sourceIntent.getData());
    }

}
