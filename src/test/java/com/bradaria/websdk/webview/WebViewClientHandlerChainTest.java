package com.bradaria.websdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.webkit.WebView;

import com.bradaria.websdk.webview.webviewclienthandlers.ShouldOverrideUrlLoading;
import com.bradaria.websdk.webview.webviewclienthandlers.defaults.DefaultOverrideUrlLoadHandler;
import com.bradaria.websdk.webview.webviewclienthandlers.flowcontroller.WebViewClientEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewClientHandlerChainTest {

    @Test
    public void urlOverrideCompletesTheChainSoLaterHandlersDoNotRun() {
        String url = "https://intranet.example.com/page";
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        WebViewClientEventHandler<?> chain =
                new WebViewClientEventHandler<>(new ShouldOverrideUrlLoading(view, null, url));

        assertEquals(Boolean.FALSE, chain.handleEvent(new DefaultOverrideUrlLoadHandler(), url));
        assertNull(chain.handleEvent(new DefaultOverrideUrlLoadHandler(), url));
    }
}
