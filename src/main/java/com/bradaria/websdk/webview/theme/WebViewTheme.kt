/*
 * Maps each theme choice to a force-dark flag and applies it to a WebView through the
 * WebViewExtensions updateTheme extension. AUTO reads the night-mode bits of the current
 * configuration, while FORCE_DARK and FORCE_LIGHT ignore it.
 */
package com.bradaria.websdk.webview.theme

import android.content.res.Configuration
import android.content.res.Resources
import android.webkit.WebView

import com.bradaria.websdk.webview.WebViewExtensions

/**
 * Enum used for selecting the default webview theme
 */
enum class WebViewTheme {

    /**
     * Default theme as decided by the web application
     */
    DEFAULT {
        override fun getForceDarkMode(resources: Resources): Boolean {
            return false
        }
    },

    /**
     * Auto select theme using the system theme
     */
    AUTO {
        override fun getForceDarkMode(resources: Resources): Boolean {
            return getThemeForSystemSettings(resources)
        }
    },

    /**
     * Force a light theme
     */
    FORCE_LIGHT {
        override fun getForceDarkMode(resources: Resources): Boolean {
            return false
        }
    },

    /**
     * Force a dark theme
     */
    FORCE_DARK {
        override fun getForceDarkMode(resources: Resources): Boolean {
            return true
        }
    };

    abstract protected fun getForceDarkMode(resources: Resources): Boolean

    internal fun updateWebViewTheme(webView: WebView) {
        // DEFAULT returns before any call, so the WebView's current theme setting stays as it is,
        // unlike FORCE_LIGHT, which pushes false.
        if (this == DEFAULT) {
            return
        }

        // Without resources there is no configuration to read, so the update is skipped.
        val resources: Resources = webView.resources ?: return
        with(WebViewExtensions) { webView.updateTheme(getForceDarkMode(resources)) }
    }

    companion object {
        fun getThemeForSystemSettings(resources: Resources): Boolean {
            // Masking uiMode keeps only the night bits; for example, a dark system gives
            // UI_MODE_NIGHT_YES and so true, while UNDEFINED or any other value falls back to
            // false.
            val isLightMode: Int = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            return when (isLightMode) {
                Configuration.UI_MODE_NIGHT_YES -> {
                    true
                }
                Configuration.UI_MODE_NIGHT_NO -> {
                    false
                }
                Configuration.UI_MODE_NIGHT_UNDEFINED -> {
                    false
                }
                else -> {
                    false
                }
            }
        }
    }
}
