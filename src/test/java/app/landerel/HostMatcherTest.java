package app.landerel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Integrated authentication: an allowed-sites entry decides which hosts receive the user's credentials. */
public class HostMatcherTest {

    @Test
    public void aWildcardDomainMatchesOnlyAtALabelBoundary() {
        HostMatcher matcher = new HostMatcher("*.example.com");
        assertTrue(matcher.matchesHost("intranet.example.com"));
        assertFalse(matcher.matchesHost("badexample.com"));
    }

    @Test
    public void aBlankEntryMatchesNoHost() {
        // "a.com, ,b.com" leaves a blank entry between the commas
        assertFalse(new HostMatcher(" ").matchesHost("intranet.example.com"));
    }
}
