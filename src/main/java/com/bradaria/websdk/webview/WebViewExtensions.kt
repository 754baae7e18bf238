/*
 * Applies dark or light rendering to a WebView using the androidx.webkit settings. The dark mode
 * choice either comes from the system settings or is passed in directly.
 */
package com.bradaria.websdk.webview

import android.webkit.WebView

import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import com.bradaria.websdk.webview.theme.WebViewTheme

object WebViewExtensions {

    @JvmStatic
    fun WebView.updateTheme() {
        // Gets the dark mode flag from the view's resources and then uses the overload that takes
        // a Boolean.
        updateTheme(WebViewTheme.getThemeForSystemSettings(resources))
    }

    @JvmStatic
    fun WebView.updateTheme(isDarkMode: Boolean) {
        // Algorithmic darkening is used first, with force dark as the fallback. When neither
        // feature is supported, the settings are left unchanged.
        when {
            WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING) -> {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(this.settings, isDarkMode)
            }
            WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK) -> {
                if (isDarkMode) {
                    WebSettingsCompat.setForceDark(this.settings, WebSettingsCompat.FORCE_DARK_ON)
                } else {
                    WebSettingsCompat.setForceDark(this.settings, WebSettingsCompat.FORCE_DARK_OFF)
                }
            }
        }
    }
}
