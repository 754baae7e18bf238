package com.bradaria.websdk.utility

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import com.bradaria.websdk.R
import com.bradaria.websdk.logging.WebSdkLogger

/**
 * Utility object providing Intent Resolution functionalities.
 */
internal object IntentResolutionUtils {

    private val TAG = "IntentResolutionUtils"

    /**
     * Handles a list of matching intents by filtering them based on URI and host, and resolves them using an Android OS chooser dialog.
     * @param context The current context.
     * @param url The original URL.
     * @param intentUri The URI parsed from the URL.
     * @param viewIntent The parent or original intent.
     * @param resolveInfos List of intents resolved by [PackageManager].
     * @return True if some apps were found to handle the URL, false otherwise.
     */
    fun handleMatchingIntents(
        context: Context,
        url: String,
        intentUri: Uri,
        viewIntent: Intent,
        resolveInfos: List<ResolveInfo>
    ): Boolean {
        // info.filter is set only when the list came from a query with GET_RESOLVED_FILTER;
        // entries without it, or whose filter lacks the URI's scheme or host, are dropped.
        val filteredIntents = resolveInfos.mapNotNull { info ->
            val intent = info.filter
                ?.takeIf { it.hasDataScheme(intentUri.scheme) && hasMatchingHost(it, intentUri.host) }
                ?.let {
                    // Each copy keeps viewIntent's action and extras but targets one activity, so
                    // the chooser lists only the filtered apps.
                    Intent(viewIntent)
                        .apply {
                            setClassName(info.activityInfo.packageName, info.activityInfo.name)
                            data = intentUri
                        }
                }
            intent // Return intent only if it was successfully filtered, otherwise this `null` is filtered out by `mapNotNull`
        }

        // Any failure to start the chooser is logged and reported as false rather than thrown.
        return try {
            if (filteredIntents.isNotEmpty()) {
                // The first match is the chooser target and the rest are initial intents: three
                // matches give one target plus two extras, none repeated.
                val intentChooser = Intent.createChooser(filteredIntents.first(), context.getString(R.string.open_with)).apply {
                    putExtra(Intent.EXTRA_INITIAL_INTENTS, filteredIntents.drop(1).toTypedArray())
                }

                context.startActivity(intentChooser)

                true
            } else {
                WebSdkLogger.d(TAG, "No matching apps found for URL: $url")
                false
            }
        } catch (ex: Exception) {
            WebSdkLogger.e(TAG, "Error while starting activity", ex)
            false
        }
    }

    /**
     * Checks if a given host matches any of the hosts' authority in the given [IntentFilter].
     * @param filter The filter whose data authorities are checked.
     * @param host The host to be checked.
     * @return True if the host matches an authority, false otherwise.
     */
    fun hasMatchingHost(filter: IntentFilter, host: String?): Boolean {
        // A URI without a host, such as "mailto:x", never matches.
        if (host == null) return false
        return (0 until filter.countDataAuthorities()).any { authority ->
            filter.getDataAuthority(authority)?.host == host
        }
    }

    /**
     * Attempts to resolve and handle a custom scheme based URL using Intent Resolution.
     * @param context The current context.
     * @param url The URL to be handled.
     * @return True if the URL was successfully resolved and handled, false otherwise.
     */
    fun openCustomSchemeUrl(context: Context, url: String?): Boolean {
        if (!BrowserAdminSettings.enableCustomProtocolIntentResolution) return false
        if (url.isNullOrBlank() || url.startsWith("http://") || url.startsWith("https://")) return false

        val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return false

        val intent = Intent(Intent.ACTION_VIEW, uri)

        // A missing package manager or a failing query becomes an empty list, which ends in false.
        return runCatching {
            context.packageManager?.queryIntentActivities(
                intent,
                PackageManager.GET_RESOLVED_FILTER
            )
        }.getOrNull().let { appList ->
            handleMatchingIntents(
                context,
                url,
                uri,
                intent,
                appList.orEmpty()
            )
        }
    }
}
