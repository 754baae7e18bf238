/*
 * Runs a sign-in screen that reads a user name and password and passes them to a ProfileChain
 * presenter as a credential request; the SDK's answer comes back through the inherited onSuccess
 * and onFailed overrides. The hosting activity must implement StepNavigator, EnrollmentListener
 * and EnrollmentHost, and it receives the error dialogs, messages and step changes. initViews
 * wires the fields, buttons and biometric icon once the view exists. A tap on Next leads to
 * refreshView, which starts the chain. Biometric prompts go through securityService, and
 * onAuthResult posts showLoading or hideLoading to a handler that the constructor builds.
 */
package app.enrollment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.lanrilor.core.R;
import com.lanrilor.login.LoginUiHelper;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.simplifiedenrollment.views.AWEmptyTextWatcher;
import com.lanrilor.simplifiedenrollment.views.AWInputField;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;

import app.flow.EnrollmentListener;

import app.unenroll.ProfileChain;

import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import keyguard.KeyGuard;

import app.loader.EntropyGenerator;
import app.loader.LazyRandom;
import app.loader.StringDecoder;
import app.loader.KeyCache;
import app.loader.TextCodec;
import app.loader.CharCursor;
import app.loader.ReflectionUtil;
import app.loader.KeyState;
import app.loader.CharDecoder;
import app.loader.Transform;
import app.loader.ReflectHelper;
import app.loader.SeedProvider;
import app.loader.NameDecoder;
import app.loader.SecureSeed;
import app.loader.LazySequence;

import app.secure.TokenUtil;

import app.di2.KoinSetup;

import app.gate.EnrollmentHost;

/**
 * setRetainInstance(true) in onCreate keeps this instance across configuration changes, so
 * presenter and mainHandler outlive a view that initViews rebuilds.
 */
