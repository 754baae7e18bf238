package com.lanrilor.core;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class AttrIds {
    private AttrIds() {
    }

    public static final int[] AWInputField = com.lanrilor.browser.R.styleable.AWInputField;
    public static final int AWInputField_disableClipboardCopyOut = com.lanrilor.browser.R.styleable.AWInputField_disableClipboardCopyOut;
    public static final int[] AW_TEXT_VIEW = com.lanrilor.browser.R.styleable.AWTextView;
    public static final int AW_TEXT_VIEW_TYPEFACE = com.lanrilor.browser.R.styleable.AWTextView_typeface;
    public static final int[] styleableAttrs = com.lanrilor.browser.R.styleable.AWTextView;
    public static final int typefaceIndex = com.lanrilor.browser.R.styleable.AWTextView_typeface;
    public static final int[] WatermarkView = com.lanrilor.browser.R.styleable.WatermarkView;
    public static final int[] watermarkView = com.lanrilor.browser.R.styleable.WatermarkView;
    public static final int watermarkColor = com.lanrilor.browser.R.styleable.WatermarkView_watermarkColor;
    public static final int watermarkText = com.lanrilor.browser.R.styleable.WatermarkView_watermarkText;
    public static final int watermarkTextAlpha = com.lanrilor.browser.R.styleable.WatermarkView_watermarkTextAlpha;
    public static final int watermarkTextRotation = com.lanrilor.browser.R.styleable.WatermarkView_watermarkTextRotation;
    public static final int watermarkTextSize = com.lanrilor.browser.R.styleable.WatermarkView_watermarkTextSize;
    public static final int[] headerCategoryView = com.lanrilor.browser.R.styleable.HeaderCategoryView;
    public static final int headerCategoryViewTitle = com.lanrilor.browser.R.styleable.HeaderCategoryView_headerTitle;
    public static final int headerCategoryViewTopShadow = com.lanrilor.browser.R.styleable.HeaderCategoryView_topShadow;
    public static final int headerCategoryViewBottomShadow = com.lanrilor.browser.R.styleable.HeaderCategoryView_bottomShadow;
    public static final int[] headerImageView = com.lanrilor.browser.R.styleable.HeaderImageView;
    public static final int headerImageViewMaxHeight = com.lanrilor.browser.R.styleable.HeaderImageView_maxHeight;
    public static final int headerImageViewMaxWidth = com.lanrilor.browser.R.styleable.HeaderImageView_maxWidth;
    public static final int colorPrimary = com.lanrilor.browser.R.attr.colorPrimary;
    public static final int themeAttr = com.lanrilor.browser.R.attr.themeAttr;
    public static final int themeOverlayAttr = com.lanrilor.browser.R.attr.themeOverlayAttr;
}
