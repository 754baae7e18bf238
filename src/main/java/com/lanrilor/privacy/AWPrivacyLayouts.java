package com.lanrilor.privacy;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class AWPrivacyLayouts {
    private AWPrivacyLayouts() {
    }

    public static final int activity_dm_notification = com.lanrilor.browser.R.layout.activity_dm_notification;
    public static final int aw_privacy_main_activity = com.lanrilor.browser.R.layout.aw_privacy_main_activity;
    public static final int data_sharing_fragment = com.lanrilor.browser.R.layout.data_sharing_fragment;
    public static final int deviceManagement = com.lanrilor.browser.R.layout.gdpr_privacy_device_management_fragment;
    public static final int deviceManagementDetails = com.lanrilor.browser.R.layout.device_management_details;
    public static final int fragment_change_detail = com.lanrilor.browser.R.layout.fragment_change_detail;
    public static final int gdpr_privacy_device_management_common = com.lanrilor.browser.R.layout.gdpr_privacy_device_management_common;
    public static final int privacy_image = com.lanrilor.browser.R.layout.img_pdf;
    public static final int privacy_landing_fragment = com.lanrilor.browser.R.layout.privacy_landing_fragment;
    public static final int privacy_list_item = com.lanrilor.browser.R.layout.privacy_list_item;
    public static final int privacy_listview_item = com.lanrilor.browser.R.layout.privacy_listview_item;
    public static final int privacy_policy_fragment = com.lanrilor.browser.R.layout.privacy_policy_fragment;
    public static final int privacy_progress_screen = com.lanrilor.browser.R.layout.pdf_view_activity;
    public static final int web_view = com.lanrilor.browser.R.layout.web_view;
}
