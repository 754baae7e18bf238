/*
 * Runs a multi-step authentication flow by swapping one fragment at a time into a single container
 * and reporting outcomes back to the launching caller. onCreate builds an AuthPresenter around a
 * Context obtained through a reflective call and reads a boolean extra. On a fresh start it then
 * either shows the step named by the intent's request code or starts the presenter. onProgress
 * maps request codes to fragments or actions. onError turns an SDK status into a message string,
 * returns it with result code 100 and finishes. Several callbacks act only while the inherited
 * resumed flag is set. Class and method names are rebuilt at runtime and invoked reflectively, and
 * any Throwable escapes unchecked through sneakyThrow.
 */
package com.lanrilor.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import codec.AlphaDecoder;
import codec.AlphaKey;
import codec.BetaDecoder;
import codec.BetaKey;
import codec.CharMapper;
import codec.CodePointCursor;
import codec.DeltaDecoder;
import codec.DeltaKey;
import codec.EpsilonDecoder;
import codec.EpsilonKey;
import codec.EtaKey;
import codec.GammaDecoder;
import codec.GammaKey;
import codec.MaskTable;
import codec.ZetaDecoder;
import codec.ZetaKey;

import com.lanrilor.core.LayoutIds;
import com.lanrilor.core.ResourceIds;
import com.lanrilor.core.StringIds;
import com.lanrilor.login.LoginFlowManager;
import com.lanrilor.login.LoginUiHelper;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;

import app.enrollment.CredentialsFragment;
import app.enrollment.PasswordEntryFragment;
import app.enrollment.StepNavigator;

import fragments.FragmentFactoryC;

import app.flow.EnrollmentListener;

import app.util.Logger2;

import sdk.auth.AuthPresenter;

import app.splash.SplashCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Callbacks from these interfaces arrive at the overriding methods below. Those that show UI check
 * the inherited resumed flag, so events that arrive while paused are dropped.
 */
public class SDKAuthenticationActivity extends SDKAuthBaseActivity implements StepNavigator, EnrollmentListener, SplashCallback {

    /**
     * Created in onCreate and also stored in the inherited biometricHelper field. Every later use
     * assumes onCreate has already run.
     */
    private AuthPresenter presenter;

