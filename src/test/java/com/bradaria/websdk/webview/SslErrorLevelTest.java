package com.bradaria.websdk.webview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.bradaria.websdk.BrowserSDKCertLevelCache;
import com.bradaria.websdk.webview.webviewclienthandlers.CertData;
import com.bradaria.websdk.webview.webviewclienthandlers.OnReceivedSslError;
import com.bradaria.websdk.webview.webviewclienthandlers.SdkCertManagerAction;
import com.bradaria.websdk.webview.webviewclienthandlers.defaults.DefaultSdkCertManager;
import com.bradaria.websdk.webview.webviewclienthandlers.flowcontroller.WebViewClientEventHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The certificate step of the web SDK's SSL-error chain, as BrowserSDKWebViewClient runs it (the
 * client itself stops in AWWebViewClient's constructor here: the SDK context).
 */
@RunWith(RobolectricTestRunner.class)
public class SslErrorLevelTest {

    private WebView view;

    @Before
    public void setUp() {
        view = new WebView(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        BrowserSDKCertLevelCache.INSTANCE.clear();
    }

    @Test
    public void firstSslErrorOfAHostIsTheLevelKeptForIt() {
        DefaultSdkCertManager manager = new DefaultSdkCertManager();
        SslCertificate certificate = new SslCertificate("self.example.com", "Self", "", "");
        SslError expired = new SslError(SslError.SSL_EXPIRED, certificate, "https://self.example.com/a");
        SslError untrusted = new SslError(SslError.SSL_UNTRUSTED, certificate, "https://self.example.com/b");
        for (SslError error : new SslError[] {expired, untrusted}) {
            new WebViewClientEventHandler<>(new OnReceivedSslError(view, new SslErrorHandler(), error))
                    .handleEvent(manager, new CertData(view, SdkCertManagerAction.UPDATE_ERROR_URL, error));
        }
        assertEquals(Integer.valueOf(SslError.SSL_EXPIRED), BrowserSDKCertLevelCache.INSTANCE.get("self.example.com"));
    }
}
