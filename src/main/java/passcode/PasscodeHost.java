package passcode;

/**
 * The passcode screen's activity as its fragments see it: unlock, setting a new passcode and
 * the passcode policy the fields follow (SDKPasscodeActivity).
 */
public interface PasscodeHost {

    void verifyPasscode(char[] passcode);

    void submitPasscode(char[] passcode, PasscodeCallback callback);

    void changePasscode(char[] passcode, char[] confirmPasscode, PasscodeCallback callback);

    void onForgotPasscode();

    void showErrorDialog(String title, String message);

    int getMaxPasscodeLength();

    /** 1: numeric passcode, 2: alphanumeric passcode. */
    int getPasscodeType();

    int getMaxAttempts();

    int getRemainingAttempts();

    int getAttemptsLeft();
}
