/*
 * Holds a user's authentication and passcode state as one object that Gson maps to and from a JSON
 * string. The nested passcode history, passcode details and passcode policy objects are written
 * inside it under the key names given by the SerializedName annotations. convertToString produces
 * the string, and getAuthMetaDataFromString turns such a string back into an object. Empty or
 * malformed input gives null.
 */
package com.lanrilor.login.ui.jsonmodel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("PMD")
public class AuthMetaData {

    /**
     * The SerializedName values, not the field names, are the JSON keys. Renaming a field keeps
     * stored strings readable, but changing an annotation value makes older strings lose that
     * field when parsed.
     */
    @SerializedName("PasscodeHistory")
    public PasscodeHistory passcodeHistory;

    @SerializedName("PasscodeMetadata")
    public PasscodeMetadata passcodeDetails;

    @SerializedName("PasscodeSettingMetadata")
    public PasscodeSettingMetadata passcodePolicy;

    @SerializedName("authType")
    public int authType;

    @SerializedName("isUserAuthenticated")
    public boolean isUserAuthenticated;

    @SerializedName("lastUserAuthTime")
    public long lastUserAuthTime;

    @SerializedName("currentOfflineAttempts")
    public int currentOfflineAttempts;

    @SerializedName("isPasscodeSet")
    public boolean isPasscodeSet;

    @SerializedName("createTimeStamp")
    public long createTimeStamp;

    @SerializedName("sourcePackage")
    public String sourcePackage;

    @SerializedName("appName")
    public String appName;

    @SerializedName("lastCredentialsEntryTime")
    public long lastCredentialsEntryTime;

    /**
     * Delegates to the full constructor with lastCredentialsEntryTime set to 0.
     */
    public AuthMetaData(PasscodeHistory passcodeHistory, PasscodeMetadata passcodeDetails, PasscodeSettingMetadata passcodePolicy, int authType, boolean isUserAuthenticated, long lastUserAuthTime, int currentOfflineAttempts, boolean isPasscodeSet, long createTimeStamp, String sourcePackage, String appName) {
        this(passcodeHistory, passcodeDetails, passcodePolicy, authType, isUserAuthenticated, lastUserAuthTime, currentOfflineAttempts, isPasscodeSet,createTimeStamp, sourcePackage, appName, 0);
    }

    public AuthMetaData(PasscodeHistory passcodeHistory, PasscodeMetadata passcodeDetails, PasscodeSettingMetadata passcodePolicy, int authType, boolean isUserAuthenticated, long lastUserAuthTime, int currentOfflineAttempts, boolean isPasscodeSet, long createTimeStamp, String sourcePackage, String appName, long lastCredentialsEntryTime) {

        this.passcodeHistory = passcodeHistory;
        this.passcodeDetails = passcodeDetails;
        this.passcodePolicy = passcodePolicy;
        this.authType = authType;
        this.isUserAuthenticated = isUserAuthenticated;
        this.lastUserAuthTime = lastUserAuthTime;
        this.currentOfflineAttempts = currentOfflineAttempts;
        this.isPasscodeSet = isPasscodeSet;
        this.createTimeStamp = createTimeStamp;
        this.sourcePackage = sourcePackage;
        this.appName = appName;
        this.lastCredentialsEntryTime = lastCredentialsEntryTime;
    }

    /**
     * Returns null when the string is null or empty, as checked by TextUtils.isEmpty, and when
     * Gson throws JsonSyntaxException. A new Gson instance is built on each call.
     */
    public static AuthMetaData getAuthMetaDataFromString(String jsonString) {

        if (!TextUtils.isEmpty(jsonString)) {
            Gson gson = new Gson();
            try {
                return gson.fromJson(jsonString, AuthMetaData.class);
            } catch (JsonSyntaxException jsonException) {
                return null;
            }
        }
        return null;
    }

    /**
     * Gson leaves out null fields by default, so a null sourcePackage or appName is missing from
     * the output rather than written as null.
     */
    public String convertToString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
