package app.browser.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.di.DaggerAppComponent;
import app.state.AppState;

/** Favicons: an icon saved for a site is stored in favicon.db through DatabaseProvider and looked up by host. */
@RunWith(RobolectricTestRunner.class)
public class FavIconStoreTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppState.getInstance().setContext(app);
        AppState.getInstance().setSettings(
                DaggerAppComponent.builder().setApplication(app).setContext(app).build());
    }

    @Test
    public void customIconIsStoredAndFoundByHost() throws Exception {
        File icon = new File(app.getFilesDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FavIconStore store = FavIconStore.obtain(app);
        String iconUrl = Uri.fromFile(icon).toString();

        // The icon is loaded before it is stored, and that load refuses the main thread.
        FutureTask<Boolean> save = new FutureTask<>(() -> store.saveFaviconUrl("https://localhost/page", iconUrl, true));
        new Thread(save).start();
        while (!save.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(save.get());

        assertEquals(iconUrl, String.valueOf(store.getFavIconUri("https://LOCALHOST/page/", false)));
        assertTrue(store.hasFavicon("https://localhost/page", false));
        // Forcing the default icon hides the custom one; the site has no fetched icon.
        assertNull(store.getFavIconUri("https://localhost/page", true));
        assertFalse(store.hasFavicon("https://localhost/page", true));
        assertNull(store.getFavIconUri("https://127.0.0.2/page", false));
    }

    @Test
    public void savingAnIconKeepsTheIconOfAHostItPrefixes() throws Exception {
        File picked = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3});
        }
        Uri other = FaviconFileManager.instance.saveCustomFavicon(app, Uri.fromFile(picked), "example.com");
        FaviconFileManager.instance.saveCustomFavicon(app, Uri.fromFile(picked), "example.co");

        assertTrue(new File(other.getPath()).exists());
    }
}
