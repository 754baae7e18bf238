package com.lanrilor.core;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class CoreConstants {
    private CoreConstants() {
    }

    public static final int biometric_icon = com.lanrilor.browser.R.layout.biometric_icon;
    public static final int categorySpinner = com.lanrilor.browser.R.id.categorySpinner;
    public static final int deviceInfoItemLayout = com.lanrilor.browser.R.layout.device_info_item_layout;
    public static final int deviceInfoLayout = com.lanrilor.browser.R.layout.device_info_layout;
    public static final int dialogLayout = com.lanrilor.browser.R.layout.dialog_layout;
    public static final int emailField = com.lanrilor.browser.R.id.emailField;
    public static final int headerLayout = com.lanrilor.browser.R.layout.header_layout;
    public static final int headerView = com.lanrilor.browser.R.id.headerView;
    public static final int informativeLayout = com.lanrilor.browser.R.layout.informative_layout;
    public static final int input_field = com.lanrilor.browser.R.layout.input_field;
    public static final int intellectualPropertyLayout = com.lanrilor.browser.R.layout.intellectual_property_layout;
    public static final int itemLayout = com.lanrilor.browser.R.layout.item_layout;
    public static final int layout = com.lanrilor.browser.R.layout.layout;
    public static final int messageField = com.lanrilor.browser.R.id.messageField;
    public static final int next_action_view = com.lanrilor.browser.R.layout.next_action_view;
    public static final int openSourceLayout = com.lanrilor.browser.R.layout.open_source_layout;
    public static final int privacyPolicyLayout = com.lanrilor.browser.R.layout.privacy_policy_layout;
    public static final int ratingBar = com.lanrilor.browser.R.id.ratingBar;
    public static final int subjectField = com.lanrilor.browser.R.id.subjectField;
    public static final int submitButton = com.lanrilor.browser.R.id.submitButton;
    public static final int switchHeaderLayout = com.lanrilor.browser.R.layout.switch_header_layout;
    public static final int updateValue = com.lanrilor.browser.R.string.updateValue;
    public static final int vmAccessLoginLayout = com.lanrilor.browser.R.layout.vm_access_login_layout;
    public static final int watermarkLayout = com.lanrilor.browser.R.layout.watermark_layout;
}
