/*
 * Reacts to WebView client events once the custom-protocol base handler has dealt with them. Page
 * starts and URL overrides dismiss any open dialogs while a page is loading. Page starts and load
 * errors both record a "Website - Load" timing mark on the app instance.
 */
package browser.webview;

import com.lanrilor.browser.LanriLorBrowserApp;
import com.bradaria.websdk.webview.webviewclienthandlers.OnPageStarted;
import com.bradaria.websdk.webview.webviewclienthandlers.OnReceivedError;
import com.bradaria.websdk.webview.webviewclienthandlers.ShouldOverrideUrlLoading;
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewClientEvent;
import com.bradaria.websdk.webview.webviewclienthandlers.defaults.DefaultCustomProtocolHandler;

import app.browser.BrowserView;

/**
 * Browser Protocol Handler
 */
public final class BrowserProtocolHandler extends DefaultCustomProtocolHandler {

    private final BrowserView navigationState;

    public BrowserProtocolHandler(BrowserView navigationState) {
        super();
        this.navigationState = navigationState;
    }

    @Override
    protected void onCustomProtocolHandled(WebViewClientEvent event) {
        handleClientEvent(event);
    }

    /**
     * Events of any other type are ignored.
     */
    public final void handleClientEvent(WebViewClientEvent event){
        if (event instanceof OnPageStarted) {
            if (navigationState.isPageLoading()) {
                // Open dialogs are closed only while a load is in progress; a navigation started
                // on an idle page leaves them on screen.
                navigationState.dismissDialogs();
            }
            LanriLorBrowserApp.getInstance().markTime("Website - Load");
        } else if (event instanceof ShouldOverrideUrlLoading) {
            if (navigationState.isPageLoading()) {
                navigationState.dismissDialogs();
            }
        } else if (event instanceof OnReceivedError) {
            // Errors record the same timing mark as a page start.
            LanriLorBrowserApp.getInstance().markTime("Website - Load");
        }

    }
}
