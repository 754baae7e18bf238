/*
 * Shows a CustomHeader as a title, a summary and an icon. setHeader binds the three child views by
 * their android ids, stores the header, and then fills the text and the icon from it. Views are
 * bound in setHeader and not in the constructors, so every other method depends on setHeader
 * having run first. Subclasses call updateSummary after changing header state.
 */
package com.lanrilor.login.ui.settings.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrilor.core.ResourceIds;
import com.lanrilor.login.ui.settings.model.CustomHeader;

/**
 * Renders a {@link CustomHeader} in the settings layout. It displays its title, summary and icon.
 */
public class SdkHeaderView extends LinearLayout {

    protected TextView titleView;
    protected TextView summary;
    protected ImageView icon;

    private CustomHeader header;

    public SdkHeaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

    }

    public SdkHeaderView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

    }

    private void bindViews() {
        titleView = (TextView) findViewById(android.R.id.title);
        summary = (TextView) findViewById(android.R.id.summary);
        icon = (ImageView) findViewById(android.R.id.icon);
    }

    private void bindIcon() {
        // viewType serves as the drawable resource id, and 0 hides the icon.
        if (header.viewType == 0) {
            icon.setVisibility(GONE);
        } else {
            icon.setVisibility(VISIBLE);
            icon.setImageResource(header.viewType);

            // A non-zero flags value is applied as a color filter to the icon.
            if (header.flags != 0) {
                icon.setColorFilter(header.flags);
            }

            if (header.isDisabled()) {
                // Disabled headers draw the icon at 45% opacity.
                icon.setAlpha(0.45f);
            }
        }
    }

    private void applyText(TextView textView, CharSequence text, boolean disabled) {
        // Null or empty text hides the view with GONE; otherwise the text is also used as its
        // content description.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
            textView.setContentDescription(text);

            if (disabled) {
                // Disabled text gets a resource string appended to its content description and is
                // drawn at 45% opacity.
                textView.setContentDescription(text + " " + getResources().getString(ResourceIds.resIdH2));
                textView.setAlpha(0.45f);
            }
        }
    }

    private void updateTitle() {
        applyText(titleView, header.getTitle(getResources()), header.isDisabled());
    }

    public void setHeader(CustomHeader header) {
        // Binding comes first, because the update methods below use these views.
        bindViews();
        this.header = header;

        updateTitle();
        updateSummary();
        bindIcon();
    }

    protected void updateSummary() {
        applyText(summary, header.getSummary(getResources()), header.isDisabled());
    }
}
