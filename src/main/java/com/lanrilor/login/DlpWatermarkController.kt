/*
 * Shows or hides a full-screen watermark overlay on an activity, based on the SDK's data loss
 * prevention settings. applyWatermark re-checks the settings on each call. The first time the
 * overlay is needed, it inflates the watermark layout into the window's root view. After that it
 * keeps the overlay's text in line with the configured overlay text; when the feature is off it
 * only hides an existing overlay.
 */
package com.lanrilor.login

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.lanrilor.core.CaptureConstants
import com.lanrilor.core.CoreConstants
import com.lanrilor.login.ui.AWWatermarkView
import com.lanrilor.sdk.context.SDKContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class DlpWatermarkController : KoinComponent {

    /**
     * True only when the SDK context is not IDLE and the DataLossPreventionV2 bundle has both
     * EnableDataLossPrevention and EnableWatermark set to a case-insensitive "true" and a
     * non-empty OverlayText; a missing bundle gives false.
     */
    private fun isWatermarkEnabled(): Boolean {
        val sdkContext = get<SDKContext>()

        if (sdkContext.state != SDKContext.State.IDLE) {
            val dlpSettings = sdkContext.sdkConfiguration.getBundle("DataLossPreventionV2")
            dlpSettings?.let {
                if (it.getString("EnableDataLossPrevention", "false")!!.toBoolean()
                    && it.getString("EnableWatermark", "false")!!.toBoolean()
                    && !TextUtils.isEmpty(it.getCharSequence("OverlayText"))) {
                    return true
                }
            }
        }

        return false
    }

    fun applyWatermark(activity: Activity) {
        // Looked up before inflating so the layout is added to the window only once.
        val watermark = activity.findViewById<View>(CaptureConstants.watermarkView)

        if (isWatermarkEnabled()) {
            if (watermark == null) {
                val root = activity.window.decorView.rootView as ViewGroup
                activity.layoutInflater.inflate(CoreConstants.watermarkLayout, root, true)
            }

            // Looked up again because the first lookup is null right after the first inflation.
            val watermarkView = activity.findViewById<View>(CaptureConstants.watermarkView)
            val text =
                get<SDKContext>()
                    .sdkConfiguration
                    .getBundle("DataLossPreventionV2")
                    .getString("OverlayText", "")

            // Text is assigned only when it differs, so repeated calls do not reset an unchanged
            // view.
            if (text != (watermarkView as AWWatermarkView).text) {
                watermarkView.text = text!!
            }

        } else {
            (watermark as AWWatermarkView?)?.visibility = View.GONE
        }
    }
}
