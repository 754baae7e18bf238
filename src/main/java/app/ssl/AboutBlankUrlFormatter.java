/*
 * On a should-override-URL event for about:blank, compared without regard to case, returns an
 * empty ABORTED result. Every other event and URL goes to DefaultUrlFormatter unchanged.
 */
package app.ssl;

import com.bradaria.websdk.webview.events.ExecutionStatus;
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult;
import com.bradaria.websdk.webview.webviewclienthandlers.ShouldOverrideUrlLoading;
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewClientEvent;
import com.bradaria.websdk.webview.webviewclienthandlers.defaults.DefaultUrlFormatter;

public final class AboutBlankUrlFormatter
  extends DefaultUrlFormatter
{
  @Override
  public HandlerResult handleEvent(WebViewClientEvent event, String url)
  {
    if (((event instanceof ShouldOverrideUrlLoading)) && (kotlin.text.StringsKt.equals("about:blank", url, true))) {
      return new HandlerResult("", ExecutionStatus.ABORTED);
    }
    return super.handleEvent(event, url);
  }
}
