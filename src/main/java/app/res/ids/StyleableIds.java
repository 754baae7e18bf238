package app.res.ids;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class StyleableIds {
    private StyleableIds() {
    }

    public static final int[] AppBranding = com.lanrilor.browser.R.styleable.AppBranding;
    public static final int AppBranding_progressColor = com.lanrilor.browser.R.styleable.AppBranding_progressColor;
    public static final int[] Banner = com.lanrilor.browser.R.styleable.Banner;
    public static final int Banner_icon = com.lanrilor.browser.R.styleable.Banner_icon;
    public static final int Banner_message = com.lanrilor.browser.R.styleable.Banner_message;
    public static final int Banner_primaryActionColor = com.lanrilor.browser.R.styleable.Banner_primaryActionColor;
    public static final int Banner_primaryActionText = com.lanrilor.browser.R.styleable.Banner_primaryActionText;
    public static final int Banner_secondaryActionColor = com.lanrilor.browser.R.styleable.Banner_secondaryActionColor;
    public static final int Banner_secondaryActionText = com.lanrilor.browser.R.styleable.Banner_secondaryActionText;
    public static final int Banner_type = com.lanrilor.browser.R.styleable.Banner_type;
    public static final int[] BaseTilesContainer = com.lanrilor.browser.R.styleable.BaseTilesContainer;
    public static final int BaseTilesContainer_tilesHeader = com.lanrilor.browser.R.styleable.BaseTilesContainer_tilesHeader;
    public static final int[] HorizontalTilesContainer = com.lanrilor.browser.R.styleable.HorizontalTilesContainer;
    public static final int HorizontalTilesContainer_showExpandButton = com.lanrilor.browser.R.styleable.HorizontalTilesContainer_showExpandButton;
    public static final int HorizontalTilesContainer_showTitleRow = com.lanrilor.browser.R.styleable.HorizontalTilesContainer_showTitleRow;
    public static final int HorizontalTilesContainer_singleRow = com.lanrilor.browser.R.styleable.HorizontalTilesContainer_singleRow;
}
