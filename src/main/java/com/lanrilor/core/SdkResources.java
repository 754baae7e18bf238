package com.lanrilor.core;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class SdkResources {
    private SdkResources() {
    }


    public static final class attr {
        private attr() {
        }

        public static final int awsdkApplicationColorPrimary = com.lanrilor.browser.R.attr.awsdkApplicationColorPrimary;
    }

    public static final class id {
        private id() {
        }

        public static final int awsdk_action_view = com.lanrilor.browser.R.id.awsdk_action_view;
        public static final int awsdk_first = com.lanrilor.browser.R.id.awsdk_first;
        public static final int awsdk_message = com.lanrilor.browser.R.id.awsdk_message;
        public static final int awsdk_second = com.lanrilor.browser.R.id.awsdk_second;
        public static final int awsdk_settings_details_container = com.lanrilor.browser.R.id.awsdk_settings_details_container;
        public static final int awsdk_settings_list_container = com.lanrilor.browser.R.id.awsdk_settings_list_container;
        public static final int awsdk_switcher = com.lanrilor.browser.R.id.awsdk_switcher;
        public static final int awsdk_user_pass = com.lanrilor.browser.R.id.awsdk_user_pass;
        public static final int header_category_list = com.lanrilor.browser.R.id.header_category_list;
        public static final int page_load_progress = com.lanrilor.browser.R.id.page_load_progress;
        public static final int password = com.lanrilor.browser.R.id.password;
        public static final int saml_webview = com.lanrilor.browser.R.id.saml_webview;
        public static final int shared_passcode_footer = com.lanrilor.browser.R.id.shared_passcode_footer;
        public static final int username = com.lanrilor.browser.R.id.username;
    }

    public static final class layout {
        private layout() {
        }

        public static final int awsdk_fragment_settings_list = com.lanrilor.browser.R.layout.awsdk_fragment_settings_list;
        public static final int awsdk_indeterminate_loading_progress = com.lanrilor.browser.R.layout.awsdk_indeterminate_loading_progress;
        public static final int awsdk_login_fragment_set_passcode = com.lanrilor.browser.R.layout.awsdk_login_fragment_set_passcode;
        public static final int awsdk_login_fragment_token_login = com.lanrilor.browser.R.layout.awsdk_login_fragment_token_login;
        public static final int awsdk_settings_fragment = com.lanrilor.browser.R.layout.awsdk_settings_fragment;
        public static final int saml_auth_dialog = com.lanrilor.browser.R.layout.saml_auth_dialog;
        public static final int saml_fragment_layout = com.lanrilor.browser.R.layout.saml_fragment_layout;
    }

    public static final class string {
        private string() {
        }

        public static final int awsdk_auth_token_ssp = com.lanrilor.browser.R.string.awsdk_auth_token_ssp;
        public static final int awsdk_cancel = com.lanrilor.browser.R.string.awsdk_cancel;
        public static final int awsdk_confirm_passcode = com.lanrilor.browser.R.string.awsdk_confirm_passcode;
        public static final int awsdk_create_passcode = com.lanrilor.browser.R.string.awsdk_create_passcode;
        public static final int awsdk_dialog_dismiss = com.lanrilor.browser.R.string.awsdk_dialog_dismiss;
        public static final int awsdk_dismiss = com.lanrilor.browser.R.string.awsdk_dismiss;
        public static final int awsdk_enter_credentials_heading = com.lanrilor.browser.R.string.awsdk_enter_credentials_heading;
        public static final int awsdk_loading = com.lanrilor.browser.R.string.awsdk_loading;
        public static final int awsdk_message_invalid_token_attempt = com.lanrilor.browser.R.string.awsdk_message_invalid_token_attempt;
        public static final int awsdk_next = com.lanrilor.browser.R.string.awsdk_next;
        public static final int awsdk_ok = com.lanrilor.browser.R.string.awsdk_ok;
        public static final int awsdk_retry = com.lanrilor.browser.R.string.awsdk_retry;
        public static final int awsdk_settings = com.lanrilor.browser.R.string.awsdk_settings;
        public static final int awsdk_skip = com.lanrilor.browser.R.string.awsdk_skip;
        public static final int awsdk_token_empty = com.lanrilor.browser.R.string.awsdk_token_empty;
        public static final int awsdk_unexpected_lanrilor_exception = com.lanrilor.browser.R.string.awsdk_unexpected_lanrilor_exception;
    }

    public static final class style {
        private style() {
        }

        public static final int SimplifiedEnrollmentDialogTheme = com.lanrilor.browser.R.style.SimplifiedEnrollmentDialogTheme;
    }
}
