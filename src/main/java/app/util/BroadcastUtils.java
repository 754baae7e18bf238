/*
 * Delivers a broadcast Intent to each installed app that declares a receiver for its action by
 * sending one package-targeted copy per package. getReceiverPackages asks the PackageManager for
 * receivers matching the bare action and collects their package names. sendToReceivers removes
 * duplicates from that list and sends the same Intent once per package.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class BroadcastUtils {
    private static final String LOG_TAG = "SDK Broadcast";

    /**
     * Returns an empty list when the query yields null. Entries whose ResolveInfo, activityInfo or
     * applicationInfo is null are skipped, and duplicate package names are kept.
     */
    public static List getReceiverPackages(Context context, String action) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(action, (Uri) null);
        List<String> arrayList = new ArrayList<>();
        List queryBroadcastReceivers = packageManager.queryBroadcastReceivers(intent, 0);
        if (queryBroadcastReceivers == null) {
            Log.w(LOG_TAG, "No application can resolve the action");
            return arrayList;
        }
        Iterator it = queryBroadcastReceivers.iterator();
        while (true) {
            // Reset on each pass, so a null link in the chain adds nothing for that entry.
            String packageName = null;
            if (!it.hasNext()) {
                return arrayList;
            }
            ResolveInfo resolveInfo = (ResolveInfo) it.next();
            if (resolveInfo != null) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo != null) {
                    ApplicationInfo applicationInfo = activityInfo.applicationInfo;
                    if (applicationInfo != null) {
                        packageName = applicationInfo.packageName;
                    }
                }
            }
            if (packageName != null) {
                arrayList.add(packageName);
            }
        }
    }

    public static void sendToReceivers(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            Log.e(LOG_TAG, "Unable to send broadcast with null intent or null action");
            return;
        }
        // LinkedHashSet drops repeats from packages hosting several receivers while keeping query
        // order, so each package gets exactly one broadcast.
        for (String packageName : new LinkedHashSet<>((List<String>) getReceiverPackages(context, intent.getAction()))) {
            // The caller's Intent is mutated here and still carries the last package set after the
            // method returns.
            intent.setPackage(packageName);
            context.sendBroadcast(intent);
        }
    }
}
