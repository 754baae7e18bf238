/*
 * Builds an HTML iframe string for a URL, adding an https scheme when the URL has neither an http
 * nor an https scheme, and logs the result.
 */
package webview2;

import android.webkit.URLUtil;

import logging.LogTag;
import app.util.Logger2;

import kotlin.jvm.internal.Intrinsics;

public final class IframeBuilder {
    private final String tag = "VidIfrmbldr";

    private final String ensureHttps(String url) {
        String result = url;
        if (url.length() > 0 && !URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            result = "https://" + url;
        }

        return result;
    }

    public final String buildIframe(String url, int height) {
        Intrinsics.checkNotNullParameter(url, "url");
        String iframe;
        // A height of zero or less fills the container at 100%; otherwise the number is written as
        // a pixel height.
        if (height <= 0) {
            iframe = "<iframe width=\"100%\" height=\"100%\" src=\"" + this.ensureHttps(url) + "\" frameborder=\"0\" allowfullscreen></iframe>";
        } else {
            iframe = "<iframe width=\"100%\" height=\"" + height + "\" src=\"" + this.ensureHttps(url) + "\" frameborder=\"0\" allowfullscreen></iframe>";
        }

        Logger2.debug(LogTag.DEFAULT, this.tag, "built iframeData = " + iframe);
        return iframe;
    }
}
