/*
 * Adds browser reactions on top of DefaultNetworkErrorHandler. handleEvent keeps the parent's
 * result and, when its return value is true, forwards a page-started event to the
 * BrowserWebViewClient's updateHistory. The two error hooks act only on page-started events.
 * onError logs an app event, and onNonWifiLocationError shows the shared network-error dialog for
 * the error type.
 */
package app.ssl;

import android.content.Context;
import android.webkit.WebView;

import com.lanrilor.browser.LanriLorBrowserApp;
import com.bradaria.websdk.net.NetworkErrorType;
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult;
import com.bradaria.websdk.webview.webviewclienthandlers.OnPageStarted;
import com.bradaria.websdk.webview.webviewclienthandlers.OnPageStartedParams;
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewClientEvent;
import com.bradaria.websdk.webview.webviewclienthandlers.defaults.DefaultNetworkErrorHandler;

import app.browser.util2.NetworkErrorDialog;

public class NetworkErrorHandler2
  extends DefaultNetworkErrorHandler
{
  private final BrowserWebViewClient pageStartedListener;
  
  public NetworkErrorHandler2(Context context, BrowserWebViewClient listener)
  {
    super(context);
    pageStartedListener = listener;
  }
  
  @Override
  public HandlerResult handleEvent(WebViewClientEvent event, WebView view)
  {
    HandlerResult result = super.handleEvent(event, view);
    // The parent's return value must be a non-null Boolean, since it is unboxed here.
    if (((Boolean)result.getReturnValue()).booleanValue()) {
      notifyPageStarted(event);
    }
    return result;
  }
  
  public final void notifyPageStarted(WebViewClientEvent event)
  {
    // Other event types are ignored, so updateHistory sees only page starts, with their view, URL
    // and favicon.
    if ((event instanceof OnPageStarted))
    {
      OnPageStartedParams data = ((OnPageStarted)event).getData();
      pageStartedListener.updateHistory(data.getView(), data.getUrl(), data.getFavicon());
    }
  }
  
  @Override
  protected void onError(WebViewClientEvent event, NetworkErrorType errorType)
  {
    if ((event instanceof OnPageStarted)) {
      LanriLorBrowserApp.getInstance().logEvent("Website - Load");
    }
  }
  
  @Override
  protected void onNonWifiLocationError(WebViewClientEvent event, NetworkErrorType errorType)
  {
    if ((event instanceof OnPageStarted)) {
      NetworkErrorDialog.Companion.getSharedInstance().showNetworkError(errorType);
    }
  }
}
