/*
 * Handles web chrome window events for a BrowserView. A create-window event whose result Message
 * is present is passed, with the activity, to onCreateWindowRequest, and a null message is
 * ignored. Any other event reaching this handler hides the keyboard. Every path reports the event
 * as handled and completed.
 */
package app.gartatra;

import android.os.Message;
import android.webkit.WebView;

import com.lanrilor.browser.ui.BaseActivity;
import app.browser.BrowserView;
import com.bradaria.websdk.webview.events.BaseEvent;
import com.bradaria.websdk.webview.events.ExecutionStatus;
import com.bradaria.websdk.webview.webchromeclienthandlers.OnCreateWindow;
import com.bradaria.websdk.webview.webchromeclienthandlers.WebChromeClientEvent;
import com.bradaria.websdk.webview.webchromeclienthandlers.WindowHandler;
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult;

public final class WindowChromeHandler implements WindowHandler {

    private final BaseActivity activity;
    private final BrowserView callbacks;

    public WindowChromeHandler(BaseActivity activity, BrowserView callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    @Override
    public HandlerResult handleEvent(BaseEvent event, WebView param) {
        // The generic BaseEvent overload goes to the interface's DefaultImpls helper instead of
        // the branching below.
        return WindowHandler.DefaultImpls.handleEvent(this, event, param);
    }

    @Override
    public HandlerResult handleEvent(WebChromeClientEvent event, WebView param) {
        Message resultMsg;
        if (event instanceof OnCreateWindow) {
            // component3 is the third destructured field of the event data, typed as the Message
            // used for the window request.
            resultMsg = ((OnCreateWindow) event).getData().component3();
            if (resultMsg != null) {
                // Skipped when the message is null; the first argument is always true from this
                // handler.
                callbacks.onCreateWindowRequest(true, resultMsg, activity);
            }
        } else {
            callbacks.hideKeyboard();
        }
        return new HandlerResult<>(Boolean.TRUE, ExecutionStatus.COMPLETED);
    }
}
