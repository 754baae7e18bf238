package com.lanrilor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import app.certinfo.OpenSourceFragment;
import app.state.AppState;
import com.lanrilor.browser.R;

/** Open-source licences screen: the activity shows the fragment, which loads the URL it is given. */
@RunWith(RobolectricTestRunner.class)
public class OpenSourceLicenseActivityTest {

    @Test
    public void licencesScreenLoadsTheGivenUrlTrimmed() {
        Intent intent = new Intent().putExtra("legal_hyperlink_url", "  file:///android_asset/licenses.html\n");
        OpenSourceLicenseActivity activity = Robolectric.buildActivity(OpenSourceLicenseActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view_open_source_text);
        assertEquals("file:///android_asset/licenses.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void linkToATrustedHostOpensInTheScreen() {
        AppState.getInstance().setContext(RuntimeEnvironment.getApplication());
        OpenSourceLicenseActivity activity = Robolectric.buildActivity(OpenSourceLicenseActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.web_view_open_source_text);
        assertNull(shadowOf(webView).getLastLoadedUrl());
        OpenSourceFragment.OpenSourceUrlClient client = new OpenSourceFragment.OpenSourceUrlClient();

        assertEquals(true, client.shouldOverrideUrlLoading(webView, request("https://docs.alpha-corp.example/oss")));
        assertEquals("https://docs.alpha-corp.example/oss", shadowOf(webView).getLastLoadedUrl());
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
