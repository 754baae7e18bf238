package com.lanrilor.login.ui.callbacks;

/**
 * The screen behind SDKSetPasscodeFragment: the policy's passcode mode (1 numeric, 2 alphanumeric),
 * the new passcode with its confirmation, and the message for a result the screen refused.
 */
public interface PasscodeCallbacks {
    int getPasscodeMode();

    /** Returns 10 while the passcode is being set; any other value is a refusal. */
    int setPasscode(char[] passcode, char[] confirmation);

    String getPasscodeErrorMessage(int result);
}
