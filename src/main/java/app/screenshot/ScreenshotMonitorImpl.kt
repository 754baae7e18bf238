package app.screenshot

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import app.telemetry2.ProviderFactory
import listeners.AnalyticsListener
import providers.ObservableProvider

internal class ScreenshotMonitorImpl private constructor(
    private val context: Context
) : ObservableProvider {

    /**
     * Listener that gets the screenshot analytics.
     */
    private var listener: AnalyticsListener? = null

    override fun setListener(listener: AnalyticsListener) {
        this.listener = listener
    }

    private lateinit var contentObserver: ScreenshotObserver

    private lateinit var handlerThread: HandlerThread

    /**
     * Starts the Screenshot monitor.
     * This starts a background thread that registers a [ContentObserver] that will be set
     * to the [MediaStore.Images.Media.EXTERNAL_CONTENT_URI] which will detect changes
     * in any images there.
     */
    override fun start() {
        // Each start creates a new thread. Callbacks then run off the main thread.
        handlerThread = HandlerThread("ScreenshotHandlerThread")

        // The observer runs on its own thread
        handlerThread.start()
        val handler = Handler(handlerThread.looper)

        // The listener is read once here. Assigning listener after start does not reach this
        // observer.
        contentObserver = ScreenshotObserver(
            context = context,
            listener = listener,
            handler = handler
        )

        // true also delivers changes to descendant URIs, meaning the individual image URIs that
        // the observer queries.
        context.contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true,
            contentObserver
        )
    }

    /**
     * Stops the Screenshot monitor.
     */
    override fun stop() {
        // Unregistered before the thread quits, so no new change callbacks are posted to a looper
        // that is shutting down.
        context.contentResolver.unregisterContentObserver(contentObserver)

        // Using "safely" lets the messages that are already due be handled before the thread quits
        handlerThread.quitSafely()
    }

    /**
     * The constructor is private, so instances come only through this ProviderFactory.
     */
    companion object : ProviderFactory<ScreenshotMonitorImpl, Context>(::ScreenshotMonitorImpl)
}
