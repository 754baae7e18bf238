/*
 * Runs the SDK's passcode and login screen. onCreate chooses between a PasscodeFragment and a
 * LoginFragment using the SDK context state, the presenter's passcode requirement and whether the
 * intent came from another app. The fragments call back through the PasscodeHost methods, which
 * get a Context by reflection and pass the work to PasscodePresenter with a request code. Results
 * come back through onSuccess and onFailed, which read the passcodeRequired, awaitingResult and
 * secureMode flags to pick the next fragment, an error message or the final auth success. Class
 * and method names for reflection are rebuilt at runtime, and checked exceptions are rethrown
 * through sneakyThrow.
 */
package com.lanrilor.login.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.lanrilor.core.CaptureConstants;
import com.lanrilor.core.PasscodeConstants;
import com.lanrilor.core.ResourceIds;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;
import com.lanrilor.storage.PreferenceErrorListener;

import app.secure.TokenUtil;

import app.util.Logger2;
import app.util.PreferenceErrorReporter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;

import app.loader.StringTables;
import app.loader.LazyRandom;
import app.loader.KeyCache;
import app.loader.EntropyGenerator;
import app.loader.SecureEntropy;
import app.loader.StringDecoder2;
import loader.CharCursor;
import app.loader.ReflectionUtil;
import app.loader.MersenneTwister;
import app.loader.FileIndex;
import app.loader.CertificateLoader;
import app.loader.Transform;
import app.loader.ReflectHelper;
import app.loader.KeyState;
import app.loader.ArchiveScanner;
import app.loader.SecureSeed;
import app.loader.MethodLoader;
import app.loader.LazySequence;

import app.state.HubService;

import app.enrollment.EnrollmentBaseFragment;
import app.enrollment.LoginFragment;
import enrollment.PasscodeFragment;
import app.enrollment.StepNavigator;

import app.identity.ChannelRegistry;

import app.di2.KoinSetup;

import auth.PasscodePresenter;

import passcode.PasscodeCallback;
import passcode.PasscodeHost;
import passcode.PasscodeListener;

/**
 * The activity is the host the passcode fragments call into, the step navigator, and the listener
 * for the presenter's verify and change results. That is why it passes itself as both the activity
 * and the listener argument to the presenter.
 */
