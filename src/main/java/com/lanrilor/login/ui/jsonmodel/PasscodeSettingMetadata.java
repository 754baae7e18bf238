/*
 * Holds the passcode policy: authentication type, passcode mode, failed-attempt limit, minimum
 * length and complex characters, simple-passcode allowance, maximum age, history limit and timeout
 * in minutes. It is serialized inside AuthMetaData. It defines value equality over all nine fields
 * so two policies can be compared.
 */
package com.lanrilor.login.ui.jsonmodel;

import app.util.ObjectUtils;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("PMD")
public class PasscodeSettingMetadata {

    /**
     * The JSON keys keep the m prefix, so stored strings carry names such as mAuthenticationType.
     * Changing an annotation breaks reading older data.
     */
    @SerializedName("mAuthenticationType")
    public int mAuthenticationType;

    @SerializedName("mPasscodeMode")
    public int mPasscodeMode;

    @SerializedName("mMaxFailedAttempts")
    public int mMaxFailedAttempts;

    @SerializedName("mMinPasscodeLength")
    public int mMinPasscodeLength;

    @SerializedName("mMinComplexChars")
    public int mMinComplexChars;

    @SerializedName("mAllowSimple")
    public boolean mAllowSimple;

    @SerializedName("mMaxPasscodeAge")
    public long mMaxPasscodeAge;

    @SerializedName("mPasscodeHistoryLimit")
    public int mPasscodeHistoryLimit;

    @SerializedName("mPasscodeTimeoutInMinutes")
    public long mPasscodeTimeoutInMinutes;

    /**
     * Leaves every field at zero or false. When a no-arg constructor exists, Gson uses it to build
     * the object before filling in the fields.
     */
    public PasscodeSettingMetadata() {

    }


    public PasscodeSettingMetadata(int mAuthenticationType, int mPasscodeMode, int mMaxFailedAttempts, int mMinPasscodeLength, int mMinComplexChars, boolean mAllowSimple, long mMaxPasscodeAge, int mPasscodeHistoryLimit, long mPasscodeTimeoutInMinutes) {
        this.mAuthenticationType = mAuthenticationType;
        this.mPasscodeMode = mPasscodeMode;
        this.mMaxFailedAttempts = mMaxFailedAttempts;
        this.mMinPasscodeLength = mMinPasscodeLength;
        this.mMinComplexChars = mMinComplexChars;
        this.mAllowSimple = mAllowSimple;
        this.mMaxPasscodeAge = mMaxPasscodeAge;
        this.mPasscodeHistoryLimit = mPasscodeHistoryLimit;
        this.mPasscodeTimeoutInMinutes = mPasscodeTimeoutInMinutes;
    }

    /**
     * Requires the exact same class, so an instance of a subclass never equals a base instance.
     * Every one of the nine fields must match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PasscodeSettingMetadata that = (PasscodeSettingMetadata) o;
        return mAuthenticationType == that.mAuthenticationType && mPasscodeMode == that.mPasscodeMode && mMaxFailedAttempts == that.mMaxFailedAttempts && mMinPasscodeLength == that.mMinPasscodeLength && mMinComplexChars == that.mMinComplexChars && mAllowSimple == that.mAllowSimple && mMaxPasscodeAge == that.mMaxPasscodeAge && mPasscodeHistoryLimit == that.mPasscodeHistoryLimit && mPasscodeTimeoutInMinutes == that.mPasscodeTimeoutInMinutes;
    }

    /**
     * Hashes the same nine fields that equals compares, so equal policies give equal hash codes.
     */
    @Override
    public int hashCode() {
        return ObjectUtils.hashAll(mAuthenticationType, mPasscodeMode,
                mMaxFailedAttempts, mMinPasscodeLength, mMinComplexChars, mAllowSimple,
                mMaxPasscodeAge, mPasscodeHistoryLimit, mPasscodeTimeoutInMinutes);
    }

    @Override
    public String toString() {
        return "PasscodeSettingMetadata{" + "mAuthenticationType=" + mAuthenticationType + ", mPasscodeMode=" + mPasscodeMode + ", mMaxFailedAttempts=" + mMaxFailedAttempts + ", mMinPasscodeLength=" + mMinPasscodeLength + ", mMinComplexChars=" + mMinComplexChars + ", mAllowSimple=" + mAllowSimple + ", mMaxPasscodeAge=" + mMaxPasscodeAge + ", mPasscodeHistoryLimit=" + mPasscodeHistoryLimit + ", mPasscodeTimeoutInMinutes=" + mPasscodeTimeoutInMinutes + '}';
    }
}
