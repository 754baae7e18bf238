package app.certinfo;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About screen: the app version entry shows the installed version. (Its settings host stops in BaseActivity.onCreate.) */
@RunWith(RobolectricTestRunner.class)
public class AboutPreferenceFragmentTest {

    @Test
    public void versionEntryShowsTheInstalledVersion() {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        AboutPreferenceFragment about = new AboutPreferenceFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, about).commitNow();

        assertEquals("25.08.0.2131", about.findPreference("key_app_version").getSummary().toString());
    }
}
