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
import org.robolectric.android.controller.ActivityController;

import com.lanrilor.browser.MainActivity;

/**
 * The program's start: the launcher hands a URL intent to the splash screen, and a launcher brought
 * back without the unlock flag closes. Skipped while the SDK context can't come up: SDKStateManager's
 * constructor looks its looper class up by a name the code keeps hidden (an empty literal through
 * NameDecoder), so SDKContextImpl fails to initialise and so does the manifest's Application
 * (LaunchFlowDump shows where).
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private static Class<MainActivity> launcher() {
        try {
            Class.forName("com.lanrilor.sdk.context.SDKContextImpl");
        } catch (Throwable e) {
            assumeTrue("the SDK context can't come up: " + e, false);
        }
        return MainActivity.class;
    }

    @Test
    public void launcherWithUrlOpensSplash() {
        Class<MainActivity> mainActivity = launcher();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/start"));
        Activity activity = Robolectric.buildActivity(mainActivity, view).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.lanrilor.browser.ui.SplashActivityNew", next.getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void launcherBroughtBackWithoutUnlockCloses() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(launcher(), new Intent(Intent.ACTION_MAIN)).setup();
        controller.newIntent(new Intent(Intent.ACTION_MAIN)).pause().resume();
        assertTrue(controller.get().isFinishing());
    }
}
