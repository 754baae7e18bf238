package com.lanrilor.browser.ui.views;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatermarkViewTest {

    @Test
    public void textSetAfterAnEmptyMeasureIsMeasuredAgain() {
        WatermarkView view = new WatermarkView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 0, 0);

        view.setText("Confidential");

        assertTrue(view.isLayoutRequested());
    }
}
