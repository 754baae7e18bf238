package auth;

import android.content.Context;

import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.PasscodeManager;

import app.auth.AuthSessionProvider;
import passcode.PasscodeCallback;
import passcode.PasscodeListener;
import sdk.auth.SdkAuthBase;
import session.SessionProvider;

/**
 * The passcode screen's work (SDKPasscodeActivity): unlock and passcode changes go through the
 * PasscodeManager over the app's login state; results come back by PasscodeManager's codes
 * (10 done, 101 running and reported to the KeyStoreCallback, 5 locked out, 6 last attempt).
 */
public class PasscodePresenter extends SdkAuthBase {

    private final SessionProvider session;
    private final PasscodeManager passcodeManager;

    public PasscodePresenter(Context context) {
        super(context.getApplicationContext());
        session = new AuthSessionProvider(context.getApplicationContext());
        passcodeManager = new PasscodeManager(session);
    }

    /** True when the stored passcode no longer meets the passcode policy and must be changed. */
    public boolean isPasscodeRequired() {
        return passcodeManager.isPasscodeEnabled();
    }

    public int getLoginMode() {
        return session.getBiometricMode();
    }

    public boolean isUnlocked() {
        return getDataModel().isUnlocked();
    }

    public int getMaxAttempts() {
        return session.getMaxFailedAttempts();
    }

    public int getRemainingAttempts() {
        return getMaxAttempts() - passcodeManager.getLockCount();
    }

    public int getMaxPasscodeLength() {
        return passcodeManager.getMaxPasscodeLength();
    }

    public int getPasscodeType() {
        return passcodeManager.getStoredState();
    }

    public void setPasscodeReset(boolean passcodeSet) {
        passcodeManager.setLockedFlag(passcodeSet);
    }

    public void setLastUnlockTime(long time) {
        session.getLoginSettings().setLastUserAuthTime(time, true);
    }

    /** Checks a new passcode against the passcode policy. */
    public void submitPasscode(char[] passcode, Context context, PasscodeCallback callback) throws Throwable {
        int result = passcodeManager.validatePasscode(passcode, context);
        callback.onPasscodeResult(result, result == 10 ? null : passcodeManager.getStatusMessage(result, context));
    }

    public void verifyPasscode(char[] passcode, PasscodeListener listener, int requestCode, Context context,
                               boolean fromOtherApp, AwSdkContextImpl.KeyStoreCallback resultListener) throws Throwable {
        // An unlock asked for by another app waits for the SDK setup, which then reports itself.
        int result = passcodeManager.unlockWithPasscode(passcode, resultListener, requestCode, context, fromOtherApp);
        if (result == 10 && !fromOtherApp) {
            resultListener.onSuccess(requestCode, null);
        } else if (result != 101) {
            report(result, listener, context);
        }
    }

    public void changePasscode(char[] passcode, char[] confirmPasscode, PasscodeListener listener, int requestCode,
                               Context context, AwSdkContextImpl.KeyStoreCallback resultListener,
                               PasscodeCallback callback) throws Throwable {
        int result = passcodeManager.setNewPasscode(passcode, confirmPasscode, resultListener, requestCode, context);
        callback.onPasscodeResult(result, result == 101 ? null : passcodeManager.getStatusMessage(result, context));
    }

    public void onVerifySuccess() {
        passcodeManager.resetLockState();
    }

    public void onChangeSuccess() {
        passcodeManager.resetLockState();
    }

    /** An unlock the SDK refused counts as a failed attempt. */
    public void handleFailure(PasscodeListener listener, Context context) throws Throwable {
        report(passcodeManager.registerFailedAttempt(), listener, context);
    }

    private void report(int result, PasscodeListener listener, Context context) throws Throwable {
        if (result == 5) {
            clearAppOnMaxAttempts();
            listener.onCancel();
        } else if (result == 6) {
            listener.onWarning(passcodeManager.getStatusMessage(result, context));
        } else {
            listener.onErrorMessage(passcodeManager.getStatusMessage(result, context));
        }
    }
}
