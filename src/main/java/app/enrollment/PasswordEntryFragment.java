/*
 * Runs a password-only screen. It submits the typed password through ProfileChain as a credential
 * request with an empty user name and the constant 3, and maps SDK failures to listener messages.
 * onViewCreated wires the field, the Next action and a back button that is hidden for token-only
 * use. refreshView refuses an empty password with a toast and sends nothing.
 */
package app.enrollment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.lanrilor.core.R;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.simplifiedenrollment.views.AWEmptyTextWatcher;
import com.lanrilor.simplifiedenrollment.views.AWInputField;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;

import app.flow.EnrollmentListener;

import app.unenroll.ProfileChain;

import app.util.Logger2;
import app.util.ArrayUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import keyguard.KeyGuard;

import app.loader.CharCursor;
import app.loader.ReflectionUtil;
import app.loader.Transform;
import app.loader.ReflectHelper;
import app.loader.SecureSeed;
import app.loader.LazySequence;

public class PasswordEntryFragment
        extends BaseAuthFragment
{
    /**
     * Set in the constructor to the simple class name and used as the log tag in refreshView.
     */
    private final String TAG;
    /**
     * Assigned in onAttach by an unchecked cast; an activity that is not an EnrollmentListener
     * throws ClassCastException there.
     */
    private EnrollmentListener listener;
    private ProfileChain presenter;
    private AWInputField passwordField;
    private Button backButton;
    private View.OnClickListener nextClickListener;
    private View.OnClickListener backClickListener;

    private void onNextClicked(View view) {
        this.disableInputs();
        this.refreshView();
    }

    /**
     * Sends the tap through the activity's back dispatcher, as a system back press would.
     */
    private void onBackClicked(View view) {
        this.getActivity().getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * The click listeners are created once here and reused by onViewCreated.
     */
    public PasswordEntryFragment() {
        this.TAG = PasswordEntryFragment.class.getSimpleName();
        this.nextClickListener = v -> this.onNextClicked(v);
        this.backClickListener = v -> this.onBackClicked(v);
    }

    /**
     * The flag is stored under "token_only", the key onViewCreated reads.
     */
    public static PasswordEntryFragment newInstance(final boolean tokenOnly) {
        final PasswordEntryFragment passwordEntryFragment = new PasswordEntryFragment();
        final Bundle arguments = new Bundle(1);
        arguments.putBoolean("token_only", tokenOnly);
        passwordEntryFragment.setArguments(arguments);
        return passwordEntryFragment;
    }

    /**
     * As in the credentials screen, focus moves away before the field is disabled so the disabled
     * field does not hold it.
     */
    @Override
    protected void disableInputs() {
        this.nextAction.requestFocus();
        ((View) this.passwordField.getParent()).requestFocus();
        this.passwordField.setEnabled(false);
        this.backButton.setEnabled(false);
    }

    @Override
    protected void onAuthFailed() {
        this.passwordField.setEnabled(true);
        this.backButton.setEnabled(true);
        this.passwordField.getEditText().requestFocus();
    }

    /**
     * Reads the password as a char array. If it is empty, the h2 message is resolved on the
     * activity by a reflected method that takes an int, shown as a toast, and nothing is
     * submitted; when onNextClicked was the caller, the inputs stay disabled. Otherwise it logs,
     * shows progress and runs the chain.
     */
    @Override
    protected void refreshView() {
        try {
            final char[] storeEditable = KeyGuard.storeEditable(this.passwordField.getEditText().getText(), 101);
            if (ArrayUtils.isEmptyChars(storeEditable)) {
                final EnrollmentListener listener = this.listener;
                final FragmentActivity activity = this.getActivity();
                final int messageId = R.string.h2;
                // The activity method that resolves the message is looked up by reflection from encoded names.
                final short key = (short) (LazySequence.nextInt() ^ 0xffff8eb3);
                final short offset = (short) (LazySequence.nextInt() ^ 0xffffaca6);
                final int[] codePoints = new int[23];
                final CharCursor charCursor = new CharCursor("");
                int index = 0;
                while (charCursor.hasNext()) {
                    final int nextChar = charCursor.nextChar();
                    final Transform transform = Transform.forCode(nextChar);
                    // Each code point is built from its encoded character, the key plus its index,
                    // and the offset; the 23-slot array is only a capacity.
                    codePoints[index] = transform.decode(transform.keyOf(nextChar) - (key + index) + offset);
                    index++;
                }
                final Class<?> clazz = Class.forName(new String(codePoints, 0, index));
                final Class[] parameterTypes = { int.class };
                final Object[] args = { messageId };
                final Method method = clazz.getMethod(
                        ReflectionUtil.decode("", (short) (LazySequence.nextInt() ^ 0xffffe571)), parameterTypes);
                final Object invoke;
                try {
                    method.setAccessible(true);
                    invoke = method.invoke(activity, args);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
                listener.showToast((String) invoke);
                return;
            }
            Logger2.log(this.TAG, ReflectHelper.decode("", (short) (SecureSeed.nextInt() ^ 0xffff829e)));
            this.nextAction.showProgress(true);
            this.presenter.runChain(new com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl.CredentialRequest(
                    new com.lanrilor.login.Credentials2("", storeEditable), 3));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void onAttach(
            Activity activity) {
        super.onAttach(activity);
        this.listener = (EnrollmentListener) activity;
    }

    @Override
    public void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(com.lanrilor.core.u.D, viewGroup, false);
    }

    /**
     * The password is cleared before the status is checked, even for an unknown-format status,
     * which then shows nothing. For an invalid token with a positive maximum, attempts at or past
     * it call onRefresh, one left calls onCancelled, and otherwise V0 shows the remainder: 1 of 3
     * shows 2. Any other status, or a maximum of 0 or less, shows errorMessageFor.
     */
    @Override
    public void onFailed(final LanriLorSDKException ex) {
        super.onFailed(ex);
        if (!this.isAttached()) {
            return;
        }
        this.passwordField.getEditText().setText("");
        if (ex.getStatus() != SDKStatusCode.SDK_INITIALIZE_FAILED_UNKNOWN_FORMAT) {
            if (ex.getStatus() == SDKStatusCode.SDK_AUTH_ENDPOINT_INVALID_TOKEN) {
                final int retryCount = (Integer) this.presenter.getCredentialPair().first;
                final int maxRetries = (Integer) this.presenter.getCredentialPair().second;
                if (maxRetries > 0) {
                    if (retryCount >= maxRetries) {
                        this.listener.onRefresh();
                        return;
                    }
                    if (maxRetries - retryCount == 1) {
                        this.listener.onCancelled();
                        return;
                    }
                    this.listener.onMessage(this.getString(R.string.V0, new Object[] { maxRetries - retryCount }));
                    return;
                }
            }
            this.listener.onMessage(this.errorMessageFor(ex.getStatus()));
        }
    }

    /**
     * Unlike the credentials screen, this does not check isAttached before using listener.
     */
    @Override
    public void onSuccess(final int n, final Object o) {
        this.listener.onSDKAuthSuccess();
        super.onSuccess(n, o);
    }

    /**
     * With no arguments tokenOnly stays false. The field accepts 1 + getBufferSize() characters,
     * and the back button is set to GONE, which frees its space, when tokenOnly is true.
     */
    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        final Bundle arguments = this.getArguments();
        boolean tokenOnly = false;
        if (arguments != null) {
            tokenOnly = arguments.getBoolean("token_only");
        }
        (this.nextAction = (AWNextActionView) view.findViewById(com.lanrilor.core.R.id.h)).setOnClickListener(this.nextClickListener);
        this.presenter = new ProfileChain(this);
        this.passwordField = (AWInputField) view.findViewById(com.lanrilor.core.R.id.r);
        this.passwordField.setHint(this.getString(R.string.r));
        this.passwordField.setContentDescription(this.getString(R.string.r));
        this.passwordField.setMaxLength(1 + this.presenter.getBufferSize());
        this.passwordField.setInputMode(AWInputField.INPUT_MODE.PASSWORD_TEXT);
        this.passwordField.addTextChangedListener(new AWEmptyTextWatcher(this.nextAction, new AWInputField[] { this.passwordField }));
        this.passwordField.setOnEditorActionListener(new AWInputField.NextActionEditorListener(this, this.nextAction));
        ViewCompat.setImportantForAutofill(this.passwordField, View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        (this.backButton = (Button) view.findViewById(com.lanrilor.core.R.id.V)).setOnClickListener(this.backClickListener);
        if (tokenOnly) {
            this.backButton.setVisibility(View.GONE);
        }
        this.passwordField.requestFocus();
    }

    /**
     * The erased cast lets checked throwables escape refreshView unwrapped; the RuntimeException
     * return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
