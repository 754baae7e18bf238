package com.lanrilor.core;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class PasscodeConstants {
    private PasscodeConstants() {
    }

    public static final int passcodeLayout = com.lanrilor.browser.R.layout.passcode_layout;
}
