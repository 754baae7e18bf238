/*
 * Captures the on-screen pixels of a web tab's view and stores a scaled copy as the tab's favicon.
 * Each show or anchor callback makes sure one shared HandlerThread is running, then asks PixelCopy
 * to copy the view's rectangle from the current activity window into an RGB_565 bitmap. The result
 * is delivered to handleResult on that thread. On success the bitmap is scaled to the view width;
 * on ERROR_UNKNOWN a capture taken directly from the view is tried instead, and other result codes
 * are only logged.
 */
package screenshot

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.HandlerThread
import android.view.PixelCopy
import android.view.View
import activity.WebViewTab
import app.browser.BrowserView
import app.browser.util2.BitmapUtils
import app.browser.util2.Logger2
import com.lanrilor.browser.LanriLorBrowserApp

class ScreenShotHandlerImpl : TooltipCallback {
    /**
     * Created lazily but started only by startThread; its looper backs the handler that receives
     * PixelCopy results.
     */
    private val thread by lazy { createThread() }

    private fun startThread(){
        // The lock keeps two callers from both seeing a not-yet-alive thread and calling start
        // twice, which Thread rejects with IllegalThreadStateException.
        synchronized(this) {
            if (!thread.isAlive) {
                thread.start()
                Logger2.logInfo(TAG, "Screenshot handler thread started")
            }
        }
    }

    override fun onTooltipShow(tab: BrowserView) {
        if (tab !is WebViewTab) {
            Logger2.logWarn(TAG, "Tab is not an instance of BaseWebTab, cannot capture screenshot")
            return
        }

        val tabWebView = tab.getAndroidWebView()
        if (tabWebView == null) return
        onTooltipAnchor(tabWebView,tab)
    }

    override fun onTooltipAnchor(webView: View, tab: BrowserView) {
        startThread()
        Logger2.logInfo(TAG, "screenshot requested ")
        Logger2.logDebug(TAG, "${tab.url} ")
        val window =
            LanriLorBrowserApp.getInstance().currentActivity?.window ?: return
        // Bitmap.createBitmap rejects a zero or negative width or height, so views that are not
        // laid out yet are skipped.
        if (webView.height <= 0 || webView.width <= 0) return
        val bmp = Bitmap.createBitmap(webView.width, webView.height, Bitmap.Config.RGB_565)
        val locationOfViewInWindow = IntArray(2)
        // Window coordinates give the source rectangle. For example, a 1080x1500 view at (0, 200)
        // copies Rect(0, 200, 1080, 1700).
        webView.getLocationInWindow(locationOfViewInWindow)
        try {
            PixelCopy.request(
                window, Rect(
                    locationOfViewInWindow[0],
                    locationOfViewInWindow[1],
                    locationOfViewInWindow[0] + webView.width,
                    locationOfViewInWindow[1] + webView.height
                ), bmp, { handleResult(it, tab, webView, bmp) }, Handler(thread.looper)
            )
        } catch (e: IllegalArgumentException) {
            Logger2.logErrorWithThrowable(
                TAG, "caught exception capturing screenshot ", e
            )
        } catch (ex: Exception) {
            Logger2.logErrorWithThrowable(TAG, "unknown error occurred", ex)
        }
    }

    companion object{
        private const val TAG = "ScreenShotHandlerImpl"
        private const val THREAD_NAME = "SCREEN_SHOT_THREAD"

        private fun createThread() = HandlerThread(THREAD_NAME)
    }

    // Runs on the screenshot thread once PixelCopy has finished.
    private fun handleResult(result: Int, tab: BrowserView, webView: View, bitmap: Bitmap) {
        Logger2.logInfo(TAG, "screenshot result $result ")
        Logger2.logDebug(TAG, "${tab.url} ")
        if (tab is WebViewTab) {
            // By the time the copy finishes, the tab may have lost its web view or the view may be
            // hidden, so the result is dropped in those cases.
            if (tab.getAndroidWebView() == null || webView.visibility != View.VISIBLE) return
            when (result) {
                PixelCopy.SUCCESS -> {
                    Logger2.logInfo(TAG, "screenshot captured")
                    Logger2.logInfo(TAG, "screenshot set for the tab")
                    tab.setFavicon(BitmapUtils.scaleToTabWidth(bitmap, webView.width))
                }
                PixelCopy.ERROR_UNKNOWN -> {
                    try {
                        tab.setFavicon(BitmapUtils.captureScreenshot(webView))
                    } catch (ex: Exception) {
                        Logger2.logErrorWithThrowable(TAG, "unknown error occurred", ex)
                    }
                }
            }
        }
    }
}
