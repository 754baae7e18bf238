package shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.di.DaggerAppComponent;
import app.di.InjectionTargets;
import app.state.AppState;

/** Add to home screen: the menu's shortcut request pins a launcher shortcut that opens the page in this app. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutHelperTest {

    private Application app;
    private Context oldContext;
    private InjectionTargets oldSettings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        oldContext = AppState.getInstance().getContext();
        oldSettings = AppState.getInstance().getSettings();
        AppState.getInstance().setContext(app);
        AppState.getInstance().setSettings(
                DaggerAppComponent.builder().setApplication(app).setContext(app).build());
    }

    @After
    public void tearDown() {
        AppState.getInstance().setContext(oldContext);
        AppState.getInstance().setSettings(oldSettings);
    }

    @Test
    public void pinnedShortcutOpensThePageAndIsFoundByItsUrl() throws Exception {
        ShortcutHelper shortcuts = AppState.getInstance().getSettings().getShortcutHelper();
        String url = "https://localhost/reports";
        assertTrue(shortcuts.isSupported());
        assertFalse(shortcuts.hasShortcut(url));

        // The view model asks on its IO dispatcher: the page icon is loaded off the main thread.
        FutureTask<Boolean> add = new FutureTask<>(() -> shortcuts.createShortcut(url, "Reports"));
        new Thread(add).start();
        while (!add.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(add.get());

        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Reports", pinned.get(0).getShortLabel().toString());
        Intent open = pinned.get(0).getIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(url, open.getDataString());
        assertEquals(app.getPackageName(), open.getPackage());
        assertTrue(shortcuts.hasShortcut(url));
        assertFalse(shortcuts.hasShortcut("https://localhost/other"));
    }
}
