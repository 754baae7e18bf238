package com.bradaria.websdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.bradaria.websdk.dialogcontroller.DialogManagerImpl;
import com.bradaria.websdk.webview.events.ExecutionStatus;
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult;
import com.bradaria.websdk.webview.webviewclienthandlers.OnReceivedSslError;
import com.bradaria.websdk.webview.webviewclienthandlers.UntrustedSiteAction;
import com.bradaria.websdk.webview.webviewclienthandlers.UntrustedSiteData;
import com.bradaria.websdk.webview.webviewclienthandlers.defaults.DefaultUntrustedSitesHandler;
import com.bradaria.websdk.webview.webviewclienthandlers.flowcontroller.WebViewClientEventHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UntrustedSiteSslErrorTest {

    @Test
    public void untrustedCertificateIsShownToTheUserAndCancelledOnOk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManagerImpl dialogs = new DialogManagerImpl(true, new androidx.lifecycle.LifecycleRegistry(() -> null));
        List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }
            @Override public void cancel() { answers.add("cancel"); }
        };
        SslCertificate certificate = new SslCertificate("untrusted.example.com", "Self", "", "");
        SslError error = new SslError(SslError.SSL_UNTRUSTED, certificate, "https://untrusted.example.com/");
        WebView view = new WebView(activity);
        WebViewClientEventHandler<?> chain = new WebViewClientEventHandler<>(new OnReceivedSslError(view, handler, error));

        Object result = chain.handleEvent(new DefaultUntrustedSitesHandler(activity, dialogs, true),
                new UntrustedSiteData(UntrustedSiteAction.HANDLE_UNTRUSTED_SITE, view, handler, error, null));

        assertEquals(Boolean.FALSE, result);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(List.of(), answers);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), answers);
    }
}