public class CredentialsFragment
        extends BaseAuthFragment
{
    /**
     * Assigned only in onAttach and not cleared in onDetach, so it still refers to the last
     * activity after detach.
     */
    private EnrollmentListener listener;
    /**
     * Cleared in onDetach; when it is null, onAuthResult decides on hideLoading from isSuccess
     * alone.
     */
    private EnrollmentHost callbacks;
    private ScrollView scrollView;
    private AWInputField usernameField;
    private AWInputField passwordField;
    private Button alternateButton;
    private ProgressBar progressBar;
    /** The email a caller may hand in as the user name (FragmentFactoryC's email step). */
    public static final String ARG_EMAIL = "email";
    private ProfileChain presenter;
    /**
     * True while the biometric icon's listener opens an error dialog instead of a prompt; onResume
     * uses it to put the normal listener back.
     */
    private boolean biometricActive;

    private TextWatcher emptyWatcher;
    private AppCompatButton signInButton;
    /**
     * Built once in the constructor from a looper obtained by reflection; onAuthResult posts its
     * UI work here.
     */
    private Handler mainHandler;
    /**
     * Created once in the constructor, so every initViews call attaches the same listener
     * instances.
     */
    private View.OnClickListener submitClickListener;
    private View.OnClickListener alternateClickListener;

    /**
     * onResume installs this on the biometric icon when securityService reports a lockout.
     */
    private void showConnectionError() {
        this.listener.showErrorDialog(
                this.getString(R.string.B2),
                this.getString(R.string.z2)
        );
        LoginUiHelper.hideKeyboard(this.getActivity());
    }

    /**
     * Runs when the biometric icon is tapped after setBiometricClickListener. It calls a
     * no-argument method on the fragment's context and passes the result to checkPinRequired.
     * Authentication starts only when that check returns false; otherwise the tap does nothing.
     */
    private void onBiometricPrompt() {
        try {
            Context context = this.getContext();
            // The context to check is obtained by reflection from encoded names.
            Class<?> targetClass = Class.forName(TextCodec.decode("", (short) (LazySequence.nextInt() ^ 0xffffc8f7)));
            Class[] parameterTypes = new Class[0];
            Object[] args = new Object[0];
            Method method = targetClass.getMethod(ReflectHelper.decodeWithKeys("", (short) (KeyState.nextInt() ^ 0xffffb86e),
                    (short) (KeyState.nextInt() ^ 0xffffc62b)), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (!checkPinRequired((Context) result)) {
                this.securityService.authenticate(this, authCallback);
                LoginUiHelper.hideKeyboard(this.getActivity());
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * enableBiometricPrompt installs this on the password text, so a tap there cancels any
     * biometric authentication that is running.
     */
    private void onPasswordFieldClicked(View view) {
        this.securityService.cancelAuthentication();
    }

    /**
     * enableBiometricPrompt installs this on the biometric icon when biometrics are locked out but
     * supported.
     */
    private void showServerError() {
        this.listener.showErrorDialog(
                this.getString(R.string.B2),
                this.getString(R.string.z2)
        );
        LoginUiHelper.hideKeyboard(this.getActivity());
    }

    private void showCertificateError() {
        this.listener.showErrorDialog(
                this.getString(R.string.E2),
                this.getString(R.string.C2)
        );
        LoginUiHelper.hideKeyboard(this.getActivity());
    }

    /**
     * Restores the normal icon behaviour, which is a biometric prompt through onBiometricPrompt.
     */
    private void setBiometricClickListener() {
        this.passwordField.setOnBiometricClickListener(
                () -> this.onBiometricPrompt()
        );
    }

    /**
     * Shows the icon and picks its tap handler in order: locked out and supported gives the B2/z2
     * dialog; supported with no fingerprint, face or iris enrolled gives the E2/C2 dialog; any
     * other case starts authentication right away if supported and installs the normal prompt.
     * biometricActive is true only in the two dialog cases.
     */
    private void enableBiometricPrompt() {
        this.passwordField.enableBiometricToggle(true);
        this.passwordField.showBiometricIcon();
        this.passwordField.getEditText().setOnClickListener(
                v -> this.onPasswordFieldClicked(v)
        );

        if (this.securityService.isBiometricLockedOut() &&
                this.securityService.isBiometricSupported(this.getContext())) {
            this.passwordField.setOnBiometricClickListener(
                    () -> this.showServerError()
            );
            this.biometricActive = true;
        }

        else if (!this.securityService.hasEnrolledBiometrics() &&
                !this.securityService.hasEnrolledFace() &&
                this.securityService.isBiometricSupported(this.getContext()) &&
                !this.securityService.hasEnrolledIris()) {
            this.passwordField.setOnBiometricClickListener(
                    () -> this.showCertificateError()
            );
            this.biometricActive = true;
        }
        else {
            if (this.securityService.isBiometricSupported(this.getContext())) {
                this.securityService.authenticate(this, authCallback);
                LoginUiHelper.hideKeyboard(this.getActivity());
            }
            this.setBiometricClickListener();
            this.biometricActive = false;
        }
    }

    /**
     * Posted on the main handler after a successful biometric result; clearing the icon listener
     * stops a second prompt while loading.
     */
    private void showLoading() {
        this.disableInputs();
        this.progressBar.setVisibility(View.VISIBLE);
        this.passwordField.setOnBiometricClickListener(null);
    }

    /**
     * Undoes showLoading: onAuthFailed re-enables the inputs, and INVISIBLE keeps the progress
     * bar's space in the layout.
     */
    private void hideLoading() {
        this.onAuthFailed();
        this.progressBar.setVisibility(View.INVISIBLE);
        LoginUiHelper.adjustSoftInputMode(this.getActivity());
        this.setBiometricClickListener();
    }

    /**
     * The presenter's stored user name comes first; the ARG_EMAIL argument is used only when that
     * is empty. The password is always cleared. Focus goes to whichever field needs input next:
     * with no stored name and no arguments, the user name field stays empty and takes focus.
     */
    private void restoreUsername() {
        String username = this.presenter.getUsername();
        // presenter is created in initViews, which runs from onViewCreated, and that callback
        // comes before onActivityCreated and onViewStateRestored, the other callers.
        if (TextUtils.isEmpty(username) && this.getArguments() != null) {
            username = this.getArguments().getString(ARG_EMAIL);
        }
        this.usernameField.getEditText().setText(username);
        this.passwordField.getEditText().setText("");
        AWInputField aWInputField = TextUtils.isEmpty(username) ? this.usernameField : this.passwordField;
        aWInputField.requestFocus();
    }

    /**
     * True only when the listener asks to skip and the SDK data model reports a shared device;
     * initViews passes it to presenter.setPending.
     */
    private boolean isBiometricToggleAllowed() {
        SDKDataModel dataModel = new SDKDataModelImpl();
        return this.listener.isSkipRequested() &&
                dataModel.isSharedDevice();
    }

    private void onNextClicked(View view) {
        this.disableInputs();
        this.refreshView();
    }

    /**
     * onAttach rejects any activity that is not a StepNavigator, so this cast cannot fail while
     * attached.
     */
    private void onAlternateClicked(View view) {
        ((StepNavigator) this.getActivity()).navigateToStep(3);
    }

    /**
     * onResume installs this on the biometric icon when no biometric type is enrolled.
     */
    private void showAuthError() {
        this.listener.showErrorDialog(
                this.getString(R.string.E2),
                this.getString(R.string.C2)
        );
        LoginUiHelper.hideKeyboard(this.getActivity());
    }

    /**
     * Focus moves to nextAction and then to the user name field's parent before the fields are
     * disabled, so no disabled field keeps focus.
     */
    @Override
    protected void disableInputs() {
        this.nextAction.requestFocus();
        ((View) this.usernameField.getParent()).requestFocus();
        this.usernameField.setEnabled(false);
        this.passwordField.setEnabled(false);
        this.alternateButton.setEnabled(false);
    }

    /**
     * Also called from hideLoading. It re-enables every input that disableInputs turned off and
     * returns focus to the user name.
     */
    @Override
    protected void onAuthFailed() {
        this.usernameField.setEnabled(true);
        this.passwordField.setEnabled(true);
        this.alternateButton.setEnabled(true);
        this.usernameField.getEditText().requestFocus();
    }

    /**
     * Reads the trimmed user name and the password as a char array from KeyGuard, not as a String.
     * A request goes to presenter.runChain only when nextAction is visible, with the constant 2 as
     * its second argument. Otherwise nothing is sent, and when onNextClicked was the caller the
     * inputs stay disabled.
     */
    @Override
    protected void refreshView() {
        String username;
        block3: {
            Logger2.log("", "");
            username = this.usernameField.getEditText().getText().toString().trim();
            char[] buffer = KeyGuard.storeEditable(this.passwordField.getEditText().getText(), 101);
            if (this.nextAction.getVisibility() != View.VISIBLE) break block3;
            this.nextAction.showProgress(true);
            Logger2.log("", "");
            AwSdkContextImpl.CredentialRequest authRequest = new AwSdkContextImpl.CredentialRequest(
                    new com.lanrilor.login.Credentials2(username, buffer), 2);
            this.presenter.runChain(authRequest);
        }
    }

    /**
     * presenter is built first because the max lengths and the biometric decision below read from
     * it. Both fields accept 1 + getBufferSize() characters: a buffer size of 64 allows 65.
     */
    private void initViews(View view) {
        this.scrollView = (ScrollView) view.findViewById(com.lanrilor.core.R.id.u);
        this.presenter = new ProfileChain(this);
        this.presenter.setPersist(true);
        this.presenter.setPending(this.isBiometricToggleAllowed());
        this.presenter.setRestarted(TokenUtil.isFromOtherApp(this.getActivity().getIntent()));
        this.nextAction = (AWNextActionView) view.findViewById(com.lanrilor.core.R.id.h);
        this.nextAction.setAction(this.getString(R.string.f1));
        this.nextAction.setOnClickListener(this.submitClickListener);
        this.usernameField = (AWInputField) view.findViewById(com.lanrilor.core.R.id.r);
        this.usernameField.setHint(this.getString(R.string.r2));
        this.usernameField.setContentDescription(this.getString(R.string.r2));
        // Autofill is excluded for each field and its descendants, so the platform does not offer
        // to fill or save these credentials.
        ViewCompat.setImportantForAutofill(this.usernameField, View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        this.passwordField = (AWInputField) view.findViewById(com.lanrilor.core.R.id.G);
        this.passwordField.setHint(this.getString(R.string.E1));
        this.passwordField.setContentDescription(this.getString(R.string.E1));
        ViewCompat.setImportantForAutofill(this.passwordField, View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        // One watcher instance observes both fields and is given the scroll view and nextAction.
        this.emptyWatcher = new AWEmptyTextWatcher(this.scrollView, this.nextAction, new AWInputField[]{this.usernameField, this.passwordField});
        this.usernameField.addTextChangedListener(this.emptyWatcher);
        this.passwordField.addTextChangedListener(this.emptyWatcher);
        this.passwordField.setMaxLength(1 + this.presenter.getBufferSize());
        this.usernameField.setMaxLength(1 + this.presenter.getBufferSize());
        this.progressBar = (ProgressBar) view.findViewById(com.lanrilor.core.R.id.Y);
        this.passwordField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_TEXT);
        this.passwordField.setOnEditorActionListener(new AWInputField.NextActionEditorListener(this, this.nextAction));
        this.alternateButton = (Button) view.findViewById(com.lanrilor.core.R.id.S);
        // The alternate button shows only when the listener asks to skip; INVISIBLE still reserves
        // its space.
        if (this.listener.isSkipRequested()) {
            this.alternateButton.setVisibility(View.VISIBLE);
            this.alternateButton.setOnClickListener(this.alternateClickListener);
        } else {
            this.alternateButton.setVisibility(View.INVISIBLE);
        }
        // The icon is hidden if the presenter is not ready, a skip was asked for, the fragment is
        // token-only, or logDiagnostics rejects the attempt count. Short-circuiting means
        // logDiagnostics runs only when the first three tests pass.
        if (!this.presenter.isReady() || this.listener.isSkipRequested() || this.isTokenOnly() || !logDiagnostics(this.presenter.getAttempts())) {
            this.passwordField.enableBiometricToggle(false);
            this.passwordField.hideBiometricIcon();
        } else {
            this.enableBiometricPrompt();
        }

        this.signInButton = (AppCompatButton) view.findViewById(com.lanrilor.core.R.id.l);
        this.signInButton.setOnClickListener(
                v -> this.onBiometricSettingsClicked(v)
        );

        // Runs last, after both fields are found, because it writes into them and moves focus.
        this.restoreUsername();
    }

    /**
     * Declares Throwable because the constructor does. The flag is stored under the same key that
     * isTokenOnly reads.
     */
    public static Fragment newInstance(boolean tokenOnly) throws Throwable {
        Fragment fragment = new CredentialsFragment();
        Bundle bundle = new Bundle(1);
        bundle.putBoolean("", tokenOnly);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * False when no arguments were set.
     */
    private boolean isTokenOnly() {
        Bundle arguments = this.getArguments();
        return arguments != null && arguments.getBoolean("", false);
    }

    /**
     * Runs when signInButton is tapped. It builds a method name one code point at a time, invokes
     * that method on the context, and re-runs enableBiometricPrompt only when checkPinRequired
     * returns false for the result.
     */
    private void onBiometricSettingsClicked(View view) {
        try {
            Context context = this.getContext();
            // The context to check is obtained by reflection from encoded names.
            Class<?> targetClass = Class.forName(ReflectHelper.decode("", (short) (EntropyGenerator.nextInt() ^ 0xffff834b)));
            Class[] parameterTypes = new Class[0];
            Object[] args = new Object[0];
            short key = (short) (SecureSeed.nextInt() ^ 0xffffb2a1);
            short offset = (short) (SecureSeed.nextInt() ^ 0xffff80f4);
            int[] codePoints = new int[21];
            CharCursor charCursor = new CharCursor("");
            int index = 0;
            while (charCursor.hasNext()) {
                int nextChar = charCursor.nextChar();
                Transform transform = Transform.forCode(nextChar);
                // Each code point depends on its position index as well as on key and offset; only
                // the first index entries of the 21-slot array are used.
                codePoints[index] = transform.decode(key + index + transform.keyOf(nextChar) - offset);
                index++;
            }
            Method method = targetClass.getMethod(new String(codePoints, 0, index), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (!checkPinRequired((Context) result)) {
                this.enableBiometricPrompt();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * On success it posts showLoading to mainHandler through a method resolved by reflection that
     * takes the runnable. hideLoading is then posted when the host's confirm returns false, or,
     * with no host, when isSuccess is false. For example, success with no host posts only
     * showLoading; failure with a host that confirms posts nothing.
     */
    @Override
    protected void onAuthResult(final boolean isSuccess, final int securityError) {
        try {
            if (isSuccess) {
                Handler handler = mainHandler;
                Runnable runnable = () -> this.showLoading();
                // The handler method is resolved by reflection from encoded names.
                short key = (short) (KeyCache.nextInt() ^ 0xffffbac0);
                // Gives room for up to 18 decoded code points; the String takes only the index
                // entries that were filled.
                int[] codePoints = new int[18];
                CharCursor charCursor = new CharCursor("");
                int index = 0;
                while (charCursor.hasNext()) {
                    int nextChar = charCursor.nextChar();
                    Transform transform = Transform.forCode(nextChar);
                    codePoints[index] = transform.decode(transform.keyOf(nextChar) - (key + key + index));
                    index++;
                }
                Class<?> targetClass = Class.forName(new String(codePoints, 0, index));
                Class[] parameterTypes = {Class.forName(ReflectionUtil.decodeShifted("", (short) (LazyRandom.nextInt() ^ 0x662b)))};
                Object[] args = {runnable};
                short nameKey = (short) (LazySequence.nextInt() ^ 0xffffb79b);
                int[] nameCodePoints = new int[4];
                CharCursor nameCursor = new CharCursor("");
                int nameIndex = 0;
                while (nameCursor.hasNext()) {
                    int nextChar = nameCursor.nextChar();
                    Transform transform = Transform.forCode(nextChar);
                    nameCodePoints[nameIndex] = transform.decode(transform.keyOf(nextChar) - (nameKey + nameKey + nameKey + nameIndex));
                    nameIndex++;
                }
                Method method = targetClass.getMethod(new String(nameCodePoints, 0, nameIndex), parameterTypes);
                try {
                    method.setAccessible(true);
                    method.invoke(handler, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            EnrollmentHost host = this.callbacks;
            // With a host, its confirm decides whether to post hideLoading; without one, only a
            // failed result does.
            if (host != null ? !host.confirm(isSuccess) : !isSuccess) {
                Handler handler = mainHandler;
                Object[] args = {(Runnable) () -> this.hideLoading()};
                Class<?> targetClass = Class.forName(StringDecoder.decodeWithKeys("",
                        (short) (KeyState.nextInt() ^ 0xfffff0d7), (short) (KeyState.nextInt() ^ 0xffffa2db)));
                Class[] parameterTypes = {Class.forName(CharDecoder.decodeWithKeys("", (short) (KeyState.nextInt() ^ 0xfffffcac),
                        (short) (KeyState.nextInt() ^ 0xffff8d44)))};
                Method method = targetClass.getMethod(NameDecoder.decode("", (short) (EntropyGenerator.nextInt() ^ 0xffff8b2b)), parameterTypes);
                try {
                    method.setAccessible(true);
                    method.invoke(handler, args);
                    // Returns right after posting hideLoading, so nothing else in this method runs
                    // afterwards.
                    return;
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Gets a Looper from a static no-argument method, invoked with a null receiver, and binds
     * mainHandler to it before any callback can post. Because it declares Throwable, newInstance
     * must declare it too.
     */
    public CredentialsFragment() throws Throwable {
        // The looper for the handler is obtained by reflection from encoded names.
        Class<?> targetClass = Class.forName(TextCodec.decodeWithKeys("",
                (short) (KeyState.nextInt() ^ 0xffffbe1c), (short) (KeyState.nextInt() ^ 0xffffc32e)));
        Class[] parameterTypes = new Class[0];
        Object[] args = new Object[0];
        Method declaredMethod = targetClass.getDeclaredMethod(ReflectionUtil.decode("",
                (short) (SeedProvider.nextInt() ^ 0x398)), parameterTypes);
        Object result;
        try {
            declaredMethod.setAccessible(true);
            result = declaredMethod.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        Looper looper = (Looper) result;
        mainHandler = new Handler(looper);
        this.submitClickListener = view -> this.onNextClicked(view);
        this.alternateClickListener = view -> this.onAlternateClicked(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.restoreUsername();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof StepNavigator && activity instanceof EnrollmentListener && activity instanceof EnrollmentHost) {
            this.listener = (EnrollmentListener) activity;
            this.callbacks = (EnrollmentHost) activity;
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return layoutInflater.inflate(com.lanrilor.core.u.s, viewGroup, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callbacks = null;
    }

    /**
     * Does nothing past the super call once detached. An unknown-format status only dismisses the
     * progress dialog and keeps the password. For invalid credentials the presenter's pair gives
     * the attempts used (first) and the maximum (second): a maximum of 0 or less shows the plain
     * message; attempts at or past the maximum call onRefresh; one attempt left calls onCancelled;
     * otherwise W0 shows the count, so 3 of 5 shows 2.
     */
    @Override
    public void onFailed(LanriLorSDKException ex) {
        super.onFailed(ex);
        if (!this.isAttached()) {
            return;
        }
        SDKStatusCode sdkStatusCode = ex.getStatus();
        String errorMessage = this.errorMessageFor(sdkStatusCode);
        this.listener.dismissProgressDialog();
        if (sdkStatusCode != SDKStatusCode.SDK_INITIALIZE_FAILED_UNKNOWN_FORMAT) {
            this.passwordField.getEditText().setText("");
            if (sdkStatusCode == SDKStatusCode.SDK_AUTH_ENDPOINT_INVALID_CREDS) {
                int maxRetries;
                int retryCount = (Integer) this.presenter.getCredentialPair().first;
                if ((maxRetries = (Integer) this.presenter.getCredentialPair().second) <= 0) {
                    this.listener.onMessage(errorMessage);
                    return;
                }
                if (retryCount >= maxRetries) {
                    this.listener.onRefresh();
                    return;
                }
                int retriesLeft = maxRetries - retryCount;
                if (retriesLeft == 1) {
                    this.listener.onCancelled();
                    return;
                }
                this.listener.onMessage(this.getString(R.string.W0, new Object[]{retriesLeft}));
                return;
            }
            this.listener.onMessage(errorMessage);
        }
    }

    /**
     * Runs on every resume, while the toggle is enabled and biometrics are supported. Here the
     * no-enrollment case is tested before lockout. The normal prompt listener is restored only if
     * an error handler was installed before, and invalidate redraws the field after each change.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.usernameField.setHint(this.getString(R.string.r2));
        this.passwordField.setHint(this.getString(R.string.E1));
        if (this.passwordField.isToggleBiometricEnabled() && this.securityService.isBiometricSupported(this.getContext())) {
            if (!this.securityService.hasEnrolledBiometrics() && !this.securityService.hasEnrolledFace() && !this.securityService.hasEnrolledIris()) {
                this.passwordField.setOnBiometricClickListener(() -> this.showAuthError());
                this.biometricActive = true;
                this.passwordField.invalidate();
            } else if (this.securityService.isBiometricLockedOut()) {
                this.passwordField.setOnBiometricClickListener(() -> this.showConnectionError());
                this.biometricActive = true;
                this.passwordField.invalidate();
            } else if (this.biometricActive) {
                this.setBiometricClickListener();
                this.biometricActive = false;
                this.passwordField.invalidate();
            }
        }
        this.updateButtonVisibility(this.signInButton);
    }

    /**
     * When attached it records the current time as the last credentials entry, marks success and
     * notifies the listener; super.onSuccess runs whether or not the fragment is attached.
     */
    @Override
    public void onSuccess(final int lastLoginTime, final Object o) {
        if (this.isAttached()) {
            ((SDKDataModel) KoinSetup.resolve(SDKDataModel.class)).getLoginSettings().setLastCredentialsEntryTime(System.currentTimeMillis());
            this.securityService.markSuccess();
            this.listener.onSDKAuthSuccess();
        }
        super.onSuccess(lastLoginTime, o);
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // initViews needs the inflated view, so it runs only after the super call.
        this.initViews(view);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Refills the fields after saved view state is applied.
        this.restoreUsername();
    }

    /**
     * The unchecked cast to the erased type T lets any Throwable, checked ones included, propagate
     * unwrapped. The RuntimeException return type lets callers write throw rethrow(t) so the
     * compiler sees the branch end; it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
