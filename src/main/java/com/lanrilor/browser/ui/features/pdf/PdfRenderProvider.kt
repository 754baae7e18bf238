/*
 * Builds a new PdfRenderer2 on every read of pdfRenderer. PreVPdfRenderer is used only when the
 * telemetry flag is off, the SDK is R or later, and the platform class below loads; otherwise
 * PlatformPdfRenderer is returned.
 */
package com.lanrilor.browser.ui.features.pdf

import android.os.Build
import app.preferences.FeatureFlags
import app.pdfrender.PlatformPdfRenderer
import app.pdfrender.PreVPdfRenderer
import app.pdf.contract.PdfRenderer2

object PdfRenderProvider {
    val pdfRenderer: PdfRenderer2
        get() {
            return if (!FeatureFlags.isTelemetryEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    // If the class is absent, the exception is caught and PlatformPdfRenderer is
                    // returned.
                    Class.forName("android.graphics.pdf.PdfRendererPreV")
                    return PreVPdfRenderer()
                } catch (ex: Exception) {
                    PlatformPdfRenderer()
                }
            } else {
                PlatformPdfRenderer()
            }
        }
}
