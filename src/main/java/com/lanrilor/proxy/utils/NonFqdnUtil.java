/*
 * Decides whether the installed WebView needs the non-FQDN handling by reading its package version
 * once and caching the major number in a static field. shouldHandleNonFqdnBug is the public entry
 * point and clearState forces the next call to read the version again. A missing WebView package
 * gives false. A version that cannot be parsed gives true, and neither case stores a value, so
 * later calls read the package again.
 */
package com.lanrilor.proxy.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.util.Logger2;

public final class NonFqdnUtil
{
    // Cached WebView major version, -1 until it has been read
    private static int webViewMajorVersion = -1;

    /**
     * Looks up one WebView package id first and then the other; returns null when neither is
     * installed.
     */
    private static PackageInfo getWebViewPackageInfo(Context context) {
        PackageInfo pi = null;
        String packageId = "com.google.android.webview";
        try {
            pi = context.getPackageManager().getPackageInfo(packageId, 0);
            return pi;
        } catch (PackageManager.NameNotFoundException e) {
            try {
                packageId = "com.android.webview";
                pi = context.getPackageManager().getPackageInfo(packageId, 0);
                return pi;
            } catch (PackageManager.NameNotFoundException e1) {
                return pi;
            }
        }
    }

    private static boolean isAffectedWebView(Context context) {
        if (webViewMajorVersion == -1) {
            try {
                PackageInfo pi = getWebViewPackageInfo(context);
                // Returning here leaves the cache at -1, so the lookup is repeated on the next
                // call.
                if(pi == null) return false;


                String webViewVersionStr = pi.versionName;

                Logger2.info("WebView version : " + webViewVersionStr);

                String[] versionTokens = webViewVersionStr.trim().split("\\.");
                String firstVal = "";
                // "45.0.2454.95" has four dot-separated tokens and yields 45; otherwise the whole
                // first space-separated token must be an integer, so "45 beta" gives 45.
                if(versionTokens.length == 4)
                {
                    firstVal = versionTokens[0];
                    int majorVersion = Integer.parseInt(firstVal);
                    webViewMajorVersion = majorVersion;
                }
                else
                {
                    String tokenOne = webViewVersionStr.trim().split(" ")[0];
                    webViewMajorVersion = Integer.parseInt(tokenOne);
                }
            }
            catch (Exception e) {
                Logger2.error("Error retrieving webview version: " + e.getMessage());
                // For example, "45.0.2454" has three tokens and fails to parse, as does a null
                // versionName; both count as affected and leave the cache unset.
                return true;
            }
        }

        // Only WebView major versions 40 to 47 are treated as affected
        if (webViewMajorVersion >= 40 && webViewMajorVersion <= 47) {
            return true;
        }

        return false;
    }

    /**
     * Resets the cache so the next check reads the WebView package version again.
     */
    public static void clearState(){
        webViewMajorVersion = -1;
    }

    public static boolean shouldHandleNonFqdnBug(Context context) {
        return isAffectedWebView(context);
    }
}
