/*
 * Renders PDF pages to bitmaps at a fixed width, caches them by page index and publishes document
 * state to a view host. Render and open requests are wrapped as async jobs and pushed into an
 * unlimited channel, which a coroutine started in init awaits one at a time in send order. Page
 * size, load flags, search results and open results go out through replay-1 shared flows. close
 * releases the renderer, clears the cache and cancels the channel, after which queued and new
 * requests are dropped.
 */
package app.pdf5

import android.graphics.Bitmap
import app.browser.util2.Logger2
import app.pdf.contract.PdfViewHost
import app.viewmodel3.LazyCoroutineConfig
import com.lanrilor.browser.ui.features.pdf.PdfFeature
import com.lanrilor.browser.ui.features.pdf.PdfRenderProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

private val TAG = PdfEngineNames.getTag()

internal class PdfDocumentProvider(private val width: Int, private val scope: CoroutineScope, private val settings: LazyCoroutineConfig) :
    PdfViewHost {

    // The renderer is read from PdfRenderProvider on first use, not when this object is built.
    private val rendererLazy by lazy {
        PdfRenderProvider.pdfRenderer
    }
    private val renderer get() = rendererLazy
    override fun getPageCount(): Int = renderer.pageCount
    private val cache = BitmapCache()
    /**
     * With unlimited capacity, trySend fails only after the channel is cancelled in close, and
     * then the request is dropped.
     */
    private val requests = Channel<Deferred<*>>(Channel.UNLIMITED)

    // With replay 1 and DROP_OLDEST, tryEmit never has to suspend, and a late collector still gets
    // the latest value.
    private val pageState = MutableSharedFlow<Any>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val loadState = MutableSharedFlow<Boolean>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val searchResultsState = MutableSharedFlow<Any>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    private val openResultState = MutableSharedFlow<Any>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    override fun getPageState(): Flow<Any> = pageState
    override fun getLoadState(): Flow<Boolean> = loadState
    override fun getSearchResultsState(): Flow<Any> = searchResultsState
    override fun getOpenResultState(): Flow<Any> = openResultState

    // Search runs directly on IO rather than through the request channel, so it is not ordered
    // with pending renders or opens.
    override fun search(query: String) {
        scope.launch(Dispatchers.IO) {
            pageState.tryEmit(renderer.pageSize)
            searchResultsState.tryEmit(renderer.search(query))
        }
    }

    init {
        // Runs the queued render and open requests one after another
        scope.launch {
            requests.consumeEach { it.await() }
        }
    }


    override fun renderPage(pageIndex: Int, shouldContinue: Function1<Any?, Any?>, callback: Function2<Any?, Any?, Any?>) {
        // With 5 pages, indices 0 to 4 pass and 5 or -1 is rejected.
        if (pageIndex !in 0..<getPageCount()) {
            Logger2.logError(TAG, "Invalid page: $pageIndex")
            return
        }

        Logger2.logVerbose(TAG, "pageRequested $pageIndex")
        // A cache hit calls back at once on the caller's thread and skips the queue.
        if (cache.get(pageIndex) != null) {
            Logger2.logVerbose(TAG, "cache found   $pageIndex")
            callback(cache.get(pageIndex), pageIndex)
            return
        }

        requests.trySend(
            scope.async(
                settings.ioContext,
                start = settings.startMode
            ) {
                delay(32)
                Logger2.logVerbose(TAG, "pageRequested inside send  $pageIndex")
                //Sleep helps in collapsing page requests while scrolling
                if (shouldContinue(pageIndex) != true) {
                    Logger2.logVerbose(TAG, "shouldContinueRender  false $pageIndex")
                    return@async
                }
                Logger2.logVerbose(TAG, "shouldContinueRender  true  $pageIndex")
                // A null bitmap means no callback; otherwise the callback is posted on the
                // settings.mainJob context.
                getPageBitmap(pageIndex)?.let {
                    scope.launch(settings.mainJob) { callback(it, pageIndex) }
                }

            }
        )
    }

    override fun isFeatureSupported(feature: PdfFeature): Boolean {
        return renderer.isFeatureEnabled(feature)
    }

    override fun openFile(path: String, password: String) {
        requests.trySend(scope.async(settings.ioContext, start = settings.startMode) {
            // loadState brackets the open so the view can show progress.
            loadState.tryEmit(true)
            openResultState.tryEmit(renderer.openFile(path, password))
            loadState.tryEmit(false)
        })
    }

    private fun getPageBitmap(pageIndex: Int): Bitmap? {
        // The cache is checked again because an earlier queued request for the same page may have
        // filled it.
        val cached = cache.get(pageIndex)

        if (cached != null) {
            Logger2.logVerbose(TAG, "cache found   $pageIndex")
            return cached
        }
        Logger2.logVerbose(TAG, "cache miss   $pageIndex")

        loadState.tryEmit(true)
        val bitmap = renderer.renderBitmap(pageIndex, width)
        cache.put(pageIndex, bitmap)
        loadState.tryEmit(false)
        return bitmap
    }


    override fun close() {
        // The nested try lets the cache clear and channel cancel run even if closing the renderer
        // throws; both errors are only logged.
        try {
            renderer.close()
        } catch (e: Exception) {
            Logger2.logErrorWithThrowable(TAG, "error closing renderer", e)
        } finally {
            try {
                cache.clear()
                requests.cancel()
            } catch (e: Exception) {
                Logger2.logErrorWithThrowable(TAG, "error closing renderer", e)
            }
        }
    }

}
