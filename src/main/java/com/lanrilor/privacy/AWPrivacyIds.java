package com.lanrilor.privacy;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class AWPrivacyIds {
    private AWPrivacyIds() {
    }

    public static final int about_privacy_description = com.lanrilor.browser.R.id.about_privacy_description;
    public static final int about_privacy_title = com.lanrilor.browser.R.id.about_privacy_title;
    public static final int bottom_layout = com.lanrilor.browser.R.id.bottom_layout;
    public static final int button_dm_see_details = com.lanrilor.browser.R.id.button_dm_see_details;
    public static final int data_sharing_accept_button = com.lanrilor.browser.R.id.data_sharing_accept_button;
    public static final int data_sharing_description = com.lanrilor.browser.R.id.data_sharing_description;
    public static final int data_sharing_title = com.lanrilor.browser.R.id.data_sharing_title;
    public static final int decline_button = com.lanrilor.browser.R.id.decline_button;
    public static final int decline_container = com.lanrilor.browser.R.id.decline_container;
    public static final int device_management_icon = com.lanrilor.browser.R.id.device_management_icon;
    public static final int device_management_text = com.lanrilor.browser.R.id.device_management_text;
    public static final int exit_setup_button = com.lanrilor.browser.R.id.exit_setup_button;
    public static final int item_summary = com.lanrilor.browser.R.id.item_summary;
    public static final int item_title = com.lanrilor.browser.R.id.item_title;
    public static final int landing_items_list = com.lanrilor.browser.R.id.landing_items_list;
    public static final int layout_dm_notification_footer = com.lanrilor.browser.R.id.layout_dm_notification_footer;
    public static final int listView = com.lanrilor.browser.R.id.listView;
    public static final int listview_dm_detail_changes_added = com.lanrilor.browser.R.id.listview_dm_detail_changes_added;
    public static final int listview_dm_detail_changes_removed = com.lanrilor.browser.R.id.listview_dm_detail_changes_removed;
    public static final int listview_item_imagview = com.lanrilor.browser.R.id.listview_item_imagview;
    public static final int listview_item_subtitle = com.lanrilor.browser.R.id.listview_item_subtitle;
    public static final int listview_item_title = com.lanrilor.browser.R.id.listview_item_title;
    public static final int privacy_container = com.lanrilor.browser.R.id.privacy_container;
    public static final int privacy_items_list = com.lanrilor.browser.R.id.privacy_items_list;
    public static final int privacy_scroll_view = com.lanrilor.browser.R.id.privacy_scroll_view;
    public static final int privacy_settings_progress_view = com.lanrilor.browser.R.id.privacy_settings_progress_view;
    public static final int privacy_settings_terms_and_conditions_view = com.lanrilor.browser.R.id.privacy_settings_terms_and_conditions_view;
    public static final int progressBar = com.lanrilor.browser.R.id.progressBar;
    public static final int progress_divider = com.lanrilor.browser.R.id.progress_divider;
    public static final int recycler_view = com.lanrilor.browser.R.id.recycler_view;
    public static final int scrollView = com.lanrilor.browser.R.id.scrollView;
    public static final int scroll_view = com.lanrilor.browser.R.id.scroll_view;
    public static final int shadow_anchor = com.lanrilor.browser.R.id.shadow_anchor;
    public static final int shadow_view = com.lanrilor.browser.R.id.shadow_view;
    public static final int tablayout_settings = com.lanrilor.browser.R.id.tablayout_settings;
    public static final int textview_dm_detail_changes_added = com.lanrilor.browser.R.id.textview_dm_detail_changes_added;
    public static final int textview_dm_detail_changes_removed = com.lanrilor.browser.R.id.textview_dm_detail_changes_removed;
    public static final int textview_dm_notification_header = com.lanrilor.browser.R.id.textview_dm_notification_header;
    public static final int textview_dm_notification_title = com.lanrilor.browser.R.id.textview_dm_notification_title;
    public static final int toolbar = com.lanrilor.browser.R.id.toolbar;
    public static final int viewpager_settings = com.lanrilor.browser.R.id.viewpager_settings;
    public static final int web_view = com.lanrilor.browser.R.id.web_view;
    public static final int webviewToolbar = com.lanrilor.browser.R.id.webviewToolbar;
}
