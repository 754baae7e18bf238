/*
 * Bundles, per fullscreen mode, the flags, string resources and exit behaviour that callers read
 * from one enum constant. runOnExitFullscreen hands the listener to the constant's private
 * handler, so callers need not branch on the mode.
 */
package com.lanrilor.browser.ui.fullscreenflowcontroller

import androidx.annotation.StringRes
import com.lanrilor.browser.R
import ui.fullscreen.FullscreenListener

enum class FullscreenFlowController(
    val enforceFullscreenMode: Boolean,
    val ignoreTabFromTabsHistory: Boolean,
    val addUrlToHistory: Boolean,
    val skipFullscreenFtue: Boolean,
    val fullscreenEnterToastMsg: Int,
    @StringRes val exitTabText: Int,
    private val handleOnExitFullscreenRequest: (FullscreenListener) -> Unit

) {
    DEFAULT(
        enforceFullscreenMode = false,
        ignoreTabFromTabsHistory = false,
        addUrlToHistory = true,
        skipFullscreenFtue = false,
        fullscreenEnterToastMsg = R.string.fullscreen_snackbar_text,
        exitTabText = R.string.exit_fullscreen,
        handleOnExitFullscreenRequest = { listener ->
            listener.onExitFullscreen()
        }
    ),
    ENFORCED(
        enforceFullscreenMode = true,
        ignoreTabFromTabsHistory = true,
        addUrlToHistory = false,
        skipFullscreenFtue = true,
        fullscreenEnterToastMsg = R.string.fullscreen_snackbar_when_enforced_text,
        exitTabText = R.string.close_tab,
        handleOnExitFullscreenRequest = { listener ->
            listener.onEnterFullscreen()
        }
    );

    /**
     * In ENFORCED mode an exit request calls onEnterFullscreen on the listener, so fullscreen is
     * entered again instead of left.
     */
    fun runOnExitFullscreen(callback: FullscreenListener) {
        handleOnExitFullscreenRequest.invoke(callback)
    }
}
