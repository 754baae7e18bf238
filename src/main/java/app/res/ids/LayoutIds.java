package app.res.ids;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class LayoutIds {
    private LayoutIds() {
    }

    public static final int HEADER_ITEM = com.lanrilor.browser.R.layout.header_item;
    public static final int activity_splash = com.lanrilor.browser.R.layout.activity_splash;
    public static final int card_actions = com.lanrilor.browser.R.layout.card_actions;
    public static final int card_actions_elevated = com.lanrilor.browser.R.layout.card_actions_elevated;
    public static final int card_comment_item = com.lanrilor.browser.R.layout.card_comment_item;
    public static final int card_comments = com.lanrilor.browser.R.layout.card_comments;
    public static final int card_full = com.lanrilor.browser.R.layout.component_long_card;
    public static final int card_kv = com.lanrilor.browser.R.layout.card_kv;
    public static final int card_labels = com.lanrilor.browser.R.layout.card_labels;
    public static final int card_sectional_kv = com.lanrilor.browser.R.layout.card_sectional_kv;
    public static final int card_tile = com.lanrilor.browser.R.layout.card_tile;
    public static final int comments_all = com.lanrilor.browser.R.layout.comments_all;
    public static final int component_banner = com.lanrilor.browser.R.layout.component_banner;
    public static final int component_banner_double_line = com.lanrilor.browser.R.layout.component_banner_double_line;
    public static final int component_banner_information = com.lanrilor.browser.R.layout.component_banner_information;
    public static final int component_banner_single_line = com.lanrilor.browser.R.layout.component_banner_single_line;
    public static final int component_horizontal_tiles_container = com.lanrilor.browser.R.layout.component_horizontal_tiles_container;
    public static final int component_long_card = com.lanrilor.browser.R.layout.component_long_card;
    public static final int component_progress_button = com.lanrilor.browser.R.layout.component_progress_button;
    public static final int component_short_card = com.lanrilor.browser.R.layout.component_short_card;
    public static final int component_short_card_container = com.lanrilor.browser.R.layout.component_short_card_container;
    public static final int component_status_chip = com.lanrilor.browser.R.layout.component_status_chip;
    public static final int component_timer_progress = com.lanrilor.browser.R.layout.component_timer_progress;
    public static final int component_vertical_tiles_container = com.lanrilor.browser.R.layout.component_vertical_tiles_container;
    public static final int component_web_based_video_layout = com.lanrilor.browser.R.layout.component_web_based_video_layout;
    public static final int detail_view = com.lanrilor.browser.R.layout.detail_view;
    public static final int doubleLineBanner = com.lanrilor.browser.R.layout.component_banner_double_line;
    public static final int horizontalTilesContainer = com.lanrilor.browser.R.layout.component_horizontal_tiles_container;
    public static final int image_layout_in_card_component = com.lanrilor.browser.R.layout.image_layout_in_card_component;
    public static final int informationBanner = com.lanrilor.browser.R.layout.component_banner_information;
    public static final int item_header = com.lanrilor.browser.R.layout.component_status_chip;
    public static final int link_tile_item = com.lanrilor.browser.R.layout.link_tile_item;
    public static final int link_tiles = com.lanrilor.browser.R.layout.link_tiles;
    public static final int list_item = com.lanrilor.browser.R.layout.card_tile;
    public static final int long_card_header = com.lanrilor.browser.R.layout.long_card_header;
    public static final int long_card_metadata = com.lanrilor.browser.R.layout.long_card_metadata;
    public static final int new_apps_short_card = com.lanrilor.browser.R.layout.new_apps_short_card;
    public static final int pattern_empty_state = com.lanrilor.browser.R.layout.pattern_empty_state;
    public static final int pattern_error_state = com.lanrilor.browser.R.layout.pattern_error_state;
    public static final int progress_buttons = com.lanrilor.browser.R.layout.progress_buttons;
    public static final int progress_view = com.lanrilor.browser.R.layout.component_timer_progress;
    public static final int section_header_view = com.lanrilor.browser.R.layout.section_header_view;
    public static final int short_card_footer = com.lanrilor.browser.R.layout.short_card_footer;
    public static final int short_card_header = com.lanrilor.browser.R.layout.short_card_header;
    public static final int singleLineBanner = com.lanrilor.browser.R.layout.component_banner_single_line;
    public static final int snackbarContent = com.lanrilor.browser.R.layout.snackbar_content;
    public static final int test_activity_main = com.lanrilor.browser.R.layout.test_activity_main;
    public static final int test_fragment_dashboard = com.lanrilor.browser.R.layout.test_fragment_dashboard;
    public static final int test_fragment_home = com.lanrilor.browser.R.layout.test_fragment_home;
    public static final int test_fragment_notifications = com.lanrilor.browser.R.layout.test_fragment_notifications;
    public static final int texts_button = com.lanrilor.browser.R.layout.card_comment_item;
    public static final int torbeTraContainer = com.lanrilor.browser.R.layout.component_short_card_container;
    public static final int verticalTilesContainer = com.lanrilor.browser.R.layout.component_vertical_tiles_container;
    public static final int video = com.lanrilor.browser.R.layout.component_web_based_video_layout;
}
