package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Share from the browser menu: the current page's URL goes to the system share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Test
    public void pageUrlIsOfferedAsPlainTextThroughTheChooserAndAnEmptyUrlSharesNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ShareHelper.shareUrl("", activity);
        ShareHelper.shareUrl(null, activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShareHelper.shareUrl("https://localhost/page", activity);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://localhost/page", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
