package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import activity.FullscreenTabListener;
import app.browser.BrowserView;
import app.di.DaggerAppComponent;
import app.state.AppState;

/**
 * Tabs: the open tabs and the current one, as new tabs are added, switched to and closed. The
 * listener stands where the browser screen's onTabChanged is (the screens stop in BaseActivity.onCreate).
 */
@RunWith(RobolectricTestRunner.class)
public class TabManagerTest {

    private final List<BrowserView> shown = new ArrayList<>();
    private TabManager tabs;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppState.getInstance().setContext(app);
        AppState.getInstance().setSettings(DaggerAppComponent.builder().setApplication(app).setContext(app).build());
        tabs = TabManager.createInstance();
        tabs.setListener(shown::add);
    }

    @After
    public void tearDown() {
        TabManager.createInstance();
    }

    private BrowserView open() {
        FullscreenTabListener tab = new FullscreenTabListener();
        tab.addWebView(new WebView(RuntimeEnvironment.getApplication()));
        tabs.addTab(tab, true);
        return tab;
    }

    @Test
    public void switchingAndClosingKeepTheRightTabCurrent() {
        BrowserView a = open();
        BrowserView b = open();
        BrowserView c = open();
        assertSame(c, tabs.getCurrentTab());

        assertTrue(tabs.swapToTab(1));
        assertSame(b, tabs.getCurrentTab());
        assertEquals(List.of(b), shown);
        assertFalse(tabs.swapToTab(3));
        assertSame(b, tabs.getCurrentTab());

        tabs.closeCurrentTab();
        assertSame(c, tabs.getCurrentTab());
        assertEquals(List.of(a, c), tabs.getTabs());

        tabs.closeTab(0);
        assertSame(c, tabs.getCurrentTab());
        assertEquals(1, tabs.getTabCount());
    }

    @Test
    public void closingATabOpenedFromAnotherReturnsToThatTab() {
        BrowserView a = open();
        open();
        FullscreenTabListener child = new FullscreenTabListener();
        child.addWebView(new WebView(RuntimeEnvironment.getApplication()));
        child.setParentTab(a);
        tabs.addTab(child, true);

        tabs.closeCurrentTab();
        assertSame(a, tabs.getCurrentTab());
        assertEquals(2, tabs.getTabCount());
    }

    @Test
    public void desktopAgentGoesToEveryTab() {
        BrowserView a = open();
        BrowserView b = open();
        tabs.applyUserAgent(true);
        assertTrue(((WebView) a.getWebView()).getSettings().getUserAgentString().contains("X11"));
        assertTrue(((WebView) b.getWebView()).getSettings().getUserAgentString().contains("X11"));

        tabs.applyUserAgent(false);
        assertFalse(((WebView) a.getWebView()).getSettings().getUserAgentString().contains("X11"));
    }
}
