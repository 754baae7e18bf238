/*
 * A fragment that takes a passcode, hands it to the host activity for checking, and manages a
 * biometric sign-in toggle on the input field. onAttach requires the activity to be a
 * StepNavigator, PasscodeHost and EnrollmentHost, and onViewCreated binds the views only when the
 * host reports the app ready, so onResume does nothing until then. The next-action view submits
 * through refreshView to verifyPasscode, and the outcome comes back in onAuthResult, which hands
 * showProgress or hideProgress to the handler. Several steps build a class and method name at run
 * time, call it through reflection and rethrow the method's own exception unchecked. The
 * biometricListenerSet flag records whether a non-default biometric click listener is installed,
 * so onResume knows when to put startBiometricLogin back.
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
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.lanrilor.core.R;
import com.lanrilor.login.LoginUiHelper;
import com.lanrilor.simplifiedenrollment.views.AWEmptyTextWatcher;
import com.lanrilor.simplifiedenrollment.views.AWInputField;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import keyguard.KeyGuard;

import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.MultiDecoder;
import app.loader.PairKeyDecoder;
import app.loader.RandomSeed;
import app.loader.SecureSeed;
import app.loader.ShiftDecoder;
import app.loader.SimpleDecoder;
import app.loader.StringTables;
import app.loader.Transform;

import app.gate.EnrollmentHost;

import passcode.PasscodeHost;

import auth.core.SdkComponents;

public class LoginFragment extends BaseAuthFragment implements View.OnClickListener, AWInputField.NextActionListener {
    /**
     * The host activity, cast in onAttach; it verifies passcodes, handles the forgot-passcode tap,
     * shows error dialogs and supplies the passcode length and type.
     */
    private PasscodeHost callback;

    private boolean showFooter;
    private boolean isPasswordMode;
    private AWInputField passwordField;
    /**
     * Set only by newInstance; updateBiometricToggle passes it to logDiagnostics to decide whether
     * the biometric toggle is shown.
     */
    private int mode;

    private AppCompatButton continueButton;
    private AppCompatButton biometricButton;
    private ProgressBar progressBar;
    private TextWatcher textWatcher;
    /**
     * Built in the constructor on the Looper returned by the reflected call; onAuthResult routes
     * its UI updates through it.
     */
    private Handler handler;
    /**
     * The same activity object as callback, but cleared in onDetach, so onAuthResult falls back to
     * the raw success flag once detached.
     */
    private EnrollmentHost presenter;
    /**
     * True while the biometric click listener is one of the error or prompt handlers rather than
     * startBiometricLogin, so onResume restores the default only when needed.
     */
    private boolean biometricListenerSet;

    /**
     * The class name is built one code point at a time from the cursor, using a key and a
     * per-index step taken from a seed, then a no-argument static method is found with
     * getDeclaredMethod and invoked with a null receiver. Unwrapping InvocationTargetException
     * lets that method's own exception escape the constructor, which is why the constructor and
     * newInstance both declare Throwable.
     */
    public LoginFragment() throws Throwable {
        // Obtains the Looper for the handler through a reflected static call
        short key = (short) (LazyRandom.seed() ^ 0x259d);
        short step = (short) (LazyRandom.seed() ^ 0x3d98);
        // The buffer holds 17 code points; a longer decoded name would overflow it with
        // ArrayIndexOutOfBoundsException.
        int[] codePoints = new int[17];
        CharCursor cursor = new CharCursor("");
        int index = 0;
        while (cursor.hasNext()) {
            int codePoint = cursor.next();
            Transform transform = Transform.of(codePoint);
            int offset = transform.toOffset(codePoint);
            short[] keys = StringTables.KEYS;
            // The key table index wraps with index % keys.length, so names longer than the table
            // reuse its entries in order.
            codePoints[index] = transform.fromOffset(offset - (keys[index % keys.length] ^ index * step + key));
            index++;
        }
        Class<?> targetClass = Class.forName(new String(codePoints, 0, index));
        Class[] parameterTypes = new Class[0];
        Object[] arguments = new Object[0];
        Method declaredMethod = targetClass.getDeclaredMethod(ShiftDecoder.decode("",
                (short) (RandomSeed.seed() ^ 0xffff8c96), (short) (RandomSeed.seed() ^ 0xffffc580)), parameterTypes);
        Object result;
        try {
            declaredMethod.setAccessible(true);
            result = declaredMethod.invoke(null, arguments);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        // The cast fails with ClassCastException if the reflected method returns anything other
        // than a Looper.
        Looper looper = (Looper) result;
        handler = new Handler(looper);
    }

    /**
     * The settings go straight into fields rather than into arguments; onCreate keeps the instance
     * across configuration changes so they are not lost.
     */
    public static LoginFragment newInstance(boolean isPasswordMode, boolean showFooter, int mode) throws Throwable {
        LoginFragment fragment = new LoginFragment();
        fragment.showFooter = showFooter;
        fragment.isPasswordMode = isPasswordMode;
        // Only mode 2 marks biometrics as required; every other value clears that requirement.
        fragment.securityService.setBiometricRequired(mode == 2);
        fragment.mode = mode;

        return fragment;
    }

    /**
     * Removing the biometric listener makes icon taps do nothing while progress is shown;
     * hideProgress puts startBiometricLogin back.
     */
    @Override
    protected void disableInputs() {
        passwordField.getEditText().setEnabled(false);
        continueButton.setEnabled(false);
        passwordField.setOnBiometricClickListener(null);
    }

    /**
     * Clears the typed text, stops the next-action spinner and shows the given string as the new
     * hint.
     */
    public void resetInput(String installedString) {
        passwordField.getEditText().setText("");
        nextAction.showProgress(false);
        passwordField.setHint(installedString);
    }

    public void showLoading(){
        nextAction.showProgress(true);
    }

    /**
     * Called from hideProgress to undo disableInputs and return focus to the field for another
     * attempt.
     */
    @Override
    protected void onAuthFailed() {
        passwordField.getEditText().setEnabled(true);
        continueButton.setEnabled(true);
        passwordField.getEditText().requestFocus();
    }

    /**
     * On success, showProgress is handed to the handler first; then a failure is decided and
     * hideProgress is handed over too, so both can run in that order for a single result.
     */
    @Override
    protected void onAuthResult(boolean success, int result) {
        try {
            if (success) {
                // Hands showProgress to the handler through a reflected call
                Handler handler = this.handler;
                // The reflected method is called on the handler with this Runnable as its only
                // argument.
                Object[] arguments = {(Runnable) this::showProgress};
                Class<?> targetClass = Class.forName(SimpleDecoder.decode("", (short) (SecureSeed.seed() ^ 0xffffac4c)));
                Class[] parameterTypes = {Class.forName(MultiDecoder.decodePair("", (short) (EntropyGenerator.seed() ^ 0xfffff184),
                        (short) (EntropyGenerator.seed() ^ 0xffffc8ca)))};
                short key = (short) (EntropyGenerator.seed() ^ 0xfffffc98);
                int[] codePoints = new int[4];
                CharCursor cursor = new CharCursor("");
                int index = 0;
                while (cursor.hasNext()) {
                    int codePoint = cursor.next();
                    Transform transform = Transform.of(codePoint);
                    codePoints[index] = transform.fromOffset(key + key + key + index + transform.toOffset(codePoint));
                    index++;
                }
                Method method = targetClass.getMethod(new String(codePoints, 0, index), parameterTypes);
                try {
                    method.setAccessible(true);
                    method.invoke(handler, arguments);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }

            EnrollmentHost presenter = this.presenter;
            // With a presenter, failure means confirm(success) returned false; without one,
            // failure means success was false. For example, success true with confirm returning
            // false hands over both showProgress and hideProgress.
            if (presenter != null ? !presenter.confirm(success) : !success) {
                // Hands hideProgress to the handler through a reflected call
                Handler handler = this.handler;
                Runnable runnable = this::hideProgress;
                short classKey = (short) (LazySequence.seed() ^ 0xffffeb3d);
                int[] classCodePoints = new int[18];
                CharCursor classCursor = new CharCursor("");
                int classIndex = 0;
                while (classCursor.hasNext()) {
                    int codePoint = classCursor.next();
                    Transform transform = Transform.of(codePoint);
                    classCodePoints[classIndex] = transform.fromOffset(classKey + classIndex + transform.toOffset(codePoint));
                    classIndex++;
                }
                Class<?> targetClass = Class.forName(new String(classCodePoints, 0, classIndex));
                short typeKey = (short) (SecureSeed.seed() ^ 0xffff9bc7);
                short typeOffset = (short) (SecureSeed.seed() ^ 0xffff9843);
                int[] typeCodePoints = new int[18];
                CharCursor typeCursor = new CharCursor("");
                int typeIndex = 0;
                while (typeCursor.hasNext()) {
                    int codePoint = typeCursor.next();
                    Transform transform = Transform.of(codePoint);
                    typeCodePoints[typeIndex] = transform.fromOffset(typeKey + typeIndex + transform.toOffset(codePoint) - typeOffset);
                    typeIndex++;
                }
                Class[] parameterTypes = {Class.forName(new String(typeCodePoints, 0, typeIndex))};
                Object[] arguments = {runnable};
                short methodKey = (short) (LazySequence.seed() ^ 0xfffffa71);
                int[] methodCodePoints = new int[4];
                CharCursor methodCursor = new CharCursor("");
                int methodIndex = 0;
                while (methodCursor.hasNext()) {
                    int codePoint = methodCursor.next();
                    Transform transform = Transform.of(codePoint);
                    int offset = transform.toOffset(codePoint);
                    short[] keys = StringTables.KEYS;
                    // Same character scheme as the constructor, but the table entry is XORed with
                    // methodKey plus the index instead of a multiplied step.
                    methodCodePoints[methodIndex] = transform.fromOffset(offset - (keys[methodIndex % keys.length] ^ methodKey + methodIndex));
                    methodIndex++;
                }
                Method method = targetClass.getMethod(new String(methodCodePoints, 0, methodIndex), parameterTypes);
                try {
                    method.setAccessible(true);
                    method.invoke(handler, arguments);
                    return;
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        } catch (Throwable throwable) {
            // Any checked or unchecked throwable from the reflected calls leaves the method
            // unchanged, without a throws clause.
            throw rethrow(throwable);
        }
    }

    @Override
    protected void refreshView() {
        Integer key = 101;
        // The text passes through storeEditable and then storeChars with the same key value 101
        // before it reaches verifyPasscode.
        callback.verifyPasscode(KeyGuard.storeChars(KeyGuard.storeEditable(passwordField.getText(), key), key));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // All three interfaces are required because the activity is later cast to StepNavigator in
        // onViewCreated and stored as both callback and presenter.
        if (!(activity instanceof StepNavigator) || !(activity instanceof PasscodeHost) || !(activity instanceof EnrollmentHost)) {
            throw new IllegalArgumentException();
        }

        callback = (PasscodeHost) activity;
        presenter = (EnrollmentHost) activity;
    }

    @Override
    public void onClick(View v) {
        // R.id.s is the view bound as continueButton, so that button starts the forgot-passcode
        // flow; the other registered view, the next-action view, submits the passcode.
        if (v.getId() == R.id.s) {
            callback.onForgotPasscode();
        } else {
            refreshView();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and the fields set by newInstance, across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        presenter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The views are bound only once the app is ready (onViewCreated).
        if (passwordField == null) {
            return;
        }

        // Three cases: nothing enrolled installs the setup error listener; enrolled and not locked
        // out restores the default listener only if another one was installed; locked out installs
        // the failure listener. invalidate redraws the field after each change.
        if (passwordField.isToggleBiometricEnabled() && securityService.isBiometricSupported(getContext())) {
            if (!securityService.hasEnrolledBiometrics() && !securityService.hasEnrolledFace() && !securityService.hasEnrolledIris()) {
                passwordField.setOnBiometricClickListener(this::showBiometricSetupError);
                biometricListenerSet = true;
                passwordField.invalidate();
            } else if (!securityService.isBiometricLockedOut()) {
                if (biometricListenerSet) {
                    resetBiometricListener();
                    passwordField.invalidate();
                    biometricListenerSet = false;
                }
            } else {
                passwordField.setOnBiometricClickListener(this::showBiometricFailure);
                biometricListenerSet = true;
                passwordField.invalidate();
            }
        }

        // biometricButton is bound together with passwordField, so it is non-null once the early
        // return is passed.
        updateButtonVisibility(biometricButton);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If the app is not ready, every view field stays null and later callbacks that guard on
        // passwordField skip their work.
        if (((StepNavigator) getActivity()).isAppReady()) {
            bindViews(view);
            if (!isPasswordMode) {
                updateBiometricToggle();
            }
        }

        // The footer is hidden whether or not the other views were bound.
        if (!showFooter) {
            view.findViewById(R.id.D0).setVisibility(View.GONE);
        }
    }

    private void bindViews(View view) {
        passwordField = view.findViewById(R.id.r);
        passwordField.requestFocus();
        // Password mode and passcode mode get different hints and content descriptions.
        if (!isPasswordMode) {
            passwordField.setHint(getString(R.string.c0));
            passwordField.setContentDescription(getString(R.string.A1));
        } else{
            passwordField.setHint(getString(R.string.b0));
            passwordField.setContentDescription(getString(R.string.M));
        }
        // Keeps autofill services away from the field and everything inside it.
        ViewCompat.setImportantForAutofill(passwordField, View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        nextAction = view.findViewById(R.id.h);
        nextAction.setOnClickListener(this);
        // The watcher links the next-action view to the field's text.
        textWatcher = new AWEmptyTextWatcher(nextAction, passwordField);
        passwordField.addTextChangedListener(textWatcher);

        continueButton = view.findViewById(R.id.s);
        // The limit is one character above the host's maximum; for a maximum of 6, up to 7
        // characters can be typed.
        passwordField.setMaxLength(callback.getMaxPasscodeLength() + 1);
        progressBar = view.findViewById(R.id.Y);
        int passcodeType = callback.getPasscodeType();
        // Type 1 gives a numeric keypad and type 2 an alphanumeric one; any other value leaves the
        // field's default input mode.
        if (passcodeType == 1) {
            passwordField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_NUMERIC);
        } else if (passcodeType == 2) {
            passwordField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_ALPHA_NUMERIC);
        }
        passwordField.setOnEditorActionListener(new AWInputField.NextActionEditorListener(this, nextAction));
        // The button is wired only when a stored user exists; otherwise INVISIBLE hides it but
        // keeps its space in the layout.
        if (hasStoredCredentials()) {
            continueButton.setOnClickListener(LoginFragment.this);
        } else {
            continueButton.setVisibility(View.INVISIBLE);
        }

        biometricButton = view.findViewById(R.id.l);
        biometricButton.setOnClickListener(this::onBiometricButtonClick);
    }

    /**
     * A no-argument method is invoked on the current Context through reflection and its result is
     * passed to checkPinRequired as a Context; when that returns false the toggle is rebuilt
     * through updateBiometricToggle.
     */
    private void onBiometricButtonClick(View view) {
        try {
            Context context = getContext();
            short key = (short) (RandomSeed.seed() ^ 0xfffffffb);
            int[] codePoints = new int[23];
            CharCursor cursor = new CharCursor("");
            int index = 0;
            while (cursor.hasNext()) {
                int codePoint = cursor.next();
                Transform transform = Transform.of(codePoint);
                codePoints[index] = transform.fromOffset((key ^ index) + transform.toOffset(codePoint));
                index++;
            }
            Class<?> targetClass = Class.forName(new String(codePoints, 0, index));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            Method method = targetClass.getMethod(MultiDecoder.decodeSingle("",
                    (short) (RandomSeed.seed() ^ 0xffffca43)), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (!checkPinRequired((Context) result)) {
                updateBiometricToggle();
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Returns true only when the Context obtained from the activity by a reflected no-argument
     * call is an SdkComponents whose stored user is neither null nor empty.
     */
    private boolean hasStoredCredentials() {
        try {
            FragmentActivity activity = getActivity();
            short key = (short) (EntropyGenerator.seed() ^ 0xffffe4e2);
            short step = (short) (EntropyGenerator.seed() ^ 0xffff8058);
            int[] codePoints = new int[23];
            CharCursor cursor = new CharCursor("");
            int index = 0;
            while (cursor.hasNext()) {
                int codePoint = cursor.next();
                Transform transform = Transform.of(codePoint);
                // Each character's offset is reduced by index * step XORed with key, so the shift
                // changes at every position.
                codePoints[index] = transform.fromOffset(transform.toOffset(codePoint) - (index * step ^ key));
                index++;
            }
            Class<?> targetClass = Class.forName(new String(codePoints, 0, index));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            short methodKey = (short) (SecureSeed.seed() ^ 0xffff9326);
            short methodStep = (short) (SecureSeed.seed() ^ 0xffffade6);
            int[] methodCodePoints = new int[21];
            CharCursor methodCursor = new CharCursor("");
            int methodIndex = 0;
            while (methodCursor.hasNext()) {
                int codePoint = methodCursor.next();
                Transform transform = Transform.of(codePoint);
                int offset = transform.toOffset(codePoint);
                short[] keys = StringTables.KEYS;
                methodCodePoints[methodIndex] = transform.fromOffset((keys[methodIndex % keys.length] ^ methodKey + methodKey + methodIndex * methodStep) + offset);
                methodIndex++;
            }
            Method method = targetClass.getMethod(new String(methodCodePoints, 0, methodIndex), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(activity, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Context context = (Context) result;
            // TextUtils.isEmpty treats both null and an empty string as no stored user.
            return context instanceof SdkComponents &&
                    !TextUtils.isEmpty(((SdkComponents) context).getStatusSource().getStorage().getStoredUser());
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * When logDiagnostics allows it, the toggle is enabled. If any biometric is enrolled, or
     * biometrics are unsupported, a supported but locked-out device gets the retry prompt;
     * otherwise the default listener is set and, on supported devices, authentication starts at
     * once. A supported device with nothing enrolled gets the setup prompt.
     */
    private void updateBiometricToggle() {
        if (logDiagnostics(mode)) {
            passwordField.enableBiometricToggle(true);
            passwordField.showBiometricIcon();
            passwordField.getEditText().setOnClickListener(this::onEditClick);

            if (securityService.hasEnrolledBiometrics() || securityService.hasEnrolledFace()
                    || !securityService.isBiometricSupported(getContext())
                    || securityService.hasEnrolledIris()) {
                if (securityService.isBiometricLockedOut() && securityService.isBiometricSupported(getContext())) {
                    passwordField.setOnBiometricClickListener(this::showBiometricRetryPrompt);
                    biometricListenerSet = true;
                } else {
                    resetBiometricListener();
                    if (securityService.isBiometricSupported(getContext())) {
                        // Clearing focus before authenticate matters because the focus listener
                        // installed below cancels authentication when the field regains focus.
                        passwordField.getEditText().clearFocus();
                        securityService.authenticate(this, authCallback);
                        LoginUiHelper.hideKeyboard(getActivity());
                    }
                    passwordField.getEditText().setOnFocusChangeListener(this::onFocusChanged);
                    biometricListenerSet = false;
                }
            } else {
                passwordField.setOnBiometricClickListener(this::showBiometricSetupPrompt);
                biometricListenerSet = true;
            }
        } else {
            passwordField.enableBiometricToggle(false);
            passwordField.hideBiometricIcon();
        }
    }

    /**
     * Installs the default biometric action, starting a biometric login when the icon is tapped.
     */
    private void resetBiometricListener() {
        passwordField.setOnBiometricClickListener(LoginFragment.this::startBiometricLogin);
    }

    /**
     * Shows the same dialog strings as showBiometricSetupPrompt.
     */
    private void showBiometricSetupError() {
        callback.showErrorDialog(getString(R.string.E2),
                getString(R.string.D2));
        LoginUiHelper.hideKeyboard(getActivity());
    }

    /**
     * Shows the same dialog strings as showBiometricRetryPrompt.
     */
    private void showBiometricFailure() {
        callback.showErrorDialog(getString(R.string.B2), getString(R.string.A2));
        LoginUiHelper.hideKeyboard(getActivity());
    }

    /**
     * Inputs are disabled before the spinner appears so no second submission can start while the
     * first is being handled.
     */
    private void showProgress() {
        disableInputs();
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes showProgress: restores the biometric listener that disableInputs removed, hides the
     * spinner and re-enables input through onAuthFailed.
     */
    private void hideProgress() {
        LoginUiHelper.adjustSoftInputMode(getActivity());
        resetBiometricListener();
        progressBar.setVisibility(View.INVISIBLE);
        onAuthFailed();
    }

    /**
     * Follows the same reflected Context lookup as onBiometricButtonClick, but when
     * checkPinRequired returns false it starts authentication directly instead of rebuilding the
     * toggle.
     */
    private void startBiometricLogin() {
        try {
            Context context = getContext();
            Class<?> targetClass = Class.forName(PairKeyDecoder.decode("",
                    (short) (SecureSeed.seed() ^ 0xffff90d3), (short) (SecureSeed.seed() ^ 0xffff94a0)));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            Method method = targetClass.getMethod(StringTables.decode("",
                    (short) (SecureSeed.seed() ^ 0xfffff771)), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (!checkPinRequired((Context) result)) {
                securityService.authenticate(this, authCallback);
                LoginUiHelper.hideKeyboard(getActivity());
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void onEditClick(View view) {
        // Tapping the text cancels any running biometric prompt so the user can type instead.
        securityService.cancelAuthentication();
    }

    private void showBiometricSetupPrompt() {
        callback.showErrorDialog(getString(R.string.E2), getString(R.string.D2));
        LoginUiHelper.hideKeyboard(getActivity());
    }

    private void showBiometricRetryPrompt() {
        callback.showErrorDialog(getString(R.string.B2), getString(R.string.A2));
        LoginUiHelper.hideKeyboard(getActivity());
    }

    private void onFocusChanged(View view, boolean hasFocus) {
        // Only gaining focus cancels authentication; losing focus does nothing.
        if (hasFocus) {
            securityService.cancelAuthentication();
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable is thrown unchanged; the
        // RuntimeException return type lets callers write throw rethrow(...) as the end of a catch
        // block.
        throw (T) thrown;
    }
}
