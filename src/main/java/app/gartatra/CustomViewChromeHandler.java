/*
 * Routes web chrome custom-view events to a BrowserView. A show-custom-view event has its view and
 * callback unpacked and handed to showCustomView. Every other chrome event reaching this handler
 * makes the browser view stop loading. Both paths report the event as handled and completed.
 */
package app.gartatra;

import android.view.View;
import android.webkit.WebChromeClient;

import app.browser.BrowserView;

import com.bradaria.websdk.webview.events.BaseEvent;
import com.bradaria.websdk.webview.events.ExecutionStatus;
import com.bradaria.websdk.webview.webchromeclienthandlers.CustomViewHandler;
import com.bradaria.websdk.webview.webchromeclienthandlers.OnShowCustomView;
import com.bradaria.websdk.webview.webchromeclienthandlers.ShowCustomViewParams;
import com.bradaria.websdk.webview.webchromeclienthandlers.WebChromeClientEvent;
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult;

public final class CustomViewChromeHandler implements CustomViewHandler {

    private final BrowserView callbacks;

    public CustomViewChromeHandler(BrowserView callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public HandlerResult handleEvent(BaseEvent event, Void params) {
        // The generic BaseEvent overload is not handled here; it goes to the interface's
        // DefaultImpls helper with this handler passed in.
        return CustomViewHandler.DefaultImpls.handleEvent(this, event, params);
    }

    @Override
    public HandlerResult handleEvent(WebChromeClientEvent event, Void params) {
        View view;
        WebChromeClient.CustomViewCallback callback;
        if (event instanceof OnShowCustomView) {
            ShowCustomViewParams showCustomViewParams = ((OnShowCustomView)event).getData();
            // component1 and component2 are the params' destructured view and custom-view
            // callback, in that order.
            view = showCustomViewParams.component1();
            callback = showCustomViewParams.component2();
            callbacks.showCustomView(view, callback);
        } else {
            this.callbacks.stopLoading();
        }
        // The result is TRUE with COMPLETED whichever branch ran, so no event reaching this method
        // is left for another handler to treat as unhandled.
        return new HandlerResult<>(Boolean.TRUE, ExecutionStatus.COMPLETED);
    }
}
