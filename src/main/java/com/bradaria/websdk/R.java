package com.bradaria.websdk;

public final class R {
    private R() {} // prevent instantiation

    public static final class drawable {
        public static final int ic_launcher_background = 2131231875;
        public static final int ic_launcher_foreground = 2131231876;

        // Document icons
        public static final int doc_icon_chat = 2131231649;
        public static final int doc_icon_csv = 2131231650;
        public static final int doc_icon_email = 2131231651;
        public static final int doc_icon_epub = 2131231652;
        public static final int doc_icon_excell = 2131231653;
        public static final int doc_icon_html = 2131231654;
        public static final int doc_icon_pdf = 2131231655;
        public static final int doc_icon_photo = 2131231656;
        public static final int doc_icon_ppt = 2131231657;
        public static final int doc_icon_text = 2131231658;
        public static final int doc_icon_unknown = 2131231659;
        public static final int doc_icon_video = 2131231660;
        public static final int doc_icon_wave = 2131231661;
        public static final int doc_icon_word = 2131231662;
        public static final int doc_icon_xml = 2131231663;
        public static final int doc_icon_zipped = 2131231664;

        private drawable() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131689473;
        public static final int ic_launcher_1 = 2131689474;
        public static final int ic_launcher_round = 2131689475;

        private mipmap() {}
    }

    // Layouts
    public static final class layout {
        public static final int fragment_o_auth = 2131493062;
        public static final int webview_container = 2131493242;

        // Dialog Layout
        public static final int brsdk_remember_choice_dialog = 2131492987;

        private layout() {}
    }

    public static final class id {
        public static final int oauth_webview = 2131297127;
        public static final int swipe_refresh_layout = 2131297369;
        public static final int brwsdk_webview_container = 2131296500;

        // Dialog ids
        public static final int cb_remember_choice = 2131296539;

        private id() {}
    }

    public static final class color {
        public static final int brsdk_white = 2131099854;
        public static final int colorAccent = 2131099907;
        public static final int colorPrimary = 2131099908;
        public static final int colorPrimaryDark = 2131099909;

        private color() {}
    }

    public static final class string {
        public static final int app_name = 2131951728;

        public static final int brsdk_app_not_found_error = 2131952142;
        public static final int brsdk_app_protocol_error = 2131952143;
        public static final int brsdk_dialog_okay = 2131952147;
        public static final int brsdk_dialog_proceed = 2131952148;
        public static final int brsdk_email_composing_disabled = 2131952150;
        public static final int brsdk_error_page_text1 = 2131952151;
        public static final int brsdk_error_page_text2 = 2131952152;

        public static final int brsdk_error_page_title = 2131952153;

        public static final int brsdk_ftp_blocked = 2131952155;
        public static final int brsdk_geo_protocol_error = 2131952156;
        public static final int open_with = 2131952728;
        public static final int brsdk_mail_client_not_found_error = 2131952158;
        public static final int brsdk_market_protocol_error = 2131952159;
        public static final int brsdk_no_app_to_handle_uri = 2131952160;
        public static final int brsdk_no_play_store_error = 2131952161;
        public static final int brsdk_security_cert_error = 2131952163;
        public static final int brsdk_security_cert_error_resources = 2131952164;
        public static final int brsdk_sms_protocol_error = 2131952165;
        public static final int brsdk_tel_protocol_error = 2131952166;
        public static final int camera_permission_rationale = 2131952183;
        public static final int location_permission_rationale = 2131952556;
        public static final int permission_dialog_button_text = 2131952765;
        public static final int permission_rationale = 2131952767;
        public static final int security_cert_blocked = 2131952836;
        public static final int security_cert_blocked_resources = 2131952837;
        public static final int storage_permission_rationale = 2131952881;

        public static final int brsdk_dialog_title_allow_gps_access = 2131952149;
        public static final int brsdk_file_chooser = 2131952154;
        public static final int brsdk_location_access = 2131952157;
        public static final int brsdk_search = 2131952162;
        public static final int brsdk_dialog_agree = 2131952144;
        public static final int brsdk_dialog_cancel = 2131952145;
        public static final int brsdk_dialog_disagree = 2131952146;

        public static final int remember_choice = 2131952794;
        public static final int toast_download_not_handled_by_app = 2131952919;

        private string() {}
    }

    public static final class dimen {
        public static final int awb_dialog_button_layout_margin_top = 2131165343;
        public static final int awb_dialog_margin_left_right = 2131165344;
        public static final int awb_dialog_text_size_small = 2131165345;

        private dimen() {}
    }

    public static final class raw {
        public static final int blocked_error = 2131886083;

        private raw() {}
    }

    public static final class attr {
        public static final int shouldWaitForInitToLoadUrl = 2130969688;
        public static final int supportsBlobDownload = 2130969785;

        private attr() {}
    }

    public static final class styleable {
        public static final int[] BrowserSDKWebView = {
                attr.shouldWaitForInitToLoadUrl,
                attr.supportsBlobDownload
        };

        // Index constants for each attribute
        public static final int BrowserSDKWebView_shouldWaitForInitToLoadUrl = 0;
        public static final int BrowserSDKWebView_supportsBlobDownload = 1;

        private styleable() {}
    }

    public static final class style {
        public static final int AppTheme = 2132017169;

        private style() {}
    }

    public static final class xml {
        public static final int file_paths = 2132148230;

        private xml() {}
    }
}
