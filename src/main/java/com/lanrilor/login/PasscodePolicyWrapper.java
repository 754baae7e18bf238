/*
 * Exposes passcode policy values held in a PasscodeSettingMetadata through read-only getters. Both
 * constructors replace the instance created by the field initializer. One builds new metadata from
 * nine values. The other adopts the given instance by reference, so later changes to that instance
 * show through the getters.
 */
package com.lanrilor.login;

import com.lanrilor.login.ui.jsonmodel.PasscodeSettingMetadata;

/**
 * Wrapper class for passcode settings.
 */

public class PasscodePolicyWrapper {

    private PasscodeSettingMetadata passcodeSettings = new PasscodeSettingMetadata();

    public PasscodePolicyWrapper(int authenticationType, int passcodeMode,
                                 int maxFailedAttempts, int minPasscodeLength,
                                 int minComplexChars, boolean allowSimple,
                                 long maxPasscodeAge, int passcodeHistoryLimit,
                                 long passcodeTimeoutInMinutes) {

        passcodeSettings = new PasscodeSettingMetadata(
                authenticationType, passcodeMode, maxFailedAttempts, minPasscodeLength,
                minComplexChars, allowSimple, maxPasscodeAge, passcodeHistoryLimit,
                passcodeTimeoutInMinutes
        );
    }

    /**
     * A null argument is stored as is, and every getter except getPasscodeSettings then throws
     * NullPointerException.
     */
    public PasscodePolicyWrapper(PasscodeSettingMetadata passcodeSettingMetadata) {

        passcodeSettings = passcodeSettingMetadata;
    }

    public int getAuthenticationType() {
        return passcodeSettings.mAuthenticationType;
    }


    public int getMaxFailedAttempts() {
        return passcodeSettings.mMaxFailedAttempts;
    }

    public long getMaxPasscodeAge() {
        return passcodeSettings.mMaxPasscodeAge;
    }

    /**
     * Returns the held instance itself, so changes made through it alter what every getter
     * reports.
     */
    public PasscodeSettingMetadata getPasscodeSettings() {
        return passcodeSettings;
    }

    public int getMinComplexChars() {
        return passcodeSettings.mMinComplexChars;
    }

    public int getMinPasscodeLength() {
        return passcodeSettings.mMinPasscodeLength;
    }

    public int getPasscodeHistoryLimit() {
        return passcodeSettings.mPasscodeHistoryLimit;
    }

    public int getPasscodeMode() {
        return passcodeSettings.mPasscodeMode;
    }

    /**
     * Value is in minutes. SDKLoginSettingsHelper fills it by dividing the configured
     * PasscodeTimeout by 60.
     */
    public long getPasscodeTimeoutInMinutes() {
        return passcodeSettings.mPasscodeTimeoutInMinutes;
    }

    public boolean isAllowSimple() {
        return passcodeSettings.mAllowSimple;
    }

}
