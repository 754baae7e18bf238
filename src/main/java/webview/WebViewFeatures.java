package webview;

import androidx.webkit.internal.WebViewFeatureInternal;

public abstract class WebViewFeatures {

    /**
     * Returns whether the given WebView feature is supported.
     */
    public static boolean isSupported(String feature) {
        // Delegates entirely to WebViewFeatureInternal.isSupported, which holds all of the support
        // logic.
        return WebViewFeatureInternal.isSupported(feature);
    }
}
