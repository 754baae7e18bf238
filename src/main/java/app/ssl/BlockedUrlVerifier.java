/*
 * Reacts when the SDK's allowed-URL check blocks a page. For WebViewTab instances only,
 * onUrlBlocked posts showBlockedPage to the main thread after 250 ms. That method stops the load
 * and shows the blocked-page HTML, then stores the URL with false on the tab, or the fixed blocked
 * base URL for IP addresses. It then records the URL and steps back if the tab is active.
 */
package app.ssl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.bradaria.websdk.utility.BrowserSDKUrlUtility;
import com.bradaria.websdk.webview.webviewclienthandlers.defaults.DefaultAllowedUrlVerifier;

import activity.WebViewTab;

import app.browser.BrowserView;
import app.browser.settings.BrowserSetting2;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.browser.util.BrowserUtils;

public final class BlockedUrlVerifier
  extends DefaultAllowedUrlVerifier
{
  private final BrowserView tabManager;
  private final String logTag;
  
  public BlockedUrlVerifier(Context context, BrowserView browserView)
  {
    super(context);
    tabManager = browserView;
    logTag = LogTagBuilder.tagFor("WebSdkAllowedUrlVerifier");
  }
  
  private static final void showBlockedPage(WebView view, BlockedUrlVerifier verifier, String url)
  {
    view.stopLoading();
    
    // The content loads under the fixed blocked base URL, and the blocked URL is passed as the
    // history URL.
    view.loadDataWithBaseURL("http://AWB-Blocked.url/", verifier.getBlockedPageHtmlData(), "text/html", "UTF-8", url);
    if (BrowserSDKUrlUtility.INSTANCE.isIP(url))
    {
      Logger2.logDebug(verifier.logTag, "IP address not allowed: %s. Is IP browsing enabled: %b", new Object[] { url, BrowserSetting2.EnableIpBrowsingSetting.INSTANCE.getValue() });
      
      ((WebViewTab)verifier.tabManager).storeValue("http://AWB-Blocked.url/",false);
    }
    else
    {
      Logger2.logDebug(verifier.logTag, "URL not allowed %s", new Object[] { url });
      ((WebViewTab)verifier.tabManager).storeValue(url,false);
    }
    BrowserUtils.recordUrl(url);
    // Only the active tab is navigated back; a background tab keeps showing the blocked page.
    if (((WebViewTab)verifier.tabManager).isActiveTab()) {
      ((WebViewTab)verifier.tabManager).goBack();
    }
  }
  
  @Override
  protected void onUrlBlocked(WebView view, String url)
  {
    if (!(tabManager instanceof WebViewTab)) {
      return;
    }
    // showBlockedPage casts tabManager to WebViewTab, so this type check must stay ahead of the
    // post.
    new Handler(Looper.getMainLooper()).postDelayed(() -> showBlockedPage(view,this,url), 250L);
  }
}
