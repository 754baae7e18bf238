package com.lanrilor.visionux.ui.activities;

import static org.junit.Assert.assertEquals;

import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.lanrilor.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res.ids.Ids;

@RunWith(RobolectricTestRunner.class)
public class SplashBrandingTest {

    /** A splash screen with no theme of its own, as the SDK splash screens start. */
    public static class PlainSplash extends BaseSplashActivity {
        @Override
        public int getSplashTheme() {
            return 0;
        }
    }

    @Test
    public void splashWithoutBrandingColourTintsItsProgressWithTheDefaultColour() {
        PlainSplash splash = Robolectric.buildActivity(PlainSplash.class).setup().get();

        ProgressBar progress = splash.findViewById(Ids.splash_progress);
        assertEquals(ContextCompat.getColor(splash, R.color.progressDefault),
                progress.getProgressTintList().getDefaultColor());
    }
}
