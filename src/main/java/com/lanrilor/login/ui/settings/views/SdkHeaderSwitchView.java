/*
 * Switch variant of SdkHeaderView. setHeader first lets the base class bind and fill its views,
 * then finds the switch and copies the header's checked and disabled state onto it. toggle flips
 * both the switch and the model and redraws the summary, so it depends on setHeader having run.
 */
package com.lanrilor.login.ui.settings.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import com.lanrilor.core.CaptureConstants;
import com.lanrilor.login.ui.settings.model.CustomHeader;
import com.lanrilor.login.ui.settings.model.CustomSwitchHeader;

/**
 * Renders a {@link CustomSwitchHeader} in the settings layout. Use this view to have
 * a switch control rendered to determine a on/off setting.
 */
public class SdkHeaderSwitchView extends SdkHeaderView {

    protected SwitchCompat switchCompat;
    private CustomSwitchHeader switchHeader;

    public SdkHeaderSwitchView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SdkHeaderSwitchView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    private void initSwitch() {
        switchCompat = (SwitchCompat) findViewById(CaptureConstants.headerSwitch);
    }

    @Override
    public void setHeader(CustomHeader header) {
        super.setHeader(header);

        // The switch is looked up only here, so switchCompat is null until setHeader has run.
        initSwitch();

        // Any header that is not a CustomSwitchHeader makes this cast throw ClassCastException.
        this.switchHeader = (CustomSwitchHeader)header;
        switchCompat.setChecked(switchHeader.isChecked());
        switchCompat.setEnabled(!switchHeader.isDisabled());
    }

    public void toggle() {
        switchCompat.toggle();
        // The model is flipped on its own, separately from the switch, and the summary is then
        // read again from it.
        switchHeader.setChecked(!switchHeader.isChecked());
        updateSummary();
    }
}
