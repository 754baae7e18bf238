package com.lanrilor.privacy;

/**
 * Drawable ids the privacy screens read by these names, taken from the generated R.
 */
public final class ComplianceListener {
    private ComplianceListener() {
    }

    public static final int dividerDrawable = com.lanrilor.browser.R.drawable.divider;
}
