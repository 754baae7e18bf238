package com.lanrilor.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import activity.FullscreenTabListener;
import app.browser.settings.PreferenceSetting;
import app.di.DaggerAppComponent;
import app.settings.TabManager;
import app.state.AppState;
import com.lanrilor.browser.config.searchengine.SearchEngine;

/**
 * Scanned QR text: its web search opens the search engine's page for the text in the current tab.
 * The screen stops in BaseActivity.onCreate (the SDK context, see the README), so the search
 * button's handler is called directly.
 */
@RunWith(RobolectricTestRunner.class)
public class QRScanTextDisplayActivityTest {

    @After
    public void tearDown() {
        TabManager.createInstance();
        PreferenceSetting.SearchEngineUrlSetting.INSTANCE.setValue(SearchEngine.Google.getUrl());
    }

    @Test
    public void webSearchSendsTheScannedTextAsOneQuery() {
        Application app = RuntimeEnvironment.getApplication();
        AppState.getInstance().setContext(app);
        AppState.getInstance().setSettings(DaggerAppComponent.builder().setApplication(app).setContext(app).build());
        FullscreenTabListener tab = new FullscreenTabListener();
        WebView webView = new WebView(app);
        tab.addWebView(webView);
        TabManager.createInstance().addTab(tab, true);
        PreferenceSetting.SearchEngineUrlSetting.INSTANCE.setValue(SearchEngine.Bing.getUrl());
        QRScanTextDisplayActivity screen = Robolectric.buildActivity(QRScanTextDisplayActivity.class).get();
        TextView scanned = new TextView(app);
        scanned.setText("fish & chips #1");

        ReflectionHelpers.callInstanceMethod(screen, "onSearchClicked",
                ClassParameter.from(TextView.class, scanned), ClassParameter.from(View.class, scanned));

        assertEquals("https://www.bing.com/search?q=fish%20%26%20chips%20%231", shadowOf(webView).getLastLoadedUrl());
    }
}
