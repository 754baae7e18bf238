/*
 * Screenshots are detected by checking changed MediaStore images: onChange first checks the image
 * read permission and the set of URIs already reported, then picks a query by SDK level.
 * handleScopedUri reads the display name and relative path, and handleLegacyUri reads the file
 * path. Each match records the URI string in handledUris and sends a "screenshot_taken" Analytic
 * to the listener. All three methods are @Synchronized on the same instance, so handledUris is
 * only read or changed under that lock, even when the nested handler calls re-enter it from
 * onChange.
 */
package app.screenshot

import android.Manifest
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import listeners.AnalyticsListener
import app.telemetry2.AppOpsChecker
import app.telemetry2.TimeUtils
import com.ws1.telemetrysdk.constants.TelemetrySDKConstants
import com.ws1.telemetrysdk.data.analytics.Analytic
import com.ws1.telemetrysdk.data.analytics.AnalyticType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Detects screenshots through the ContentObserver.onChange callback for images saved to the MediaStore.
 * Before Android 10 a changed image counts as a screenshot when its file path contains "screenshot";
 * from Android 10 on, when its display name or its relative path does. Each such URI is reported once
 * to the listener as a "screenshot_taken" analytic.
 */

internal class ScreenshotObserver(
    private val context: Context,
    private val listener: AnalyticsListener?,
    handler: Handler,
    private val permissionsUtil: AppOpsChecker = AppOpsChecker) : ContentObserver(handler) {

    private val tag = ScreenshotObserver::class.java.simpleName

    /**
     * Holds the string form of every URI already reported; it only grows while the observer lives.
     * A reported URI is skipped on every later change, but a URI that did not match is queried
     * again on each change.
     */
    private val handledUris = mutableSetOf<String>()

    private val extraInfo = ""

    @Synchronized
    private fun handleLegacyUri(uri: Uri) {
        // Grab and parse projections
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        // Only the DATA column is requested; a null cursor skips the method entirely, and the URI
        // is not recorded.
        val cursor = context.contentResolver.query(uri, projection, null, null, null)

        cursor?.use {

            val dataColumn = it.getColumnIndex(MediaStore.Images.Media.DATA)

            // Each row whose path matches adds the same URI string; the set ignores the repeat,
            // but every matching row still sends its own analytic.
            while (it.moveToNext()) {
                val file = it.getString(dataColumn)
                // The file contains "screenshot" in the path (legacy versions)
                if (file.contains("screenshot", ignoreCase = true)) {
                    handledUris.add(uri.toString())
                    // With a null listener the URI is still recorded as handled, so that image is
                    // never reported by this observer.
                    listener?.let { analyticsListener ->
                        val time = TimeUtils.currentTime()
                        val analytic = try {
                            Analytic(
                                "screenshot_taken",
                                Json.encodeToJsonElement(extraInfo),
                                AnalyticType.Event,
                                TelemetrySDKConstants.Feature.ZeroTrust,
                                time,
                                300
                            )
                        } catch (ex: Exception) {
                            Log.e("AnalyticUtil", "Analytic could not be created from value. Returning null.")
                            null
                        }
                        analyticsListener.observe(analytic = analytic!!)
                    }
                }
            }
        }
    }

    @Synchronized
    private fun handleScopedUri(uri: Uri) {
       // Grab and parse projections
        val projection = arrayOf(
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.RELATIVE_PATH
        )
        // RELATIVE_PATH is only available from Android 10, which is why onChange calls this method
        // only from that level on.
        val cursor = context.contentResolver.query(uri, projection, null, null, null)

        cursor?.use {

            val displayNameColumn = it.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
            val relativePathColumn = it.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH)

            // A null cursor skips this loop, and the URI stays unrecorded, as in the legacy path.
            while (it.moveToNext()) {
                // The file name contains "screenshot"
                val name = it.getString(displayNameColumn)
                // The display name is tested first, and the continue after a match moves to the
                // next row. A row matching by both name and directory therefore sends one
                // analytic, not two.
                if (name.contains("screenshot", ignoreCase = true)) {
                    handledUris.add(uri.toString())
                    listener?.let { analyticsListener ->
                        val time = TimeUtils.currentTime()
                        val analytic = try {
                            Analytic(
                                "screenshot_taken",
                                Json.encodeToJsonElement(extraInfo),
                                AnalyticType.Event,
                                TelemetrySDKConstants.Feature.ZeroTrust,
                                time,
                                300
                            )
                        } catch (ex: Exception) {
                            Log.e("AnalyticUtil", "Analytic could not be created from value. Returning null.")
                            null
                        }
                        analyticsListener.observe(analytic = analytic!!)
                    }
                    continue
                }

                // The pictures are saved in a directory that contains "screenshot"
                val relativePath = it.getString(relativePathColumn)
                // Reached only when the display name did not match; for example, "IMG_1.png"
                // stored under "Pictures/Screenshots/" matches here.
                if (relativePath.contains("screenshot", ignoreCase = true)) {
                    handledUris.add(uri.toString())
                    listener?.let { analyticsListener ->
                        val time = TimeUtils.currentTime()
                        val analytic = try {
                            Analytic(
                                "screenshot_taken",
                                Json.encodeToJsonElement(extraInfo),
                                AnalyticType.Event,
                                TelemetrySDKConstants.Feature.ZeroTrust,
                                time,
                                300
                            )
                        } catch (ex: Exception) {
                            Log.e("AnalyticUtil", "Analytic could not be created from value. Returning null.")
                            null
                        }
                        analyticsListener.observe(analytic = analytic!!)
                    }
                    continue
                }
            }
        }
    }

    @Synchronized
    override fun onChange(selfChange: Boolean, uri: Uri?) {
        // Without the image read permission (READ_MEDIA_IMAGES from Android 13, otherwise
        // READ_EXTERNAL_STORAGE), nothing is queried or recorded. A later change with the
        // permission granted is still handled.
        val readPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        // The check runs on every callback, so permission granted later takes effect on the next
        // change without re-registering.
        if (!permissionsUtil.hasPermissions(context, readPermission)) {
            return
        }
        // Check in case value is null
        uri?.let { nonNullUri ->
            try {
                // The URI is already handled
                if (nonNullUri.toString() in handledUris) return

                // SDK_INT 29 and above takes the scoped branch; 28 and below use the legacy DATA
                // path.
                when {
                    // Scoped storage (Android 10 and up)
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> handleScopedUri(uri = nonNullUri)
                    else -> handleLegacyUri(uri = nonNullUri)
                }
            } catch (ex: Exception) {
                // Exceptions from the query or the cursor reads are logged at debug level and not
                // rethrown, so one failing change does not stop later callbacks. A URI stays
                // unrecorded unless a row matched before the failure.
                Log.d(tag, "Exception during Content Observing: ${ex.localizedMessage}")
            }
        }
    }
}
