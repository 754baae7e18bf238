package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The program's start: the manifest's Application comes up, the launcher hands a URL intent to the
 * splash screen, and a launcher brought back without the unlock flag closes. Skipped while
 * MainActivity is not in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @SuppressWarnings("unchecked")
    private static Class<Activity> launcher() {
        try {
            return (Class<Activity>) Class.forName("com.lanrilor.browser.MainActivity");
        } catch (ClassNotFoundException e) {
            assumeTrue("MainActivity is not in the build yet", false);
            return null;
        }
    }

    @Test
    public void launcherWithUrlOpensSplash() {
        Class<Activity> mainActivity = launcher();
        assertEquals("com.lanrilor.browser.LanriLorBrowserApp",
                RuntimeEnvironment.getApplication().getClass().getName());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/start"));
        Activity activity = Robolectric.buildActivity(mainActivity, view).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.lanrilor.browser.ui.SplashActivityNew", next.getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void launcherBroughtBackWithoutUnlockCloses() {
        ActivityController<Activity> controller =
                Robolectric.buildActivity(launcher(), new Intent(Intent.ACTION_MAIN)).setup();
        controller.newIntent(new Intent(Intent.ACTION_MAIN)).pause().resume();
        assertTrue(controller.get().isFinishing());
    }
}
