package passcode;

/**
 * What the passcode presenter reports back to the passcode screen after an unlock attempt.
 */
public interface PasscodeListener {

    void onErrorMessage(String message);

    void onPasscodeError(String error);

    void onCancel();

    void onAccountChanged(String accountName);

    void onWarning(String message);

    void onLoginRequired();
}
