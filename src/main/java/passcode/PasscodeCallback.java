package passcode;

/**
 * Answer to a passcode handed to PasscodeHost.submitPasscode or changePasscode: the passcode
 * manager's result code, with the message to show when the passcode was refused (null otherwise).
 */
public interface PasscodeCallback {

    void onPasscodeResult(int result, String message);
}
