/*
 * Wraps the video web view in a FrameLayout and decides which child views are visible from
 * page-load events. A WebViewClient installed at construction blocks every navigation and records
 * whether a resource error happened during the current load. When the page finishes, it either
 * reveals the video or shows the primary placeholder icon. Registered IframeCallback listeners
 * hear about finished URLs, errors and error details. The listener list is synchronized and is
 * iterated under its own lock.
 */
package com.lanrilor.visionux.ui.components.video

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast
import app.ui.binding.VideoBinding
import app.util.Logger2 as Logger
import app.res.ids.StringResources
import webview2.IframeCallback
import java.util.ArrayList
import java.util.Collections

class WebBasedVideoLayout : FrameLayout {
    private val TAG = "WebBasedVideoLayout"

    lateinit var binding: VideoBinding
        private set
    /**
     * add on this synchronized wrapper needs no extra locking, but iteration must hold the list's
     * lock, as the notify methods do.
     */
    val videoLoadCallbackListeners: MutableList<IframeCallback> = Collections.synchronizedList<IframeCallback>(ArrayList())
    private var errorClickSet = false

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context)
    }

    private fun setupWebViewClient() {
        binding.videoView.webViewClient = object : WebViewClient() {

            // Reset on each page start and set by any resource error, so it reflects only the
            // current load. A failing subresource also sets it, not just the main page.
            private var hasError = false

            // Returning true cancels the navigation. This older overload blocks silently, while
            // the request overload also shows a toast.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return true
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                Logger.info(TAG, "Blocking user from redirecting to another URL")
                Toast.makeText(context, StringResources.REDIRECT_POPUP_MESSAGE, Toast.LENGTH_SHORT).show()
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Logger.debug(TAG, "started loading page $url")
                hasError = false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (!hasError) {
                    Logger.debug(TAG, "Video rendered fine. Showing webView")
                    binding.secondaryIcon.visibility = View.GONE
                    binding.primaryIcon.visibility = View.GONE
                    binding.videoView.visibility = View.VISIBLE
                } else {
                    Logger.debug(TAG, "Error loading video. Showing error placeHolder")
                    binding.primaryIcon.visibility = View.VISIBLE
                    binding.videoView.visibility = View.GONE
                    binding.secondaryIcon.visibility = View.GONE

                }

                Logger.debug(TAG, "finished loading page $url")
                // Listeners get the finished URL whether or not an error occurred.
                notifyPageUrl(url)
            }

            private fun notifyPageUrl(url: String?) {
                synchronized(videoLoadCallbackListeners) {
                    for (callbackListener in videoLoadCallbackListeners) {
                        callbackListener.onPageUrl(url)
                    }
                }
            }

            private fun notifyError(url: String?) {
                synchronized(videoLoadCallbackListeners) {
                    for (callbackListener in videoLoadCallbackListeners) {
                        callbackListener.onError(url)
                    }
                }
            }

            private fun notifyMessage(url: String?, errorCode: Int?, errorMessage: String?) {
                synchronized(videoLoadCallbackListeners) {
                    for (callbackListener in videoLoadCallbackListeners) {
                        callbackListener.onMessage(url, errorCode, errorMessage)
                    }
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                Logger.warn(TAG, "error with code ${error?.errorCode}, " +
                        "and description ${error?.description} " +
                        "attempting to load ${request?.url}")
                hasError = true
                val url = request?.url?.toString()
                val errorCode = error?.errorCode
                val errorMessage = error?.description?.toString()
                // onError is sent before onMessage. Both receive nulls when the request or error
                // is null.
                notifyError(url)
                notifyMessage(url, errorCode, errorMessage)
            }
        }
    }



    private fun initView(context: Context) {
        // Inflated without a parent and then added, so the root takes this FrameLayout's default
        // layout params.
        binding = VideoBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)
        // Must run after inflation, because it assigns a client to binding.videoView.
        setupWebViewClient()
    }


    /**
     * @param listener the callback notified while the video page loads
     * @return true if the insert was successful
     */
    fun addVideoLoadListener(listener: IframeCallback): Boolean {
        return videoLoadCallbackListeners.add(listener)
    }

    fun setVideoUrl(url: String) {
        // Page events for this load reach the client above, which sets visibility when loading
        // finishes.
        binding.videoView.loadVideo(url)
    }

    /**
     * Shows the thumbnail and routes its clicks to the given listener. Passing null removes any
     * earlier listener.
     */
    fun setErrorClickListener(clickListener: View.OnClickListener?) {
        binding.thumbnail.visibility = View.VISIBLE
        binding.thumbnail.setOnClickListener(clickListener)
        errorClickSet = true
    }
}
