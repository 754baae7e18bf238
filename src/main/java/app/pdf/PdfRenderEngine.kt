package app.pdf

import android.graphics.Bitmap
import kotlinx.coroutines.flow.SharedFlow

/**
 * Opens a PDF file and renders its pages to bitmaps on request.
 */
interface PdfRenderEngine {
    val pageCount: Int
    val pageCountState: SharedFlow<Int>
    val loading: SharedFlow<Boolean>

    fun loadPdf(pdfFile: String)

    fun requestPage(index: Int, shouldContinueRender: (Int) -> Boolean, onBitmapReady: (Bitmap, Int) -> Unit)

    fun close()
}
