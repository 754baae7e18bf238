/*
 * Decides whether an http or https URL should leave the browser and open in another installed app,
 * and starts that app if so. openAppLinkIfAvailable checks the AllowAppLink setting and the
 * scheme, then asks hasNativeAppFor. That method compares the activities that resolve the exact
 * URL with those that resolve a bare http link, and collectPackageNames turns both resolver lists
 * into package sets. A package counts as a native app only if it is left over after removing the
 * generic handlers.
 */
package app.browser.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.browser.settings.BrowserSetting;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.text.StringsKt;

public final class AppLinkHandler {
    public static final AppLinkHandler INSTANCE = new AppLinkHandler();
    private static final String TAG = LogTagBuilder.tagFor("BrowserCustomProtocolHandler");

    private AppLinkHandler() {
    }

    /**
     * The LinkedHashSet drops duplicates when one package has several matching activities, and it
     * keeps the resolver's order for logging.
     */
    private final Set<String> collectPackageNames(List<ResolveInfo> resolveInfos) {
        Set<String> packageNames = new LinkedHashSet();
        for (ResolveInfo resolveInfo : resolveInfos) {
            packageNames.add(resolveInfo.activityInfo.packageName);
        }
        return packageNames;
    }

    /**
     * Returns true only when the intent was started; false tells the caller to load the URL
     * itself. The scheme test is case-sensitive, so an upper-case prefix skips app linking.
     */
    public static final boolean openAppLinkIfAvailable(String url, Activity activity) {
        if ((Boolean) BrowserSetting.AllowAppLink.INSTANCE.getValue() && (StringsKt.startsWith(url, "http://", false) || StringsKt.startsWith(url, "https://", false))) {
            Logger2.logDebug(TAG, "Handling app link for url %s", url);
            if (INSTANCE.hasNativeAppFor(url, activity)) {
                Logger2.logInfo(TAG, "Should handle app link for url. Launching app via intent");
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.addCategory("android.intent.category.DEFAULT");
                // NEW_TASK opens the target app in its own task instead of on the browser's stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return true;
            }
            Logger2.logDebug(TAG, "No native app found for url");
        }
        // Reached both when the setting or the scheme rules out app linking and when no native app
        // was found.
        Logger2.logDebug(TAG, "Should not use app linking for url %s", url);
        return false;
    }

    private final boolean hasNativeAppFor(String url, Activity activity) {
        PackageManager pm = activity.getPackageManager();
        Intent genericIntent = new Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .addCategory("android.intent.category.DEFAULT")
                .setData(Uri.fromParts("http", "", null));
        // The bare link has an empty host, so only activities that accept any http link match it.
        List<ResolveInfo> genericInfos = pm.queryIntentActivities(genericIntent, 0);
        Set<String> genericPackages = collectPackageNames(genericInfos);
        Logger2.logDebug(TAG, "Packages found for generic url are %s", genericPackages);
        Intent specificIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .addCategory("android.intent.category.DEFAULT");
        List<ResolveInfo> specificInfos = pm.queryIntentActivities(specificIntent, 0);
        Set<String> specificPackages = collectPackageNames(specificInfos);
        Logger2.logDebug(TAG, "Packages found for app url are %s", specificPackages);
        // Packages that handle any http link are browsers, not native apps for this url.
        specificPackages.removeAll(genericPackages);
        Logger2.logDebug(TAG, "Natives packages for app url are %s", specificPackages);
        // Example: if the URL resolves to packages A, B and C and the bare link to A and B, the
        // set becomes {C} and the result is true; if the URL resolves only to A and B, it is
        // false.
        return !specificPackages.isEmpty();
    }

}
