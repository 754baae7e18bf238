/*
 * Exposes this module's resource ids as constants. The nested holders IdRes, LayoutRes and
 * StringRes2 copy view, layout and string ids from com.lanrilor.browser.R, so callers can refer to
 * them without that class.
 */
package com.lanrilor.privacy;

public abstract class PrivacyResources {

    // Android resource id
    public static final int resourceId = 2131100749;

    // Resource ids that callers read by these names, taken from the generated R.
    public static final class IdRes {
        /**
         * Private constructors keep these holders from being instantiated; they only carry
         * constants.
         */
        private IdRes() {
        }

        /**
         * View ids for the consent screens' buttons, texts, list and toolbar.
         */
        public static final int gdpr_accept_button = com.lanrilor.browser.R.id.gdpr_accept_button;
        public static final int gdpr_datasharing_accept_button = com.lanrilor.browser.R.id.gdpr_datasharing_accept_button;
        public static final int gdpr_datasharing_later_button = com.lanrilor.browser.R.id.gdpr_datasharing_later_button;
        public static final int gdpr_datasharing_privacy_link = com.lanrilor.browser.R.id.gdpr_datasharing_privacy_link;
        public static final int gdpr_datasharing_text = com.lanrilor.browser.R.id.gdpr_datasharing_text;
        public static final int gdpr_datasharing_text_title = com.lanrilor.browser.R.id.gdpr_datasharing_text_title;
        public static final int gdpr_privacy_list = com.lanrilor.browser.R.id.gdpr_privacy_list;
        public static final int gdpr_privacy_text = com.lanrilor.browser.R.id.gdpr_privacy_text;
        public static final int gdpr_privacy_text_title = com.lanrilor.browser.R.id.gdpr_privacy_text_title;
        public static final int gdpr_privacy_toolbar = com.lanrilor.browser.R.id.gdpr_privacy_toolbar;
    }

    public static final class LayoutRes {
        private LayoutRes() {
        }

        /**
         * The two fragment layouts, for the main privacy screen and the data-sharing screen.
         */
        public static final int gdpr_datasharing_fragment = com.lanrilor.browser.R.layout.gdpr_datasharing_fragment;
        public static final int gdpr_privacy_main_fragment = com.lanrilor.browser.R.layout.gdpr_privacy_main_fragment;
    }

    public static final class StringRes2 {
        private StringRes2() {
        }

        /**
         * String ids for titles, summaries and dialog texts on the privacy screens.
         */
        public static final int gdpr_customer_privacy = com.lanrilor.browser.R.string.gdpr_customer_privacy;
        public static final int gdpr_data_collected_by = com.lanrilor.browser.R.string.gdpr_data_collected_by;
        public static final int gdpr_data_sharing = com.lanrilor.browser.R.string.gdpr_data_sharing;
        public static final int gdpr_datasharing_dialog_cancel = com.lanrilor.browser.R.string.gdpr_datasharing_dialog_cancel;
        public static final int gdpr_datasharing_dialog_dontsend = com.lanrilor.browser.R.string.gdpr_datasharing_dialog_dontsend;
        public static final int gdpr_header = com.lanrilor.browser.R.string.gdpr_header;
        public static final int gdpr_main_privacy_summay = com.lanrilor.browser.R.string.gdpr_main_privacy_summay;
        public static final int gdpr_main_privacy_summay_title = com.lanrilor.browser.R.string.gdpr_main_privacy_summay_title;
        public static final int gdpr_mdm_data = com.lanrilor.browser.R.string.gdpr_mdm_data;
        public static final int gdpr_mdm_data_summary = com.lanrilor.browser.R.string.gdpr_mdm_data_summary;
        public static final int gdpr_permissions = com.lanrilor.browser.R.string.gdpr_permissions;
        public static final int gdpr_permissions_txt = com.lanrilor.browser.R.string.gdpr_permissions_txt;
        public static final int gdpr_privacy_details = com.lanrilor.browser.R.string.gdpr_privacy_details;
        public static final int gdpr_privacy_summary = com.lanrilor.browser.R.string.gdpr_privacy_summary;
        public static final int gdpr_sure = com.lanrilor.browser.R.string.gdpr_sure;
        public static final int gdpr_sure_txt = com.lanrilor.browser.R.string.gdpr_sure_txt;
        public static final int gdpr_sure_txt_dynamic = com.lanrilor.browser.R.string.gdpr_sure_txt_dynamic;
    }
}
