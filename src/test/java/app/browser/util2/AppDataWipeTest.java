package app.browser.util2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wipe's file step: the app's folders go, the SDK database and its journal stay. */
@RunWith(RobolectricTestRunner.class)
public class AppDataWipeTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void wipingAFolderDeletesItsFilesButKeepsTheSdkDatabase() throws Exception {
        File app = temp.newFolder("app");
        File nested = new File(app, "app_webview/Default");
        assertTrue(nested.mkdirs());
        Files.write(new File(nested, "Cookies").toPath(), new byte[] {1});
        Files.write(new File(app, "download.pdf").toPath(), new byte[] {1});
        Files.write(new File(app, "airwatchdb.db").toPath(), new byte[] {1});
        Files.write(new File(app, "airwatchdb.db-journal").toPath(), new byte[] {1});

        // The folder holding the SDK database can't go, which the wipe reports.
        assertFalse(AppDataCleaner.deleteRecursively(app));
        assertFalse(new File(app, "app_webview").exists());
        assertFalse(new File(app, "download.pdf").exists());
        assertTrue(new File(app, "airwatchdb.db").exists());
        assertTrue(new File(app, "airwatchdb.db-journal").exists());

        File cache = temp.newFolder("cache");
        Files.write(new File(cache, "page.html").toPath(), new byte[] {1});
        assertTrue(AppDataCleaner.deleteRecursively(cache));
        assertFalse(cache.exists());
    }
}
