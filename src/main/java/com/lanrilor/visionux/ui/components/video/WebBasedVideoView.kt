/*
 * A WebView that plays a video by wrapping its URL in generated iframe HTML and loading that HTML
 * as inline data. At construction it turns on JavaScript, lets a UxssVulnerabilityHandler act on
 * the view and keeps the result. It then installs a WebChromeClient that refuses new windows when
 * that result is true and forwards full-screen enter and exit events to registered
 * CustomViewListener objects. The height and builder setters only affect later loadVideo calls,
 * because the HTML is built there.
 */
package com.lanrilor.visionux.ui.components.video

import android.annotation.SuppressLint
import android.content.Context
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.util.Logger2 as Logger
import uxss.UxssVulnerabilityHandler
import webview2.CustomViewListener
import webview2.IframeBuilder
import java.util.ArrayList
import java.util.Collections

@SuppressLint("SetJavaScriptEnabled")
class WebBasedVideoView @JvmOverloads constructor(
    ctx: Context,
    private val attributes: AttributeSet? = null,
    private val defStyle: Int = 0
) : WebView(ctx, attributes, defStyle) {

    private val TAG = "WbBsdVidVw"

    private var videoUrl: String? = null
    private var iFrameBuilder = IframeBuilder()
    private var uxssVulnerabilityHandler = UxssVulnerabilityHandler()
    /**
     * Stays -1 until setVideoWindowHeight is called, and is passed as-is to the iframe builder.
     */
    private var videoWindowHeight: Int = -1
    private var uxssVulnerabilityHandled = false
    private val fullScreenVideoModeCallbackListeners = Collections.synchronizedList<CustomViewListener>(ArrayList())

    /**
     * The handler runs after JavaScript is enabled and before the chrome client exists. Replacing
     * it later with setUxssVulnerabilityHandler does not run it again.
     */
    init {
        settings.javaScriptEnabled = true
        uxssVulnerabilityHandled = uxssVulnerabilityHandler.handle(context, this)
        setupWebChromeClient()
    }

    private fun setupWebChromeClient() {
        webChromeClient = object : WebChromeClient() {

            override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                // Returning false tells the WebView that no window was created, so requests for
                // new windows are dropped.
                return if (uxssVulnerabilityHandled) {
                    Logger.info(TAG, "onCreateWindow called but returning false because a the uxss security issue was handled")
                    false
                } else super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
            }

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                Logger.info(TAG, "video view entering full screen")
                enterFullScreen(view, callback)
            }

            override fun onHideCustomView() {
                Logger.info(TAG, "video view exiting full screen")
                exitFullScreen()
            }
            private fun enterFullScreen(
                view: View?,
                callback: CustomViewCallback?
            ) {
                // Iteration holds the list's own lock, which its add also takes, so a registration
                // cannot change the list mid-loop.
                synchronized(fullScreenVideoModeCallbackListeners) {
                    for (callbackListener in fullScreenVideoModeCallbackListeners) {
                        callbackListener.onShowCustomView(view, callback)
                    }
                }
            }

            private fun exitFullScreen() {
                synchronized(fullScreenVideoModeCallbackListeners) {
                    for (callbackListener in fullScreenVideoModeCallbackListeners) {
                        callbackListener.onHideCustomView()
                    }
                }
            }
        }
    }

    fun addFullScreenListener(listener: CustomViewListener): Boolean {
        return fullScreenVideoModeCallbackListeners.add(listener)
    }

    fun isUxssVulnerabilityHandled() = uxssVulnerabilityHandled

    fun setUxssVulnerabilityHandled(uxssVulnerabilityHandled: Boolean) {
        this.uxssVulnerabilityHandled = uxssVulnerabilityHandled
    }

    fun setUxssVulnerabilityHandler(vulnerabilityHandler: UxssVulnerabilityHandler) {
        uxssVulnerabilityHandler = vulnerabilityHandler
    }

    fun getVideoWindowHeight(): Int {
        return this.videoWindowHeight
    }

    /**
     * Returns the live synchronized list, not a copy. Callers that iterate it should lock on it.
     */
    fun getFullScreenVideoModeCallbackListeners(): List<CustomViewListener> {
        return this.fullScreenVideoModeCallbackListeners
    }

    fun setVideoWindowHeight(videoWindowHeight: Int) {
        this.videoWindowHeight = videoWindowHeight
    }

    fun setIFrameBuilder(iFrameBuilder: IframeBuilder) {
        this.iFrameBuilder = iFrameBuilder
    }



    fun loadVideo(url: String) {
        this.videoUrl = url
        // With the default height of -1, the builder receives -1 unless setVideoWindowHeight ran
        // first.
        val customVideoUrl = iFrameBuilder.buildIframe(url, videoWindowHeight)
        loadData(customVideoUrl, "text/html", "UTF-8")
        Logger.info(TAG, "loaded web based video view")
    }


}
