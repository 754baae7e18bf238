/*
 * Applies a WebView text zoom percentage taken either from the system font scale or from the
 * browser's text zoom setting, and converts pixels to dp.
 */
package app.browser.util2;

import android.content.res.Resources;
import android.webkit.WebView;

import app.browser.settings.BrowserSetting;
import app.browser.settings.PreferenceSetting;

public final class WebViewZoom {
    public static final WebViewZoom INSTANCE = new WebViewZoom();

    private WebViewZoom() {
    }

    public final float pxToDp(float f) {
        // Uses the system display density, so 48 px at density 3.0 gives 16 dp.
        return f / Resources.getSystem().getDisplayMetrics().density;
    }

    public static final void applyTextZoom(WebView webView) {
        int textZoom;
        if (((Boolean) PreferenceSetting.FollowSystemTextZoomSetting.INSTANCE.getValue()).booleanValue()) {
            // A font scale of 1.15 becomes 115 percent after rounding.
            textZoom = kotlin.math.MathKt.roundToInt(webView.getResources().getConfiguration().fontScale * 100);
        } else {
            textZoom = BrowserSetting.BrowserTextZoomPercentage.INSTANCE.getParsedValue().intValue();
        }
        setTextZoom(webView, textZoom);
    }

    public static final void setTextZoom(WebView webView, int textZoom) {
        webView.getSettings().setTextZoom(textZoom);
    }
}
