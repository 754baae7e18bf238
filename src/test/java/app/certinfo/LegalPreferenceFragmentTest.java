package app.certinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.lanrilor.browser.AWBrowserConstants;
import com.lanrilor.browser.R;
import com.lanrilor.browser.ui.BrowserLegalInforActivity;

/**
 * Legal screen: its two entries open the legal text screen with the licence file or the IP notice.
 * (Its host, LegalHeadersActivity, stops in BaseActivity.onCreate on the SDK context.)
 */
@RunWith(RobolectricTestRunner.class)
public class LegalPreferenceFragmentTest {

    @Test
    public void entriesOpenTheLicencesAndTheIpNotice() {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        LegalPreferenceFragment legal = new LegalPreferenceFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, legal).commitNow();

        legal.findPreference("key_open_source_licenses").performClick();
        Intent licences = shadowOf(host).getNextStartedActivity();
        assertEquals(BrowserLegalInforActivity.class.getName(), licences.getComponent().getClassName());
        assertEquals(AWBrowserConstants.getLicenseFilePath(), licences.getStringExtra("open_source_url"));

        legal.findPreference("key_intellectual_property_notices").performClick();
        Intent notice = shadowOf(host).getNextStartedActivity();
        assertEquals(BrowserLegalInforActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(R.string.ip_notice_text, notice.getIntExtra("ip_notice", 0));
    }
}