public class SDKPasscodeActivity extends SDKAuthBaseActivity implements PasscodeHost,
        StepNavigator, AwSdkContextImpl.KeyStoreCallback, PasscodeListener
{
    /**
     * Created in onCreate before super.onCreate, and also stored as the inherited biometricHelper,
     * so every passcode operation below goes through this one instance.
     */
    private PasscodePresenter passcodePresenter;
    /**
     * Set in onCreate and read again in onSuccess and onLoginRequired. When it is true, a
     * successful verify (request 3) or a login-required event shows the PasscodeFragment instead
     * of ending with onSDKAuthSuccess.
     */
    private boolean passcodeRequired;
    /**
     * True only between changePasscode and its result. onSuccess with request 2 clears it, and so
     * does onFailed, which then shows the change-failed message instead of calling handleFailure.
     */
    private boolean awaitingResult;
    /**
     * Stays false unless onCreate finds a ChannelRegistry context that reports channels. It is
     * then passed to every PasscodeFragment and LoginFragment this activity creates.
     */
    private boolean secureMode;

    /**
     * Tracks the fragment last shown, because the transaction commit is asynchronous. The back
     * handler refreshes it from the container, and error and progress display branch on its type.
     */
    private Fragment currentFragment;

    /**
     * Static entry point: it stores a fresh random nonce in authNonce, builds an intent aimed at
     * this activity with an action made from two parts, attaches the nonce as an extra, and hands
     * the intent to a method on the given context.
     */
    public static void startPasscodeActivity(Context context) throws Throwable
    {
        // Logs the start, with the tag and message decoded from keyed text.
        Logger2.log(StringDecoder2.decode("", (short) (MersenneTwister.key() ^ 0xffff835e)),
                MethodLoader.decode("", (short) (LazyRandom.key() ^ 0xffff94f9),
                        (short) (LazyRandom.key() ^ 0xffff88d8)));
        // The cast keeps only the low 16 bits of the XOR, so every later sum in this loop starts
        // from a short value.
        short randomKey = (short) (SecureSeed.key() ^ 0xfffff38c);
        int[] randomCodes = new int[26];
        CharCursor randomCursor = new CharCursor("");
        int randomLength = 0;
        // Rebuilds a class name one unit at a time: each unit is mapped to a value, lowered by the
        // key plus its position, and mapped back. For example, a value of 100 at position 2 with
        // key 5 becomes 100 - (5 + 2) = 93. The array holds at most 26 units, and only the first
        // randomLength are used.
        while (randomCursor.hasNext()) {
            int unit = randomCursor.next();
            Transform transform = Transform.of(unit);
            randomCodes[randomLength] = transform.fromValue(transform.toValue(unit) - (randomKey + randomLength));
            randomLength++;
        }
        Class<?> randomClass = Class.forName(new String(randomCodes, 0, randomLength));
        Class[] randomParameterTypes = new Class[0];
        Object[] randomArguments = new Object[0];
        // Gets the public no-argument constructor. The cast to SecureRandom below means the loaded
        // class must be SecureRandom or a subclass of it.
        Constructor<?> constructor = randomClass.getConstructor(randomParameterTypes);
        Object random;
        try {
            constructor.setAccessible(true);
            random = constructor.newInstance(randomArguments);
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so the caller sees the exception the constructor
            // itself threw.
            throw e.getCause();
        }
        // The nonce is stored in the shared static authNonce as well as sent as an intent extra,
        // so the stored copy is the one that matches the value the intent carries.
        authNonce = ((SecureRandom) random).nextLong();
        Intent intent = new Intent(context, SDKPasscodeActivity.class);
        StringBuilder builder = new StringBuilder();
        // Loads by name the class whose no-argument method supplies the action prefix; that method
        // is then invoked on the context.
        Class<?> receiverClass = Class.forName(FileIndex.decode("",
                (short) (EntropyGenerator.key() ^ 0xffffb877), (short) (EntropyGenerator.key() ^ 0xffffd435)));
        Class[] prefixParameterTypes = new Class[0];
        Object[] prefixArguments = new Object[0];
        short prefixKey = (short) (EntropyGenerator.key() ^ 0xffffee10);
        short prefixStep = (short) (EntropyGenerator.key() ^ 0xffffd601);
        int[] prefixCodes = new int[14];
        CharCursor prefixCursor = new CharCursor("");
        int prefixLength = 0;
        // Precedence matters here: + binds tighter than ^, so each shift is table[i] ^ (2*key +
        // i*step), then added to the unit's value. For example, a table entry of 3 with key 1,
        // step 2 and i 0 gives 3 ^ 2 = 1, not (3 ^ 1) + 1 = 3.
        while (prefixCursor.hasNext()) {
            int unit = prefixCursor.next();
            Transform transform = Transform.of(unit);
            int value = transform.toValue(unit);
            short[] table = StringTables.table;
            prefixCodes[prefixLength] = transform.fromValue((table[prefixLength % table.length] ^ prefixKey + prefixKey + prefixLength * prefixStep) + value);
            prefixLength++;
        }
        Method prefixMethod = receiverClass.getMethod(new String(prefixCodes, 0, prefixLength), prefixParameterTypes);
        Object prefix;
        try {
            prefixMethod.setAccessible(true);
            prefix = prefixMethod.invoke(context, prefixArguments);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        // The method's result must be a String, or the cast fails. It becomes the first part of
        // the intent action.
        StringBuilder actionBuilder = builder.append((String) prefix);
        short suffixKey = (short) (EntropyGenerator.key() ^ 0xffff8fa3);
        int[] suffixCodes = new int[42];
        CharCursor suffixCursor = new CharCursor("");
        int suffixLength = 0;
        // Builds the action suffix, up to 42 units, by adding twice the key plus the position to
        // each unit's value.
        while (suffixCursor.hasNext()) {
            int unit = suffixCursor.next();
            Transform transform = Transform.of(unit);
            suffixCodes[suffixLength] = transform.fromValue(suffixKey + suffixKey + suffixLength + transform.toValue(unit));
            suffixLength++;
        }
        // The action is the prefix from the context followed by the decoded suffix.
        intent.setAction(actionBuilder.append(new String(suffixCodes, 0, suffixLength)).toString());
        intent.putExtra(StringDecoder2.decodeTwoKeys("", (short) (EntropyGenerator.key() ^ 0xffffc537),
                (short) (EntropyGenerator.key() ^ 0xffff8285)), authNonce);
        // Loads the class that declares the method which will receive the intent, by its decoded
        // name.
        Class<?> intentMethodClass = Class.forName(ReflectionUtil.decode("", (short) (EntropyGenerator.key() ^ 0xffff8b57)));
        short typeKey = (short) (SecureEntropy.key() ^ 0xffffc328);
        int[] typeCodes = new int[22];
        CharCursor typeCursor = new CharCursor("");
        int typeLength = 0;
        // Decodes the name of that method's single parameter type. It must name a class that
        // loads, or Class.forName throws.
        while (typeCursor.hasNext()) {
            int unit = typeCursor.next();
            Transform transform = Transform.of(unit);
            typeCodes[typeLength] = transform.fromValue(typeKey + typeLength + transform.toValue(unit));
            typeLength++;
        }
        Class[] intentParameterTypes = {Class.forName(new String(typeCodes, 0, typeLength))};
        Object[] intentArguments = {intent};
        short intentMethodKey = (short) (KeyCache.key() ^ 0x7634);
        short intentMethodOffset = (short) (KeyCache.key() ^ 0x2d18);
        int[] intentMethodCodes = new int[13];
        CharCursor intentMethodCursor = new CharCursor("");
        int intentMethodLength = 0;
        // Here the shift is key + position - offset, with both key and offset taken from
        // KeyCache.key().
        while (intentMethodCursor.hasNext()) {
            int unit = intentMethodCursor.next();
            Transform transform = Transform.of(unit);
            intentMethodCodes[intentMethodLength] = transform.fromValue(intentMethodKey + intentMethodLength + transform.toValue(unit) - intentMethodOffset);
            intentMethodLength++;
        }
        Method intentMethod = intentMethodClass.getMethod(new String(intentMethodCodes, 0, intentMethodLength), intentParameterTypes);
        try {
            intentMethod.setAccessible(true);
            // Invokes the one-argument method on the context with the new intent. Any exception it
            // throws reaches the caller unwrapped.
            intentMethod.invoke(context, intentArguments);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /**
     * Builds the first screen, works out secureMode and passcodeRequired, and registers the
     * back-press handler. Every throwable, checked ones included, is rethrown unchanged through
     * sneakyThrow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try {
            // The presenter must exist before super.onCreate, because biometricHelper is assigned
            // from it here, ahead of the base class setup.
            passcodePresenter = new PasscodePresenter(this);
            biometricHelper = passcodePresenter;

            super.onCreate(savedInstanceState);
            setContentView(PasscodeConstants.passcodeLayout);

            // secureMode is only worked out while the SDK context is not IDLE; otherwise it keeps
            // its default of false.
            if (SDKContextHolder.getInstance().getState() != SDKContext.State.IDLE)
            {
                short contextKey = (short) (MersenneTwister.key() ^ 0xfffff294);
                int[] contextCodes = new int[23];
                CharCursor contextCursor = new CharCursor("");
                int contextLength = 0;
                // Shift per unit is twice the key plus the position, subtracted from the unit's
                // value.
                while (contextCursor.hasNext()) {
                    int unit = contextCursor.next();
                    Transform transform = Transform.of(unit);
                    contextCodes[contextLength] = transform.fromValue(transform.toValue(unit) - (contextKey + contextKey + contextLength));
                    contextLength++;
                }
                Class<?> contextClass = Class.forName(new String(contextCodes, 0, contextLength));
                Class[] contextParameterTypes = new Class[0];
                Object[] contextArguments = new Object[0];
                Method contextGetter = contextClass.getMethod(ReflectionUtil.decodeAlternate("",
                        (short) (LazySequence.key() ^ 0xffff8f02)), contextParameterTypes);
                Object context;
                try {
                    contextGetter.setAccessible(true);
                    // The getter is invoked on this activity itself, and its result is treated as
                    // a Context.
                    context = contextGetter.invoke(this, contextArguments);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // Only a context that implements ChannelRegistry can turn on secureMode; any other
                // context leaves it false.
                if ((Context) context instanceof ChannelRegistry)
                {
                    short registryKey = (short) (KeyState.key() ^ 0x2bcd);
                    int[] registryCodes = new int[23];
                    CharCursor registryCursor = new CharCursor("");
                    int registryLength = 0;
                    // Shift per unit is three times the key plus the position.
                    while (registryCursor.hasNext()) {
                        int unit = registryCursor.next();
                        Transform transform = Transform.of(unit);
                        registryCodes[registryLength] = transform.fromValue(transform.toValue(unit) - (registryKey + registryKey + registryKey + registryLength));
                        registryLength++;
                    }
                    Class<?> registryClass = Class.forName(new String(registryCodes, 0, registryLength));
                    Class[] registryParameterTypes = new Class[0];
                    Object[] registryArguments = new Object[0];
                    short getterKey = (short) (MersenneTwister.key() ^ 0xffff99ab);
                    short getterStep = (short) (MersenneTwister.key() ^ 0xffffba9b);
                    int[] getterCodes = new int[21];
                    CharCursor getterCursor = new CharCursor("");
                    int getterLength = 0;
                    // Again + binds tighter than ^, so the value subtracted is table[i] ^ (i*step
                    // + key).
                    while (getterCursor.hasNext()) {
                        int unit = getterCursor.next();
                        Transform transform = Transform.of(unit);
                        int value = transform.toValue(unit);
                        short[] table = StringTables.table;
                        getterCodes[getterLength] = transform.fromValue(value - (table[getterLength % table.length] ^ getterLength * getterStep + getterKey));
                        getterLength++;
                    }
                    Method registryGetter = registryClass.getMethod(new String(getterCodes, 0, getterLength), registryParameterTypes);
                    Object registryContext;
                    try {
                        registryGetter.setAccessible(true);
                        registryContext = registryGetter.invoke(this, registryArguments);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // secureMode is true exactly when the registry reports at least one channel.
                    secureMode = ((ChannelRegistry) (Context) registryContext).hasChannels();
                }
            }

            // When the SDK is in use (context not IDLE and the presenter not unlocked), the
            // PasscodeFragment is shown with passcodeRequired false.
            if (isSdkInUse()) {
                passcodeRequired = false;
                EnrollmentBaseFragment fragment = PasscodeFragment.newInstance(passcodeRequired, secureMode);

                showFragment(fragment);
            } else {
                // A passcode is demanded when the presenter requires one or when the intent came
                // from another app. In that case a PASSCODE_CHANGED preference error is reported
                // against a reflectively obtained Context.
                if (passcodePresenter.isPasscodeRequired() || isIntentFromOtherApp()) {
                    passcodeRequired = true;
                    Class<?> reportClass = Class.forName(CertificateLoader.decode("",
                            (short) (SecureSeed.key() ^ 0xffffc799), (short) (SecureSeed.key() ^ 0xffff89fe)));
                    Class[] reportParameterTypes = new Class[0];
                    Object[] reportArguments = new Object[0];
                    Method reportGetter = reportClass.getMethod(ArchiveScanner.decode("",
                            (short) (KeyCache.key() ^ 0x1c1)), reportParameterTypes);
                    Object contextObject;
                    try {
                        reportGetter.setAccessible(true);
                        contextObject = reportGetter.invoke(this, reportArguments);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    Context context = (Context) contextObject;
                    short messageKey = (short) (LazyRandom.key() ^ 0xffffa0a3);
                    int[] messageCodes = new int[26];
                    CharCursor messageCursor = new CharCursor("");
                    int messageLength = 0;
                    // The message shift is key XOR position, so consecutive positions do not
                    // differ by a fixed step.
                    while (messageCursor.hasNext()) {
                        int unit = messageCursor.next();
                        Transform transform = Transform.of(unit);
                        messageCodes[messageLength] = transform.fromValue(transform.toValue(unit) - (messageKey ^ messageLength));
                        messageLength++;
                    }
                    PreferenceErrorReporter.reportErrors(context,
                            PreferenceErrorListener.PreferenceErrorCode.PASSCODE_CHANGED,
                            new String(messageCodes, 0, messageLength));
                } else {
                    passcodeRequired = false;
                }

                // The LoginFragment is shown in both branches, with the login mode taken from the
                // presenter.
                EnrollmentBaseFragment fragment = LoginFragment.newInstance(passcodeRequired, secureMode,
                        passcodePresenter.getLoginMode());

                showFragment(fragment);
            }

            // The callback is tied to this activity's lifecycle and is created enabled.
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {

                @Override
                public void handleOnBackPressed() {
                    Logger2.log("", "");
                    // When the SDK is active but not in use, and the intent is local, back
                    // navigation is passed on to the default handling. Otherwise the activity
                    // finishes.
                    if(!isSdkInUse() && SDKContextHolder.getInstance().getState() != SDKContext.State.IDLE && !SDKPasscodeActivity.this.isIntentFromOtherApp()){
                        // Disabling itself first stops the dispatcher from calling this same
                        // callback again, which would recurse without end. It is re-enabled
                        // straight after so later presses reach it again.
                        setEnabled(false);
                        SDKPasscodeActivity.this.getOnBackPressedDispatcher().onBackPressed();
                        setEnabled(true);

                        // After the pop, the fragment in the container may have changed, so
                        // currentFragment is read back from the fragment manager.
                        currentFragment = findPasscodeFragment();
                    }
                    else {
                        SDKPasscodeActivity.this.finish();
                    }
                }
            });
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * In use means the SDK context has left IDLE while the presenter still reports a locked state.
     */
    private boolean isSdkInUse()
    {
        return SDKContextHolder.getInstance().getState() !=
                SDKContext.State.IDLE && !passcodePresenter.isUnlocked();
    }

    private Fragment findPasscodeFragment()
    {
        return getSupportFragmentManager().findFragmentById(CaptureConstants.fragmentContainer);
    }

    /**
     * A null fragment is ignored and currentFragment is left unchanged. Each shown fragment
     * replaces the container and is added to the back stack, which is what the back handler later
     * pops.
     */
    private void showFragment(Fragment fragment)
    {
        if (fragment == null) {
            return;
        }

        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(CaptureConstants.fragmentContainer, fragment).addToBackStack(null).commit();
    }

    @Override
    protected boolean isAuthRequired()
    {
        // Auth is required when the data model's auth type is 1 or its own flag says so.
        return 1 == dataModel.getAuthType() || dataModel.isAuthRequired();
    }

    @Override
    public int getMaxAttempts()
    {
        return passcodePresenter.getMaxAttempts();
    }

    @Override
    public int getRemainingAttempts()
    {
        return passcodePresenter.getRemainingAttempts();
    }

    @Override
    public int getAttemptsLeft()
    {
        return passcodePresenter.getRemainingAttempts();
    }

    /**
     * Gets a Context by reflection on this activity and passes the token, that context and the
     * fragment's callback to the presenter.
     */
    @Override
    public void submitPasscode(char[] token, PasscodeCallback callback)
    {
        try {
            short classKey = (short) (SecureSeed.key() ^ 0xffffe5b8);
            int[] classCodes = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            // Subtracts table[i] ^ (key + i) from each unit's value, because + is evaluated before
            // ^.
            while (classCursor.hasNext()) {
                int unit = classCursor.next();
                Transform transform = Transform.of(unit);
                int value = transform.toValue(unit);
                short[] table = StringTables.table;
                classCodes[classLength] = transform.fromValue(value - (table[classLength % table.length] ^ classKey + classLength));
                classLength++;
            }
            Class<?> contextClass = Class.forName(new String(classCodes, 0, classLength));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            Method contextGetter = contextClass.getMethod(ReflectHelper.decode("", (short) (KeyCache.key() ^ 0x7ab5),
                    (short) (KeyCache.key() ^ 0x1874)), parameterTypes);
            Object context;
            try {
                contextGetter.setAccessible(true);
                context = contextGetter.invoke(this, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            passcodePresenter.submitPasscode(token, (Context) context, callback);
        } catch (Throwable undeclared) {
            // Reflection's checked exceptions leave this method unchanged, even though the
            // interface declares none.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Starts a verify with request id 3. The result comes back to onSuccess or onFailed on this
     * activity, and the presenter is told whether the intent came from another app.
     */
    @Override
    public void verifyPasscode(char[] passcode)
    {
        try {
            short classKey = (short) (SecureEntropy.key() ^ 0xfffff1b7);
            short classOffset = (short) (SecureEntropy.key() ^ 0xffffff0f);
            int[] classCodes = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            // Shift is key + position - offset, both from SecureEntropy.key().
            while (classCursor.hasNext()) {
                int unit = classCursor.next();
                Transform transform = Transform.of(unit);
                classCodes[classLength] = transform.fromValue(classKey + classLength + transform.toValue(unit) - classOffset);
                classLength++;
            }
            Class<?> contextClass = Class.forName(new String(classCodes, 0, classLength));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            short nameKey = (short) (KeyCache.key() ^ 0x3562);
            int[] nameCodes = new int[21];
            CharCursor nameCursor = new CharCursor("");
            int nameLength = 0;
            while (nameCursor.hasNext()) {
                int unit = nameCursor.next();
                Transform transform = Transform.of(unit);
                int value = transform.toValue(unit);
                short[] table = StringTables.table;
                nameCodes[nameLength] = transform.fromValue(value - (table[nameLength % table.length] ^ nameKey + nameLength));
                nameLength++;
            }
            Method contextGetter = contextClass.getMethod(new String(nameCodes, 0, nameLength), parameterTypes);
            Object context;
            try {
                contextGetter.setAccessible(true);
                context = contextGetter.invoke(this, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // request code 3: unlock
            passcodePresenter.verifyPasscode(passcode, this, 3,
                    (Context) context, TokenUtil.isFromOtherApp(getIntent()), this);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Marks a change as pending before anything else, so even a failure thrown during the
     * reflective setup leaves awaitingResult true for the next onFailed.
     */
    @Override
    public void changePasscode(char[] currentPasscode, char[] newPasscode,
            PasscodeCallback callback)
    {
        try {
            awaitingResult = true;
            short classKey = (short) (EntropyGenerator.key() ^ 0xffff978f);
            int[] classCodes = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int unit = classCursor.next();
                Transform transform = Transform.of(unit);
                // Adds three times the key plus the position to each unit's value.
                classCodes[classLength] = transform.fromValue(classKey + classKey + classKey + classLength + transform.toValue(unit));
                classLength++;
            }
            Class<?> contextClass = Class.forName(new String(classCodes, 0, classLength));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            short nameKey = (short) (LazyRandom.key() ^ 0xffffadc6);
            int[] nameCodes = new int[21];
            CharCursor nameCursor = new CharCursor("");
            int nameLength = 0;
            while (nameCursor.hasNext()) {
                int unit = nameCursor.next();
                Transform transform = Transform.of(unit);
                // Adds the key plus the position to each unit's value.
                nameCodes[nameLength] = transform.fromValue(nameKey + nameLength + transform.toValue(unit));
                nameLength++;
            }
            Method contextGetter = contextClass.getMethod(new String(nameCodes, 0, nameLength), parameterTypes);
            Object context;
            try {
                contextGetter.setAccessible(true);
                context = contextGetter.invoke(this, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // request code 2: change passcode
            passcodePresenter.changePasscode(currentPasscode, newPasscode, this,
                    2, (Context) context, this, callback);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public int getMaxPasscodeLength()
    {
        return passcodePresenter.getMaxPasscodeLength();
    }

    @Override
    public int getPasscodeType()
    {
        return passcodePresenter.getPasscodeType();
    }

    /**
     * Step navigation requests are accepted and ignored.
     */
    @Override
    public void navigateToStep(int step)
    {
    }

    /**
     * Any success records the unlock time and refreshes the HubService resolved from KoinSetup,
     * before branching on the request id.
     */
    @Override
    public void onSuccess(int requestId, Object result)
    {
        dismissProgressDialog();
        passcodePresenter.setLastUnlockTime(System.currentTimeMillis());
        ((HubService) KoinSetup.resolve(HubService.class)).refresh();

        // Request 2 ends a passcode change. Every other id is handled as a verify.
        if (requestId == 2) {
            awaitingResult = false;
            passcodePresenter.onChangeSuccess();
        } else {
            passcodePresenter.onVerifySuccess();
            // A successful verify with passcodeRequired set moves to a PasscodeFragment created
            // with false, and skips onSDKAuthSuccess.
            if (requestId == 3 && passcodeRequired) {
                EnrollmentBaseFragment fragment = PasscodeFragment.newInstance(false, secureMode);
                showFragment(fragment);
                return;
            }
        }

        onSDKAuthSuccess();
    }

    /**
     * Logs the failure, then picks one outcome: app-initialization clear, change-failed message,
     * or the presenter's general failure handling.
     */
    @Override
    public void onFailed(LanriLorSDKException exception)
    {
        try {
            dismissProgressDialog();
            // A null exception skips the status check and the logging, and goes straight to the
            // pending-change check.
            if(exception != null) {
                // An unknown-format initialization failure clears the app with
                // APP_INITIALIZATION_FAILED and stops here.
                if (exception.getStatus() == SDKStatusCode.SDK_INITIALIZE_FAILED_UNKNOWN_FORMAT) {
                    onClearReasonReceived(ClearReasonCode.APP_INITIALIZATION_FAILED);
                    return;
                }

                String failureCode = exception.getStatus().toString();
                String failureMessage = exception.getMessage().toString();

                short tagKey = (short) (SecureEntropy.key() ^ 0xffffafdd);
                short tagStep = (short) (SecureEntropy.key() ^ 0xffffabda);
                int[] tagCodes = new int[19];
                CharCursor tagCursor = new CharCursor("");
                int tagLength = 0;
                // Tag shift is (i*step) ^ key, added to each unit's value. The parentheses make
                // the XOR happen before the addition.
                while (tagCursor.hasNext()) {
                    int unit = tagCursor.next();
                    Transform transform = Transform.of(unit);
                    tagCodes[tagLength] = transform.fromValue((tagLength * tagStep ^ tagKey) + transform.toValue(unit));
                    tagLength++;
                }
                Logger2.log(new String(tagCodes, 0, tagLength),
                        String.format(StringTables.decode("", (short) (SecureSeed.key() ^ 0xffff84b0)),
                        failureCode, failureMessage));
            }
            // A pending change gets its own message and returns without calling handleFailure.
            if (awaitingResult) {
                awaitingResult = false;

                Object[] messageArguments = new Object[1];
                int messageId = ResourceIds.passcodeChangeFailed;
                Class<?> messageClass = Class.forName(FileIndex.decode("",
                        (short) (LazySequence.key() ^ 0xffffa046), (short) (LazySequence.key() ^ 0xffffc3a2)));
                // The lookup takes a single int, the resource id for the change-failed text, and
                // its result must be a String.
                Class[] messageParameterTypes = {int.class};
                messageArguments[0] = messageId;
                short nameKey = (short) (LazySequence.key() ^ 0xffffc4f2);
                short nameStep = (short) (LazySequence.key() ^ 0xffffca43);
                int[] nameCodes = new int[9];
                CharCursor nameCursor = new CharCursor("");
                int nameLength = 0;
                while (nameCursor.hasNext()) {
                    int unit = nameCursor.next();
                    Transform transform = Transform.of(unit);
                    int value = transform.toValue(unit);
                    short[] table = StringTables.table;
                    // The shift is table[i] ^ (2*key + i*step), added to the unit's value.
                    nameCodes[nameLength] = transform.fromValue((table[nameLength % table.length] ^ nameKey + nameKey + nameLength * nameStep) + value);
                    nameLength++;
                }
                Method messageLookup = messageClass.getMethod(new String(nameCodes, 0, nameLength), messageParameterTypes);
                Object title;
                try {
                    messageLookup.setAccessible(true);
                    title = messageLookup.invoke(this, messageArguments);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                showErrorMessage((String) title);
                return;
            }

            short classKey = (short) (EntropyGenerator.key() ^ 0xffffa6e5);
            int[] classCodes = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int unit = classCursor.next();
                Transform transform = Transform.of(unit);
                // Adds twice the key plus the position to each unit's value.
                classCodes[classLength] = transform.fromValue(classKey + classKey + classLength + transform.toValue(unit));
                classLength++;
            }
            Class<?> contextClass = Class.forName(new String(classCodes, 0, classLength));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            Method contextGetter = contextClass.getMethod(StringDecoder2.decodeTwoKeys("", (short) (LazySequence.key() ^ 0xffffd36f),
                    (short) (LazySequence.key() ^ 0xffffdafd)), parameterTypes);
            Object context;
            try {
                contextGetter.setAccessible(true);
                context = contextGetter.invoke(this, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // Any failure that is not a pending change or an initialization error is passed to the
            // presenter with a reflectively obtained Context.
            passcodePresenter.handleFailure(this, (Context) context);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public void onErrorMessage(String message)
    {
        showErrorMessage(message);
    }

    @Override
    public void onPasscodeError(String error)
    {
        // A passcode error shows the message and then a timed progress dialog.
        showErrorMessage(error);
        showTimedProgressDialog();
    }

    @Override
    public void onCancel()
    {
        // Shows progressMessage through showProgressDialog, which may show it inline in a
        // LoginFragment instead of as a dialog.
        showProgressDialog(ResourceIds.progressMessage);
    }

    @Override
    public void onAccountChanged(String accountName)
    {
        // An account change restarts biometric auth; accountName is not read.
        startBiometricAuth();
    }

    @Override
    public void onWarning(String message)
    {
        showErrorMessage(message);
    }

    @Override
    public void onForgotPasscode()
    {
        // Clears the presenter's reset flag, then opens the authentication activity with a boolean
        // extra under request code 10.
        passcodePresenter.setPasscodeReset(false);
        Intent intent = new Intent(this, SDKAuthenticationActivity.class);
        intent.putExtra("", true);
        // request code 10: passcode reset through authentication
        startActivityForResult(intent, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 10 is handled here: success shows a PasscodeFragment created with false,
        // and result code 100 shows the message from the returned data.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {
                EnrollmentBaseFragment fragment = PasscodeFragment.newInstance(false, secureMode);
                showFragment(fragment);
            }
        } else if (resultCode == 100) {
            // Result 100 with null data shows nothing.
            if (requestCode == 10 && null != data) {
                String msg = data.getStringExtra("");
                showErrorMessage(msg);
            }
        }
    }

    @Override
    public void onLoginRequired()
    {
        // The same rule as onCreate decides between asking for the passcode and finishing with
        // success.
        if (passcodeRequired || isIntentFromOtherApp()) {
            EnrollmentBaseFragment fragment = PasscodeFragment.newInstance(passcodeRequired, secureMode);
            showFragment(fragment);
        } else {
            onSDKAuthSuccess();
        }
    }

    public void showErrorMessage(String error)
    {
        // Errors go to whichever fragment type is current. For a LoginFragment, the input is reset
        // with the message and then failed with null. With any other fragment, or none, nothing is
        // shown.
        if (currentFragment instanceof LoginFragment) {
            ((LoginFragment)currentFragment).resetInput(error);
            ((LoginFragment)currentFragment).onFailed(null);
        } else if (currentFragment instanceof PasscodeFragment) {
            ((PasscodeFragment)currentFragment).showError(error);
        }
    }

    @Override
    public void showProgressDialog(int resourceId)
    {
        // A LoginFragment that is attached shows its own loading state, unless the request is for
        // dialogProgressMessage. Every other case falls back to the base dialog.
        if (currentFragment != null && currentFragment instanceof LoginFragment &&
                currentFragment.isAdded() && !(
                resourceId == ResourceIds.dialogProgressMessage)) {
            ((LoginFragment)currentFragment).showLoading();
        } else {
            super.showProgressDialog(resourceId);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The unchecked cast lets a checked throwable pass through without a throws clause. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
