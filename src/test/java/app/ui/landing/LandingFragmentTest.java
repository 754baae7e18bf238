package app.ui.landing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Landing page tooltips: onPause empties the queue and then dismisses the showing tooltip, whose
 * dismissal calls back onDismiss.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingFragmentTest {

    @Test
    public void dismissingTheTooltipOnceThePauseEmptiedTheQueueDoesNotThrow() {
        new LandingFragment().onDismiss();
    }
}
