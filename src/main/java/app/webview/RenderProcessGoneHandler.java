/*
 * Handles the WebView report that a tab's render process is gone, and acts only when the tab is a
 * WebViewTab. Android gives didCrash false when the system killed the renderer, which the code
 * logs as low memory. In that case it reports an exception naming the page URL, finishes the task
 * and kills this app's own process. When the renderer crashed, it hands the detail to the tab on
 * the main thread. Every path returns TRUE with COMPLETED.
 */
package app.webview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import activity.WebViewTab;

import app.browser.BrowserView;
import app.browser.util2.CrashReporter;
import app.browser.util2.Logger2;
import app.browser.util2.LogTagBuilder;

import com.bradaria.websdk.webview.events.ExecutionStatus;
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult;

public final class RenderProcessGoneHandler {

    private final BrowserView tab;
    private final Activity activity;
    private final String logTag;

    public RenderProcessGoneHandler(BrowserView tab, Activity activity) {
        super();
        this.tab = tab;
        this.activity = activity;
        this.logTag = LogTagBuilder.tagFor("RenderProcessGoneHandler");
    }

    private static final void notifyTabRenderGone(RenderProcessGoneHandler handler, RenderProcessGoneDetail detail) {
        ((WebViewTab) handler.tab).onRenderProcessGone(detail);
    }

    public HandlerResult handleRenderProcessGone(RenderProcessGoneDetail detail) {
        if (tab instanceof WebViewTab) {
            Logger2.logInfo(this.logTag, " webview crashed Device running on low memory: " + !detail.didCrash());

            if (!detail.didCrash()) {
                WebView webView = ((WebViewTab) tab).getAndroidWebView();
                String url;
                // Falls back to an empty string when the tab has no WebView or the WebView has no
                // URL, so the message does not read null.
                if (webView == null || (url = webView.getUrl()) == null) {
                    url = "";
                }
                String message = "Webview render process crashed for url: " + url + " Device running on low memory: "
                        + !detail.didCrash();

                CrashReporter.INSTANCE.logException(new Exception(message));

                // The task is finished and removed from the recent-tasks list before the process
                // is killed.
                activity.finishAndRemoveTask();
                try {
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Exception e) {
                    Logger2.logInfo(this.logTag, e.toString());
                }
            } else {
                // Posting to the main looper runs the tab update on the UI thread, whatever thread
                // this handler is called on.
                new Handler(Looper.getMainLooper()).post(() -> notifyTabRenderGone(this, detail));
            }
            return new HandlerResult<>(Boolean.TRUE, ExecutionStatus.COMPLETED);
        } else {
            Logger2.logError(this.logTag, "Tab is not an instance of ITab, cannot handle render process gone event.");
            return new HandlerResult<>(Boolean.TRUE, ExecutionStatus.COMPLETED);
        }
    }
}
