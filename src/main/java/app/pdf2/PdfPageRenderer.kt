/*
 * Renders PDF pages to bitmaps on the IO dispatcher, using a lazily created AndroidPdfRenderer and
 * a BitmapCache. loadPdf and requestPage each launch a job and queue it in an unlimited channel,
 * which a collector started in init joins in order. When startMode is lazy, joining is what starts
 * each job, so loads and renders run one at a time in request order. Page count and loading state
 * are published through replay-1 shared flows. Rendered bitmaps are handed back on the main
 * context.
 */
package app.pdf2

import android.graphics.Bitmap
import android.util.Log
import app.coroutines2.DispatcherProvider
import app.pdf.PdfRenderEngine
import app.pdf3.AndroidPdfRenderer
import app.pdf5.PdfEngineNames
import com.lanrilor.privacy.ui.features.pdf.PdfStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

private val TAG = PdfEngineNames.getTag()

class PdfPageRenderer(
    private val renderSize: Int,
    private val coroutineScope: CoroutineScope,
    private val contextProvider: DispatcherProvider
) : PdfRenderEngine {
    // The renderer is created on first access, which can come from pageCount as well as from
    // loadPdf.
    val renderer: AndroidPdfRenderer by lazy { createRenderer() }
    private val cache = BitmapCache()

    // With unlimited capacity, trySend fails only after close(). A job sent after that is not
    // queued.
    private val requests: Channel<Job> = Channel(Channel.UNLIMITED)

    // With replay 1 and DROP_OLDEST, tryEmit never fails, and a late subscriber still receives the
    // latest page count.
    private val pageCountFlow = MutableSharedFlow<Int>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private val loadingFlow = MutableSharedFlow<Boolean>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    // Reads the renderer directly rather than the flow, so it reflects the file currently open.
    override val pageCount: Int
        get() = renderer.getPageCount()

    override val pageCountState: SharedFlow<Int>
        get() = pageCountFlow

    override val loading: SharedFlow<Boolean>
        get() = loadingFlow

    init {
        coroutineScope.launch {
            // Each job is joined before the next one is taken; the loop ends once the channel is
            // closed and drained.
            requests.consumeEach { pageRender ->
                pageRender.join() // Wait for this page render to complete before next
            }
        }
    }

    private fun createRenderer(): AndroidPdfRenderer {
        return AndroidPdfRenderer()
    }

    override fun loadPdf(pdfFile: String) {
        val job = coroutineScope.launch(
            contextProvider.ioDispatcher,
            start = contextProvider.startMode
        ) {
            loadingFlow.tryEmit(true)
            // A file that fails to open counts as zero pages.
            val count = if (renderer.openFile(pdfFile) == PdfStatus.SUCCESS_PDF_FILE_OPEN) renderer.getPageCount() else 0
            pageCountFlow.tryEmit(count)
            loadingFlow.tryEmit(false)
        }
        requests.trySend(job)
    }

    override fun requestPage(
        index: Int,
        shouldContinueRender: (Int) -> Boolean,
        onBitmapReady: (Bitmap, Int) -> Unit
    ) {
        // Example: with 10 pages, indexes 0 to 9 are accepted, while -1 and 10 are logged and
        // ignored.
        if (index < 0 || index >= pageCount) {
            Log.e(TAG, "Invalid page: $index")
            return
        }
        Log.v(TAG, "pageRequested $index")
        // A cache hit calls onBitmapReady synchronously on the caller's thread, with no job
        // queued.
        if (cache.getBitmap(index) != null) {
            Log.v(TAG, "cache found   $index")
            onBitmapReady(cache.getBitmap(index), index)
            return
        }
        val job: Job = coroutineScope.launch(
            contextProvider.ioDispatcher,
            start = contextProvider.startMode
        ) {
            // shouldContinueRender is checked only after this 32 ms delay, so a page that stops
            // being wanted within that window is never rendered.
            delay(32)
            Log.v(TAG, "pageRequested inside send  $index")
            if (shouldContinueRender(index)) {
                Log.v(TAG, "shouldContinueRender  true  $index")
                renderPage(index)?.let { bitmap ->
                    coroutineScope.launch(contextProvider.mainContext) {
                        onBitmapReady(bitmap, index)
                    }
                }
            } else {
                Log.v(TAG, "shouldContinueRender  false $index")
            }
        }
        requests.trySend(job)
    }

    override fun close() {
        try {
            // Errors from closing the renderer are logged, and the finally block still clears the
            // cache and closes the request channel.
            renderer.close()
        } catch (e: Exception) {
            Log.e(TAG, "error closing renderer", e)
        } finally {
            try {
                cache.clearCache()
                requests.close()
            } catch (e: Exception) {
                Log.e(TAG, "error closing renderer", e)
            }
        }
    }

    // Checks the cache again, because an earlier queued job may have rendered the same page since
    // the request was made.
    fun renderPage(index: Int): Bitmap {
        val cachedBitmap = cache.getBitmap(index)
        if (cachedBitmap != null) {
            Log.v(TAG, "cache found   $index")
            return cachedBitmap
        }
        Log.v(TAG, "cache miss   $index")
        loadingFlow.tryEmit(true)
        val bitmap: Bitmap = renderer.renderPage(index, renderSize)
        // Each rendered page is stored, so later requests for it are served from the cache in
        // requestPage.
        cache.putBitmap(index, bitmap)
        loadingFlow.tryEmit(false)
        return bitmap
    }
}
