package com.bradaria.websdk.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The web SDK's download of a data: link, handed to the app's download delegate.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUrlDownloadTest {

    @After
    public void resetDelegate() {
        DownloadHelper.INSTANCE.resetDelegate$AWFramework_release();
    }

    @Test
    public void plainTextDataLinkIsHandedOverAsItsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<DownloadDetails> downloads = new ArrayList<>();
        DownloadHelper.INSTANCE.registerForDownload(downloads::add);

        new BrowserSdkDownloadListener(activity, new WebView(activity), (type, callback) -> callback.permissionGranted(true))
                .onDownloadStart("data:text/plain,Hello%20world", "agent", "", "text/plain", 11);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Hello world", new String(downloads.get(0).getDownloadData(), StandardCharsets.UTF_8));
    }
}
