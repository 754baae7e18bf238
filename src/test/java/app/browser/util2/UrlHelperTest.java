package app.browser.util2;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlHelperTest {

    @Test
    public void hostWithoutSchemeIsReadAsHttps() {
        assertEquals("localhost", UrlHelper.extractHost("localhost/page"));
        assertEquals("example.test", UrlHelper.extractHost("http://example.test/a"));
    }

    @Test
    public void faviconKeepsSchemeAndExplicitPortAndBlankHostGivesEmpty() {
        assertEquals("https://localhost:8443/favicon.ico",
                UrlHelper.getFaviconUri(Uri.parse("HTTPS://localhost:8443/x")).toString());
        assertEquals("http://localhost/favicon.ico", UrlHelper.getFaviconUri(Uri.parse("http://localhost/x")).toString());
        assertEquals(Uri.EMPTY, UrlHelper.getFaviconUri(Uri.parse("file:///sdcard/a.html")));
    }
}
