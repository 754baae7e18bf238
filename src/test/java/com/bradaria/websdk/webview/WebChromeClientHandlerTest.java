package com.bradaria.websdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.bradaria.websdk.dialogcontroller.DialogManagerImpl;
import com.bradaria.websdk.webview.events.ExecutionStatus;
import com.bradaria.websdk.webview.webchromeclienthandlers.JavascriptHandler;
import com.bradaria.websdk.webview.webchromeclienthandlers.JsAlertParams;
import com.bradaria.websdk.webview.webchromeclienthandlers.WebChromeClientEvent;
import com.bradaria.websdk.webview.webchromeclienthandlers.defaults.DefaultWebChromeClientHandlersCreator;
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebChromeClientHandlerTest {

    @Test
    public void jsAlertReachesTheCreatorsJavascriptHandler() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<JsAlertParams> seen = new ArrayList<>();
        JavascriptHandler handler = new JavascriptHandler() {
            @Override
            public <F> HandlerResult<Boolean> handleEvent(WebChromeClientEvent<F> event, WebView view) {
                seen.add((JsAlertParams) event.getData());
                return new HandlerResult<>(true, ExecutionStatus.COMPLETED);
            }
        };
        DialogManagerImpl dialogs = new DialogManagerImpl(true, new androidx.lifecycle.LifecycleRegistry(() -> null));
        BrowserSDKWebChromeClient client = new BrowserSDKWebChromeClient(activity, dialogs, (type, callback) -> { },
                new DefaultWebChromeClientHandlersCreator(activity, dialogs, (type, callback) -> { }) {
                    @Override
                    public JavascriptHandler getJavascriptHandler() {
                        return handler;
                    }
                });

        assertTrue(client.onJsAlert(new WebView(activity), "https://a.example", "hi", new JsResult(null)));
        assertEquals("hi", seen.get(0).getMessage());
    }
}
