/*
 * Finds the installed WebView provider package and reports whether WebView runs in multiple
 * processes, using the androidx.webkit internal helpers. Package lookup first asks the platform
 * helper and falls back to reflection, returning null when neither yields a package.
 */
package webview;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.webkit.internal.ApiHelperForO;
import androidx.webkit.internal.WebViewFeatureInternal;
import androidx.webkit.internal.WebViewGlueCommunicator;
import androidx.webkit.internal.WebViewProviderFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.WeakHashMap;

public abstract class WebViewPackageHelper {
    private static final Uri WILDCARD_URI = Uri.parse("*");
    private static final Uri EMPTY_URI = Uri.parse("");

    private static boolean enabled = true;

    private static final WeakHashMap weakMap = new WeakHashMap<>();

    public static PackageInfo getWebViewPackageInfo() {
        return ApiHelperForO.getCurrentWebViewPackage();
    }

    /**
     * Callers must handle null, which comes back when both the direct lookup and the reflective
     * fallback find nothing.
     */
    public static PackageInfo getWebViewPackageInfoOrFallback(Context context) {
        PackageInfo packageInfo = WebViewPackageHelper.getWebViewPackageInfo();
        if(packageInfo != null) {
            return packageInfo;
        }
        return WebViewPackageHelper.findWebViewPackageFallback(context);
    }

    private static WebViewProviderFactory getEngine() {
        return WebViewGlueCommunicator.getFactory();
    }

    // Looks up the current WebView package through the hidden update service
    private static PackageInfo findWebViewPackageFallback(Context context) {
        try {
            // invoke(null) calls the static getCurrentWebViewPackageName; a missing class or
            // method, or a failing call, ends in the catch below and returns null.
            String currentWebViewPackageName = (String) Class.forName("android.webkit.WebViewUpdateService").getMethod("getCurrentWebViewPackageName").invoke(null);
            if (currentWebViewPackageName == null) {
                return null;
            }
            PackageManager packageManager = context.getPackageManager();
            try {
                // Flags 0 requests the basic PackageInfo; a name the package manager does not know
                // also yields null.
                return packageManager.getPackageInfo(currentWebViewPackageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException |
                 NoSuchMethodException e) {
            return null;
        }
    }

    public static boolean isMultiProcessEnabled() {
        // The provider factory is asked only when the WebView supports the MULTI_PROCESS feature;
        // otherwise the internal unsupported-operation exception is thrown, so callers should
        // check support first.
        if(WebViewFeatureInternal.MULTI_PROCESS.isSupportedByWebView()) {
            return getEngine().getStatics().isMultiProcessEnabled();
        }
        throw WebViewFeatureInternal.getUnsupportedOperationException();
    }

}
