/*
 * Describes the currently set passcode: its mode, whether simple passcodes were allowed, its
 * length, when it was set, and how many complex characters it has. Gson reads and writes it inside
 * AuthMetaData under the keys shown.
 */
package com.lanrilor.login.ui.jsonmodel;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("PMD")
public class PasscodeMetadata {

    @SerializedName("passcodeMode")
    public int passcodeMode;

    @SerializedName("allowSimple")
    public boolean allowSimple;

    @SerializedName("length")
    public int length;

    @SerializedName("setTime")
    public long setTime;

    @SerializedName("complexCharsNumber")
    public int complexCharsNumber;

    public PasscodeMetadata(int passcodeMode, boolean allowSimple, int length, long setTime, int complexCharsNumber) {
        this.passcodeMode = passcodeMode;
        this.allowSimple = allowSimple;
        this.length = length;
        this.setTime = setTime;
        this.complexCharsNumber = complexCharsNumber;
    }

    /**
     * Lists every field, which is useful for logging a parsed object.
     */
    @Override
    public String toString() {
        return "PasscodeMetadata{" + "passcodeMode=" + passcodeMode + ", allowSimple=" + allowSimple + ", length=" + length + ", setTime=" + setTime + ", complexCharsNumber=" + complexCharsNumber + '}';
    }
}
