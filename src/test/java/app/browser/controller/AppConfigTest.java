package app.browser.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import activity.FullscreenTabListener;
import app.browser.settings.PreferenceSetting;
import app.di.DaggerAppComponent;
import app.settings.TabManager;
import app.state.AppState;
import com.lanrilor.browser.config.searchengine.SearchEngine;
import com.lanrilor.browser.ui.PhoneBrowserActivity;

/**
 * The browser controller on the current tab (a FullscreenTabListener with its WebView, as the
 * screen factory makes it): the address bar's text, back/forward/reload, find in page and desktop mode.
 * The browser screens themselves stop in BaseActivity.onCreate (the SDK context, see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private WebView webView;
    private AppConfig controller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppState.getInstance().setContext(app);
        AppState.getInstance().setSettings(DaggerAppComponent.builder().setApplication(app).setContext(app).build());
        FullscreenTabListener tab = new FullscreenTabListener();
        webView = new WebView(app);
        tab.addWebView(webView);
        TabManager.createInstance().addTab(tab, true);
        controller = AppConfig.getInstance();
    }

    @After
    public void tearDown() {
        TabManager.createInstance();
        PreferenceSetting.SearchEngineUrlSetting.INSTANCE.setValue(SearchEngine.Google.getUrl());
    }

    @Test
    public void addressBarTextLoadsAnAddressAndSearchesOtherText() {
        PreferenceSetting.SearchEngineUrlSetting.INSTANCE.setValue(SearchEngine.Bing.getUrl());

        controller.loadUrlOrSearch(" intranet.example/start ");
        assertEquals("https://intranet.example/start", shadowOf(webView).getLastLoadedUrl());

        controller.loadUrlOrSearch("quarterly report");
        assertEquals("https://www.bing.com/search?q=quarterly%20report", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backClosesFindInPageFirstThenGoesBackInTheTab() {
        // the pages the tab has visited
        shadowOf(webView).pushEntryToHistory("https://intranet.example/a");
        shadowOf(webView).pushEntryToHistory("https://intranet.example/b");
        controller.startFind();
        controller.handleBackPress();
        assertEquals(0, shadowOf(webView).getGoBackInvocations());

        controller.handleBackPress();
        controller.goForward();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(1, shadowOf(webView).getGoForwardInvocations());
        controller.refreshPage(true);
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void addBookmarkOpensTheEditScreenWithThePageTitleAsName() {
        PhoneBrowserActivity screen = Robolectric.buildActivity(PhoneBrowserActivity.class).get();
        controller.setTabListener(screen);
        try {
            controller.addBookmark("https://intranet.example/a", "Intranet");
        } finally {
            controller.setTabListener(null);
        }
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals("Intranet", edit.getStringExtra("bookmark_name"));
        assertEquals("https://intranet.example/a", edit.getStringExtra("bookmark_url"));
    }
}
