package app.res.ids;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class Ids {
    private Ids() {
    }

    public static final int actionButton = com.lanrilor.browser.R.id.actionButton;
    public static final int action_button = com.lanrilor.browser.R.id.action_button;
    public static final int banner = com.lanrilor.browser.R.id.banner;
    public static final int barrier = com.lanrilor.browser.R.id.barrier;
    public static final int bottomNavigation = com.lanrilor.browser.R.id.bottomNavigation;
    public static final int btnScanUpdates = com.lanrilor.browser.R.id.btnScanUpdates;
    public static final int btnStorage = com.lanrilor.browser.R.id.btnStorage;
    public static final int cardHeader = com.lanrilor.browser.R.id.cardHeader;
    public static final int card_view = com.lanrilor.browser.R.id.card_view;
    public static final int emptyText = com.lanrilor.browser.R.id.emptyText;
    public static final int footer_frame = com.lanrilor.browser.R.id.footer_frame;
    public static final int icon = com.lanrilor.browser.R.id.icon;
    public static final int iconImage = com.lanrilor.browser.R.id.iconImage;
    public static final int labelText = com.lanrilor.browser.R.id.labelText;
    public static final int link_title = com.lanrilor.browser.R.id.link_title;
    public static final int link_url = com.lanrilor.browser.R.id.link_url;
    public static final int message = com.lanrilor.browser.R.id.message;
    public static final int messageText = com.lanrilor.browser.R.id.messageText;
    public static final int orderListRecyclerView = com.lanrilor.browser.R.id.orderListRecyclerView;
    public static final int primaryAction = com.lanrilor.browser.R.id.primaryAction;
    public static final int primaryButton = com.lanrilor.browser.R.id.primaryButton;
    public static final int primaryIcon = com.lanrilor.browser.R.id.primaryIcon;
    public static final int primary_action = com.lanrilor.browser.R.id.primary_action;
    public static final int progressButton = com.lanrilor.browser.R.id.progressButton;
    public static final int progress_filled_icon = com.lanrilor.browser.R.id.progress_filled_icon;
    public static final int progress_icon_container = com.lanrilor.browser.R.id.progress_icon_container;
    public static final int recyclerView = com.lanrilor.browser.R.id.recyclerView;
    public static final int scroll_view = com.lanrilor.browser.R.id.scroll_view;
    public static final int secondaryAction = com.lanrilor.browser.R.id.secondaryAction;
    public static final int secondaryButton = com.lanrilor.browser.R.id.secondaryButton;
    public static final int secondaryIcon = com.lanrilor.browser.R.id.secondaryIcon;
    public static final int secondary_action = com.lanrilor.browser.R.id.secondary_action;
    public static final int selectBox = com.lanrilor.browser.R.id.selectBox;
    public static final int snackbarAction = com.lanrilor.browser.R.id.snackbarAction;
    public static final int snackbarText = com.lanrilor.browser.R.id.snackbarText;
    public static final int splash_image = com.lanrilor.browser.R.id.splash_image;
    public static final int splash_progress = com.lanrilor.browser.R.id.splash_progress;
    public static final int statusIcon = com.lanrilor.browser.R.id.statusIcon;
    public static final int statusText = com.lanrilor.browser.R.id.statusText;
    public static final int textView = com.lanrilor.browser.R.id.textView;
    public static final int thumbnail = com.lanrilor.browser.R.id.thumbnail;
    public static final int title = com.lanrilor.browser.R.id.title;
    public static final int titleText = com.lanrilor.browser.R.id.titleText;
    public static final int txtRecommendedAppsCount = com.lanrilor.browser.R.id.txtRecommendedAppsCount;
    public static final int videoView = com.lanrilor.browser.R.id.videoView;
}
