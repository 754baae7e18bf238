package app.browser.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlMatcherTest {

    @Test
    public void normalizeUrlLowersSchemeAndHostOnly() {
        assertEquals("http://www.example.com/abc/Xyz", UrlMatcher.normalizeUrl("HTTP://WWW.EXAMPLE.COM/abc/Xyz"));
        assertEquals("example.com/Path", UrlMatcher.normalizeUrl("Example.COM/Path"));
        assertEquals("", UrlMatcher.normalizeUrl(null));
    }

    @Test
    public void listedPatternMatchesItsHostAndSubdomainsOnly() {
        UrlMatcher matcher = new UrlMatcher("https://*.example.com/any/path");
        assertTrue(matcher.matchesUrlPattern("mail.example.com"));
        assertFalse(matcher.matchesUrlPattern("example.org"));
        assertTrue(new UrlMatcher("intranet").matchesUrlPattern("my-intranet.local"));
    }

    @Test
    public void wildcardPatternSkipsHostThatOnlyEndsWithTheDomainText() {
        UrlMatcher matcher = new UrlMatcher("*.example.com");
        assertFalse(matcher.matchesUrlPattern("myexample.com"));
        assertTrue(matcher.matchesUrlPattern("example.com"));
    }
}
