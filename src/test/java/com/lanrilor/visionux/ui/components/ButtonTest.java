package com.lanrilor.visionux.ui.components;

import static org.junit.Assert.assertEquals;

import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.appcompat.view.ContextThemeWrapper;

import com.lanrilor.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The branded button (e.g. the clear-browsing-data button, which its view model disables and enables). */
@RunWith(RobolectricTestRunner.class)
public class ButtonTest {

    @Test
    public void buttonDisabledTwiceGetsItsOwnColorsBackWhenEnabled() {
        Button button = new Button(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        button.setBackgroundTintList(ColorStateList.valueOf(Color.BLUE));
        button.setTextColor(Color.RED);

        button.setEnabled(false);
        button.setEnabled(false);
        button.setEnabled(true);

        assertEquals(Color.BLUE, button.getBackgroundTintList().getDefaultColor());
        assertEquals(Color.RED, button.getTextColors().getDefaultColor());
    }
}