    /**
     * Falls back to 2 both when the extra is missing and when there is no intent, and request 2
     * makes onProgress show the credentials step.
     */
    private int getRequestCode() {
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getIntExtra("", 2);
        }
        return 2;
    }

    /**
     * Returns false when there is no intent or the extra is absent. Only the back-press handler
     * uses it.
     */
    private boolean readExtraFlag() {
        Intent intent = getIntent();
        return intent != null && intent.getBooleanExtra("", false);
    }

    /**
     * The dialog title comes from reflectively calling a one-int method with StringIds.ERROR_TITLE
     * and casting the result to String. A message that arrives while not resumed is discarded.
     */
    @Override
    public void onMessage(String message) {
        try {
            if (resumed) {
                int titleId = StringIds.ERROR_TITLE;
                short classKey = (short) (AlphaKey.value() ^ 0xa0a);
                int[] classCodes = new int[23];
                CodePointCursor classCursor = new CodePointCursor("");
                int classLength = 0;
                while (classCursor.hasNext()) {
                    int codePoint = classCursor.next();
                    CharMapper mapper = CharMapper.of(codePoint);
                    // Each character's index is shifted down by key plus position.
                    classCodes[classLength] = mapper.fromIndex(mapper.toIndex(codePoint) - (classKey + classLength));
                    classLength++;
                }
                Class<?> targetClass = Class.forName(new String(classCodes, 0, classLength));
                Class<?>[] parameterTypes = {int.class};
                Object[] args = {titleId};
                Method method = targetClass.getMethod(GammaDecoder.decodeMethodName("", (short) (BetaKey.value() ^ 0xffffc9c5),
                        (short) (BetaKey.value() ^ 0xffffe14b)), parameterTypes);
                Object title;
                try {
                    method.setAccessible(true);
                    title = method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                LoginUiHelper.showAlertDialog((String) title, message, this);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void navigateToStep(int request) {
        if (resumed) {
            onProgress(request);
        }
    }

    /**
     * Chooses a message by status ordinal, then returns it to the caller and finishes. Because the
     * choice depends on the declaration order of the status enum, reordering its constants changes
     * which message appears.
     */
    @Override
    public void onError(LanriLorSDKException exception) {
        try {
            int statusIndex = exception.getStatus().ordinal();
            Class<Integer> intType = int.class;
            Object result;
            switch (statusIndex) {
                // Ordinal 12 selects the network error text.
                case 12: {
                    Object[] args = new Object[1];
                    int resourceId = StringIds.NETWORK_ERROR;
                    Class<?> targetClass = Class.forName(MaskTable.decodeClassName("",
                            (short) (ZetaKey.value() ^ 0x20ee)));
                    Class<?>[] parameterTypes = {intType};
                    args[0] = resourceId;
                    short methodKey = (short) (ZetaKey.value() ^ 0x64c7);
                    short methodStep = (short) (ZetaKey.value() ^ 0x1556);
                    int[] methodCodes = new int[9];
                    CodePointCursor methodCursor = new CodePointCursor("");
                    int methodLength = 0;
                    while (methodCursor.hasNext()) {
                        int codePoint = methodCursor.next();
                        CharMapper mapper = CharMapper.of(codePoint);
                        int index = mapper.toIndex(codePoint);
                        short[] masks = MaskTable.MASKS;
                        // Multiplication and addition bind before ^, so the shift is mask ^
                        // (position * step + key). For example, at position 1 the shift is
                        // MASKS[1] ^ (step + key), subtracted from the index.
                        methodCodes[methodLength] = mapper.fromIndex(index - (masks[methodLength % masks.length] ^ methodLength * methodStep + methodKey));
                        methodLength++;
                    }
                    Method method = targetClass.getMethod(new String(methodCodes, 0, methodLength), parameterTypes);
                    try {
                        method.setAccessible(true);
                        result = method.invoke(this, args);
                        // Every case either breaks from inside the try or throws, so no case falls
                        // through and result is always assigned before the cast below.
                        break;
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
                // Ordinal 34 selects the communication error text.
                case 34: {
                    int resourceId = StringIds.COMMUNICATION_ERROR;
                    short classKey = (short) (EpsilonKey.value() ^ 0xffff9451);
                    int[] classCodes = new int[23];
                    CodePointCursor classCursor = new CodePointCursor("");
                    int classLength = 0;
                    while (classCursor.hasNext()) {
                        int codePoint = classCursor.next();
                        CharMapper mapper = CharMapper.of(codePoint);
                        // Each index is shifted down by twice the key plus the position.
                        classCodes[classLength] = mapper.fromIndex(mapper.toIndex(codePoint) - (classKey + classKey + classLength));
                        classLength++;
                    }
                    Class<?> targetClass = Class.forName(new String(classCodes, 0, classLength));
                    Class<?>[] parameterTypes = {intType};
                    Object[] args = {resourceId};
                    short methodKey = (short) (BetaKey.value() ^ 0xfffffef2);
                    int[] methodCodes = new int[9];
                    CodePointCursor methodCursor = new CodePointCursor("");
                    int methodLength = 0;
                    while (methodCursor.hasNext()) {
                        int codePoint = methodCursor.next();
                        CharMapper mapper = CharMapper.of(codePoint);
                        int index = mapper.toIndex(codePoint);
                        short[] masks = MaskTable.MASKS;
                        // Here mask ^ (2 * key + position) is added to the index rather than
                        // subtracted.
                        methodCodes[methodLength] = mapper.fromIndex((masks[methodLength % masks.length] ^ methodKey + methodKey + methodLength) + index);
                        methodLength++;
                    }
                    Method method = targetClass.getMethod(new String(methodCodes, 0, methodLength), parameterTypes);
                    try {
                        method.setAccessible(true);
                        result = method.invoke(this, args);
                        break;
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
                // Every other status falls back to the default error text.
                default: {
                    Object[] args = new Object[1];
                    int resourceId = StringIds.DEFAULT_ERROR;
                    Class<?> targetClass = Class.forName(AlphaDecoder.decodeClassName("",
                            (short) (DeltaKey.value() ^ 0xffffb4ee)));
                    Class<?>[] parameterTypes = {intType};
                    args[0] = resourceId;
                    Method method = targetClass.getMethod(DeltaDecoder.decodeMethodName("", (short) (EpsilonKey.value() ^ 0xfffff639),
                            (short) (EpsilonKey.value() ^ 0xffffcf17)), parameterTypes);
                    try {
                        method.setAccessible(true);
                        result = method.invoke(this, args);
                        break;
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
            }
            // If the invoked method returns null, a null message is put into the result extra.
            String message = (String) result;

            Intent intent = new Intent();
            short extraKey = (short) (ZetaKey.value() ^ 0x28c1);
            short extraOffset = (short) (ZetaKey.value() ^ 0x50a2);
            int[] extraCodes = new int[11];
            CodePointCursor extraCursor = new CodePointCursor("");
            int extraLength = 0;
            while (extraCursor.hasNext()) {
                int codePoint = extraCursor.next();
                CharMapper mapper = CharMapper.of(codePoint);
                extraCodes[extraLength] = mapper.fromIndex(extraKey + extraLength + mapper.toIndex(codePoint) + extraOffset);
                extraLength++;
            }
            intent.putExtra(new String(extraCodes, 0, extraLength), message);
            // setResult runs before finish, so the caller receives code 100 together with the
            // message extra.
            setResult(100, intent);
            finish();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onRefresh() {
        // Restarts authentication through the inherited startBiometricAuth.
        startBiometricAuth();
    }

    @Override
    public void showToast(String toast) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            if (resumed) {
                short classKey = (short) (BetaKey.value() ^ 0xffff8d30);
                short classStep = (short) (BetaKey.value() ^ 0xffff89b8);
                int[] classCodes = new int[23];
                CodePointCursor classCursor = new CodePointCursor("");
                int classLength = 0;
                while (classCursor.hasNext()) {
                    int codePoint = classCursor.next();
                    CharMapper mapper = CharMapper.of(codePoint);
                    int index = mapper.toIndex(codePoint);
                    short[] masks = MaskTable.MASKS;
                    // The shift is mask ^ (2 * key + position * step), added to the index.
                    classCodes[classLength] = mapper.fromIndex((masks[classLength % masks.length] ^ classKey + classKey + classLength * classStep) + index);
                    classLength++;
                }
                Class<?> targetClass = Class.forName(new String(classCodes, 0, classLength));
                Class<?>[] parameterTypes = new Class<?>[0];
                Object[] args = new Object[0];
                Method method = targetClass.getMethod(BetaDecoder.decodeMethodName("", (short) (GammaKey.value() ^ 0xffff8774)), parameterTypes);
                Object context;
                try {
                    method.setAccessible(true);
                    context = method.invoke(this, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                Toast.makeText((Context) context, toast, Toast.LENGTH_LONG).show();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onReadyChanged(boolean isReady) {
        if (progressBar != null) {
            progressBar.setVisibility(isReady ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Looked up in onCreate after setContentView.
     */
    private ProgressBar progressBar;
    /**
     * Read once in onCreate. It decides the start path and is passed to CredentialsFragment.
     */
    private boolean extraFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Class<?> targetClass = Class.forName(EpsilonDecoder.decodeClassName("",
                    (short) (EtaKey.value() ^ 0xffffb51f)));
            Class<?>[] parameterTypes = new Class<?>[0];
            Object[] args = new Object[0];
            Method method = targetClass.getMethod(AlphaDecoder.decodeMethodName("", (short) (ZetaKey.value() ^ 0x5dd9)),
                    parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Context context = (Context) result;
            biometricHelper = presenter = new AuthPresenter(context, this);
            super.onCreate(savedInstanceState);
            setContentView(LayoutIds.AUTHENTICATION_ACTIVITY);
            progressBar = findViewById(ResourceIds.PROGRESS_BAR);

            if (getIntent() != null) {
                Intent intent = getIntent();
                short extraKey = (short) (EtaKey.value() ^ 0xffffce7b);
                short extraStep = (short) (EtaKey.value() ^ 0xffff8255);
                int[] extraCodes = new int[18];
                CodePointCursor extraCursor = new CodePointCursor("");
                int extraLength = 0;
                while (extraCursor.hasNext()) {
                    int codePoint = extraCursor.next();
                    CharMapper mapper = CharMapper.of(codePoint);
                    // The shift is (position * step) ^ key, added to each index.
                    extraCodes[extraLength] = mapper.fromIndex((extraLength * extraStep ^ extraKey) + mapper.toIndex(codePoint));
                    extraLength++;
                }
                extraFlag = intent.getBooleanExtra(new String(extraCodes, 0, extraLength), false);
            }

            // Runs only on first creation. After recreation the fragment manager restores the back
            // stack, and replaying the step would stack a duplicate fragment.
            if (savedInstanceState == null) {
                // Shows the step from the request code (default 2) unless a skip was requested or
                // the extra flag is set, in which case the presenter starts instead.
                if (!isSkipRequested() && !extraFlag) {
                    onProgress(getRequestCode());
                } else {
                    presenter.start();
                }
            }

            // The callback is tied to this activity's lifecycle, so it stops receiving presses
            // once the activity is destroyed.
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    Logger2.log("", "");

                    // Each step fragment is added to the back stack, so a count of one means the
                    // first step is showing.
                    boolean isRegSuccess = getSupportFragmentManager().getBackStackEntryCount() == 1;
                    // With that first step showing, the caller gets result 100 when the flag is
                    // set and the presenter allows it. With a skip requested or the SDK idle, the
                    // activity finishes without setting a result here. In every other case the
                    // press is passed on.
                    if (isRegSuccess && readExtraFlag() && presenter.canFinish()) {
                        setResult(100);
                        finish();
                    } else if (isRegSuccess && (isSkipRequested() || SDKContextHolder.getInstance().getState() == SDKContext.State.IDLE)) {
                        finish();
                    } else {
                        // Disabling the callback first makes the dispatcher pass the press to the
                        // next handler, such as a fragment pop, instead of re-entering this one.
                        // It is re-enabled so later presses reach it again.
                        setEnabled(false);
                        getOnBackPressedDispatcher().onBackPressed();
                        setEnabled(true);
                    }
                }
            });
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onCancelled() {
        // Delegates to the base class's timed progress dialog.
        super.showTimedProgressDialog();
    }

    @Override
    public boolean isSkipRequested() {
        Intent intent = getIntent();
        // Returns false when there is no intent or the extra is absent.
        return intent != null && intent.getBooleanExtra("", false);
    }

    @Override
    protected boolean isAuthRequired() {
        int lockType = dataModel.getAuthType();
        boolean authRequired = dataModel.isAuthenticated();
        if (dataModel.isAuthRequired()) {
            return true;
        }
        switch (lockType) {
            case 0:
            case 1:
                if (authRequired && !isSkipRequested()) {
                    return false;
                }
                return true;
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onProgress(int request) {
        try {
            Fragment fragment = null;

            String message = ZetaDecoder.decodeLabel("",
                    (short) (GammaKey.value() ^ 0xffffbfe2), (short) (GammaKey.value() ^ 0xffff8843)) + request
                    + MaskTable.decodeLabel("", (short) (AlphaKey.value() ^ 0x7934));
            short tagKey = (short) (EtaKey.value() ^ 0xffffd983);
            short tagStep = (short) (EtaKey.value() ^ 0xffffbdf1);
            int[] tagCodes = new int[15];
            CodePointCursor tagCursor = new CodePointCursor("");
            int tagLength = 0;
            while (tagCursor.hasNext()) {
                int codePoint = tagCursor.next();
                CharMapper mapper = CharMapper.of(codePoint);
                // Each index is shifted down by (position * step) ^ key.
                tagCodes[tagLength] = mapper.fromIndex(mapper.toIndex(codePoint) - (tagLength * tagStep ^ tagKey));
                tagLength++;
            }
            Logger2.log(new String(tagCodes, 0, tagLength), message);
            authManager.resetAuthenticationTimer();
            // Request 0 finishes the activity whether or not login was needed, after starting the
            // login flow when the auth manager requires it.
            if (request == 0) {
                if (authManager.isLoginRequired()) {
                    short classKey = (short) (DeltaKey.value() ^ 0xffffdde0);
                    int[] classCodes = new int[23];
                    CodePointCursor classCursor = new CodePointCursor("");
                    int classLength = 0;
                    while (classCursor.hasNext()) {
                        int codePoint = classCursor.next();
                        CharMapper mapper = CharMapper.of(codePoint);
                        // Same arithmetic as the class name in BrandableActivity: three times the
                        // key plus the position, added to the index.
                        classCodes[classLength] = mapper.fromIndex(classKey + classKey + classKey + classLength + mapper.toIndex(codePoint));
                        classLength++;
                    }
                    Class<?> targetClass = Class.forName(new String(classCodes, 0, classLength));
                    Class<?>[] parameterTypes = new Class<?>[0];
                    Object[] args = new Object[0];
                    short methodKey = (short) (EtaKey.value() ^ 0xffffe4d7);
                    int[] methodCodes = new int[21];
                    CodePointCursor methodCursor = new CodePointCursor("");
                    int methodLength = 0;
                    while (methodCursor.hasNext()) {
                        int codePoint = methodCursor.next();
                        CharMapper mapper = CharMapper.of(codePoint);
                        methodCodes[methodLength] = mapper.fromIndex(methodKey + methodLength + mapper.toIndex(codePoint));
                        methodLength++;
                    }
                    Method method = targetClass.getMethod(new String(methodCodes, 0, methodLength), parameterTypes);
                    Object context;
                    try {
                        method.setAccessible(true);
                        context = method.invoke(this, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // The login flow starts before finish, using the Context returned by the
                    // reflective call.
                    LoginFlowManager.getInstance((Context) context).startLogin(this);
                }
                EpsilonDecoder.decodeLabel("",
                        (short) (AlphaKey.value() ^ 0x2b2f), (short) (AlphaKey.value() ^ 0x3ecb));
                finish();
            } else if (request == 2) {
                // Receives the extra flag that was read in onCreate.
                fragment = CredentialsFragment.newInstance(extraFlag);
                short labelKey = (short) (ZetaKey.value() ^ 0x357c);
                short labelOffset = (short) (ZetaKey.value() ^ 0x30af);
                int[] labelCodes = new int[45];
                CodePointCursor labelCursor = new CodePointCursor("");
                int labelLength = 0;
                while (labelCursor.hasNext()) {
                    int codePoint = labelCursor.next();
                    CharMapper mapper = CharMapper.of(codePoint);
                    labelCodes[labelLength] = mapper.fromIndex(mapper.toIndex(codePoint) - (labelKey + labelLength) + labelOffset);
                    labelLength++;
                }
                new String(labelCodes, 0, labelLength);
            } else if (request == 3) {
                fragment = PasswordEntryFragment.newInstance(presenter.getPasswordArgument());
                BetaDecoder.decodeMethodName("",
                        (short) (EpsilonKey.value() ^ 0xffffdeed));
            } else if (request == -1) {
                // Request -1 leaves fragment null and reports a server communication failure,
                // which sets result 100 and finishes.
                onError(new LanriLorSDKException(SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED));
            } else if (request == 4) {
                // Request 4 shows a fragment built from the presenter's email.
                fragment = FragmentFactoryC.newInstance(presenter.getEmail());
                DeltaDecoder.decodeLabel("", (short) (EpsilonKey.value() ^ 0xffff9d89),
                        (short) (EpsilonKey.value() ^ 0xffff9ead));
            }
            // The isFinishing check stops a fragment from being committed after a branch or
            // earlier event has already called finish. commitAllowingStateLoss lets the
            // transaction run even after state has been saved, but then it can be lost if the
            // activity is recreated.
            if (fragment != null && !isFinishing()) {
                getSupportFragmentManager().beginTransaction().replace(ResourceIds.FRAGMENT_CONTAINER, fragment).addToBackStack(null).commitAllowingStateLoss();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions from the reflective calls without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
