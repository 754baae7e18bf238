/*
 * Shared constants: Intent extra names used by PrivacyManager, the preference key for the accepted
 * configuration JSON and the accepted-consent flag key.
 */
package com.lanrilor.privacy;

public abstract class PrivacyConstants {
    public static final String PRIVACY_CONFIG = "privacyconfigdata";
    public static final String PRIVACY_CHANGE_SET = "CHANGE_SET";
    public static final String PRIVACY_KEY_CONFIG = "PRIVACY_CONFIG_ACCEPTED_CONFIGURATION";
    public static final String PRIVACY_KEY_PREF_ACCEPTED = "privacyaccpted";
    public static final String PRIVACY_PREVIEW = "PREVIEW_PRIVACY_POLICY";

    public static final int DEFAULT_VALUE = 0;
    public static final int PRIVACY_REQUEST_CODE = 39;




}
