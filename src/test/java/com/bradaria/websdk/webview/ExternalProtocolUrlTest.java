package com.bradaria.websdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.bradaria.websdk.webview.webviewclienthandlers.CustomProtocolData;
import com.bradaria.websdk.webview.webviewclienthandlers.ShouldOverrideUrlLoading;
import com.bradaria.websdk.webview.webviewclienthandlers.defaults.DefaultCustomProtocolHandler;
import com.bradaria.websdk.webview.webviewclienthandlers.flowcontroller.WebViewClientEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExternalProtocolUrlTest {

    private Activity activity;
    private WebView view;

    private Object load(String url) {
        WebViewClientEventHandler<?> chain = new WebViewClientEventHandler<>(new ShouldOverrideUrlLoading(view, null, url));
        return chain.handleEvent(new DefaultCustomProtocolHandler(), new CustomProtocolData(view, activity, url));
    }

    @Test
    public void phoneLinkOpensTheDialerWhileWebAndPortUrlsStayInTheBrowser() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new WebView(activity);

        assertEquals(Boolean.TRUE, load("tel:5551234"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());

        assertEquals(Boolean.FALSE, load("https://intranet.example.com/tel:5551234"));
        assertEquals(Boolean.FALSE, load("intranet:8080"));
        assertEquals(Boolean.FALSE, load("about:blank"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
