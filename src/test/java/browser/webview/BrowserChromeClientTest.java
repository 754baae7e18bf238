package browser.webview;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import activity.FullscreenTabListener;
import app.di.DaggerAppComponent;
import app.settings.TabManager;
import app.state.AppState;
import com.lanrilor.browser.ui.PhoneBrowserActivity;

/**
 * Fullscreen video: the page's custom view goes from the tab's chrome client to the tab list (and
 * the screen's onShowFullScreen, whose screen stops in BaseActivity.onCreate), and is taken back
 * when the page leaves fullscreen.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserChromeClientTest {

    @After
    public void tearDown() {
        TabManager.createInstance();
    }

    @Test
    public void fullscreenVideoViewIsHandedOverAndTakenBack() {
        Application app = RuntimeEnvironment.getApplication();
        AppState.getInstance().setContext(app);
        AppState.getInstance().setSettings(DaggerAppComponent.builder().setApplication(app).setContext(app).build());
        PhoneBrowserActivity screen = Robolectric.buildActivity(PhoneBrowserActivity.class).get();
        FullscreenTabListener tab = new FullscreenTabListener();
        tab.addWebView(new WebView(app));
        TabManager tabs = TabManager.createInstance();
        tabs.addTab(tab, true);
        BrowserChromeClient client = new BrowserChromeClient(screen, tab);
        View video = new View(app);

        client.onShowCustomView(video, () -> { });
        assertSame(video, tabs.getCustomView());

        client.onHideCustomView();
        assertNull(tabs.getCustomView());
    }
}
