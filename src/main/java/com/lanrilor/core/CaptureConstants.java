package com.lanrilor.core;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class CaptureConstants {
    private CaptureConstants() {
    }

    public static final int biometric_icon_description = com.lanrilor.browser.R.string.biometric_icon_description;
    public static final int bottomShadow = com.lanrilor.browser.R.id.bottomShadow;
    public static final int categories = com.lanrilor.browser.R.array.categories;
    public static final int default_action = com.lanrilor.browser.R.string.default_action;
    public static final int deviceInfoList = com.lanrilor.browser.R.id.deviceInfoList;
    public static final int dismissButton = com.lanrilor.browser.R.id.dismissButton;
    public static final int fragmentContainer = com.lanrilor.browser.R.id.fragmentContainer;
    public static final int headerCategoryContainer = com.lanrilor.browser.R.id.headerCategoryContainer;
    public static final int headerCategoryTitle = com.lanrilor.browser.R.id.headerCategoryTitle;
    public static final int headerSwitch = com.lanrilor.browser.R.id.headerSwitch;
    public static final int iconViewId = com.lanrilor.browser.R.id.iconViewId;
    public static final int itemSubtitle = com.lanrilor.browser.R.id.itemSubtitle;
    public static final int itemTitle = com.lanrilor.browser.R.id.itemTitle;
    public static final int labelViewId = com.lanrilor.browser.R.id.labelViewId;
    public static final int loadingLayout = com.lanrilor.browser.R.id.loadingLayout;
    public static final int logoImage = com.lanrilor.browser.R.id.logoImage;
    public static final int logoutButton = com.lanrilor.browser.R.id.logoutButton;
    public static final int primaryActionButton = com.lanrilor.browser.R.id.primaryActionButton;
    public static final int privacyWebView = com.lanrilor.browser.R.id.privacyWebView;
    public static final int progressButtonId = com.lanrilor.browser.R.id.progressButtonId;
    public static final int recyclerViewId = com.lanrilor.browser.R.id.recyclerViewId;
    public static final int remainingTimeText = com.lanrilor.browser.R.id.remainingTimeText;
    public static final int splashImageView = com.lanrilor.browser.R.id.splashImageView;
    public static final int splashProgressBar = com.lanrilor.browser.R.id.splashProgressBar;
    public static final int syncButton = com.lanrilor.browser.R.id.syncButton;
    public static final int tabletHeader = com.lanrilor.browser.R.id.tabletHeader;
    public static final int titleViewId = com.lanrilor.browser.R.id.titleViewId;
    public static final int topShadow = com.lanrilor.browser.R.id.topShadow;
    public static final int watermarkView = com.lanrilor.browser.R.id.watermarkView;
    public static final int webView = com.lanrilor.browser.R.id.webView;
}
