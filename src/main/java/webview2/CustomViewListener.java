/*
 * Callbacks for showing a WebChromeClient custom view, along with its callback, and for hiding it
 * again.
 */
package webview2;

import android.view.View;
import android.webkit.WebChromeClient;

public interface CustomViewListener {
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();
}
