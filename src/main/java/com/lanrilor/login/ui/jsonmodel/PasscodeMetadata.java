package com.lanrilor.login.ui.jsonmodel;

import serialization.JsonKey;

/**
 * Details of the passcode as set, serialized by Gson inside AuthMetaData. Renaming a field changes
 * the stored JSON keys.
 */
@SuppressWarnings("PMD")
public class PasscodeMetadata {

    @JsonKey("passcodeMode")
    public int passcodeMode;

    @JsonKey("allowSimple")
    public boolean allowSimple;

    @JsonKey("length")
    public int length;

    @JsonKey("setTime")
    public long setTime;

    @JsonKey("complexCharsNumber")
    public int complexCharsNumber;

    public PasscodeMetadata(int passcodeMode, boolean allowSimple, int length, long setTime, int complexCharsNumber) {
        this.passcodeMode = passcodeMode;
        this.allowSimple = allowSimple;
        this.length = length;
        this.setTime = setTime;
        this.complexCharsNumber = complexCharsNumber;
    }

    @Override
    public String toString() {
        return "PasscodeMetadata{" + "passcodeMode=" + passcodeMode + ", allowSimple=" + allowSimple + ", length=" + length + ", setTime=" + setTime + ", complexCharsNumber=" + complexCharsNumber + '}';
    }
}
