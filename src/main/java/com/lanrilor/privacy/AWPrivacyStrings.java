package com.lanrilor.privacy;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class AWPrivacyStrings {
    private AWPrivacyStrings() {
    }

    public static final int APP_INFORMATION_DESCRIPTION = com.lanrilor.browser.R.string.APP_INFORMATION_DESCRIPTION;
    public static final int APP_INFORMATION_TITLE = com.lanrilor.browser.R.string.APP_INFORMATION_TITLE;
    public static final int DEVICE_HARDWARE_DESCRIPTION = com.lanrilor.browser.R.string.DEVICE_HARDWARE_DESCRIPTION;
    public static final int DEVICE_HARDWARE_TITLE = com.lanrilor.browser.R.string.DEVICE_HARDWARE_TITLE;
    public static final int DIAGNOSTICS_DESCRIPTION = com.lanrilor.browser.R.string.DIAGNOSTICS_DESCRIPTION;
    public static final int DIAGNOSTICS_TITLE = com.lanrilor.browser.R.string.DIAGNOSTICS_TITLE;
    public static final int USER_INFORMATION_DESCRIPTION = com.lanrilor.browser.R.string.USER_INFORMATION_DESCRIPTION;
    public static final int USER_INFORMATION_TITLE = com.lanrilor.browser.R.string.USER_INFORMATION_TITLE;
    public static final int about_privacy = com.lanrilor.browser.R.string.about_privacy;
    public static final int about_privacy_description = com.lanrilor.browser.R.string.about_privacy_description;
    public static final int about_privacy_title = com.lanrilor.browser.R.string.about_privacy_title;
    public static final int appPermissionsChange = com.lanrilor.browser.R.string.appPermissionsChange;
    public static final int app_permission_description = com.lanrilor.browser.R.string.app_permission_description;
    public static final int app_permission_title = com.lanrilor.browser.R.string.app_permission_title;
    public static final int dataChangeLabel = com.lanrilor.browser.R.string.dataChangeLabel;
    public static final int dataChangeSecondaryLabel = com.lanrilor.browser.R.string.dataChangeSecondaryLabel;
    public static final int dataCollectionChange = com.lanrilor.browser.R.string.dataCollectionChange;
    public static final int data_collection_description = com.lanrilor.browser.R.string.data_collection_description;
    public static final int data_collection_title = com.lanrilor.browser.R.string.data_collection_title;
    public static final int data_sharing_description = com.lanrilor.browser.R.string.data_sharing_description;
    public static final int data_sharing_disabled = com.lanrilor.browser.R.string.data_sharing_disabled;
    public static final int data_sharing_enabled = com.lanrilor.browser.R.string.data_sharing_enabled;
    public static final int data_sharing_title = com.lanrilor.browser.R.string.data_sharing_title;
    public static final int deviceManagementChange = com.lanrilor.browser.R.string.deviceManagementChange;
    public static final int deviceManagementHeader = com.lanrilor.browser.R.string.deviceManagementHeader;
    public static final int deviceManagementLabel = com.lanrilor.browser.R.string.deviceManagementLabel;
    public static final int deviceManagementSecondaryLabel = com.lanrilor.browser.R.string.deviceManagementSecondaryLabel;
    public static final int deviceManagementTitle = com.lanrilor.browser.R.string.deviceManagementTitle;
    public static final int device_management_description = com.lanrilor.browser.R.string.device_management_description;
    public static final int device_management_title = com.lanrilor.browser.R.string.device_management_title;
    public static final int dm_notification_header = com.lanrilor.browser.R.string.dm_notification_header;
    public static final int enterprise_policy_title = com.lanrilor.browser.R.string.enterprise_policy_title;
    public static final int exit_setup_dialog_message = com.lanrilor.browser.R.string.exit_setup_dialog_message;
    public static final int exit_setup_dialog_negative = com.lanrilor.browser.R.string.exit_setup_dialog_negative;
    public static final int exit_setup_dialog_positive = com.lanrilor.browser.R.string.exit_setup_dialog_positive;
    public static final int exit_setup_dialog_title = com.lanrilor.browser.R.string.exit_setup_dialog_title;
    public static final int exit_setup_message = com.lanrilor.browser.R.string.exit_setup_message;
    public static final int exit_setup_message_with_navigation = com.lanrilor.browser.R.string.exit_setup_message_with_navigation;
    public static final int exit_setup_negative_button = com.lanrilor.browser.R.string.exit_setup_negative_button;
    public static final int exit_setup_positive_button = com.lanrilor.browser.R.string.exit_setup_positive_button;
    public static final int exit_setup_title = com.lanrilor.browser.R.string.exit_setup_title;
    public static final int howWeCanProtectYou = com.lanrilor.browser.R.string.howWeCanProtectYou;
    public static final int policy_details = com.lanrilor.browser.R.string.policy_details;
    public static final int privacy_notice_title = com.lanrilor.browser.R.string.privacy_notice_title;
    public static final int privacy_title = com.lanrilor.browser.R.string.privacy_title;
    public static final int whatWeCannotSee = com.lanrilor.browser.R.string.whatWeCannotSee;
    public static final int whatWeCollect = com.lanrilor.browser.R.string.whatWeCollect;
}
