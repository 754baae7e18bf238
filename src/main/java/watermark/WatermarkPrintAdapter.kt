/*
 * Wraps another PrintDocumentAdapter and passes layout requests through to it unchanged. On write,
 * the wrapped adapter writes into a temporary cache file rather than the print destination. When
 * it reports success, PdfPrinter takes the pages, the cache file's descriptor and the
 * PrintedPdfDocument built in onLayout, and its resulting PdfDocument is written to the real
 * destination. Cancellation and failure close the descriptor and delete the cache file before the
 * caller is told. Because printedPdfDocument is assigned only in onLayout, a write can finish only
 * after a layout has run.
 */
package watermark

import android.content.Context
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.pdf.PrintedPdfDocument
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import app.pdfrender.PdfPrinter
import app.serial.FileUtils2
import app.state.AppState
import app.viewmodel3.CoroutineDispatchers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WatermarkPrintAdapter(
  private val context: Context,
  private val printAdapter: PrintDocumentAdapter
) : PrintDocumentAdapter() {

  /**
   * Supplies the IO and main dispatchers for the finish and failure paths. It is lateinit, so it
   * must be assigned before a write finishes, or reading it throws.
   */
  lateinit var dispatcherProviderImpl: CoroutineDispatchers

  /**
   * Replaced on each layout pass, so a finishing write uses the document from the most recent
   * layout.
   */
  private lateinit var printedPdfDocument: PrintedPdfDocument
  private var layoutCallback: LayoutResultCallback? = null
  private var writeCallback: WriteResultCallback? = null
  private val tag = LogTagBuilder.tagFor("WatermarkPrintDocumentAdapter")
  /**
   * The %b placeholder receives the Boolean returned by File.delete.
   */
  private val deleteResultFormat = "File deleted with result %b"

  init {
    AppState.getInstance().settings.inject(this)
  }

  override fun onLayout(
    oldAttributes: PrintAttributes,
    newAttributes: PrintAttributes,
    signal: CancellationSignal,
    callback: LayoutResultCallback,
    bundle: Bundle?
  ) {
    // Built before the cancellation check, so even a cancelled layout replaces the stored
    // document.
    printedPdfDocument = PrintedPdfDocument(context, newAttributes)

    if (signal.isCanceled) return callback.onLayoutCancelled()

    // Each result is forwarded unchanged to the caller's callback.
    val wrappedLayoutCallback =
      object : LayoutResultCallback() {
        override fun onLayoutCancelled() {
          callback.onLayoutCancelled()
        }

        override fun onLayoutFailed(error: CharSequence?) {
          callback.onLayoutFailed(error)
        }

        override fun onLayoutFinished(info: PrintDocumentInfo?, changed: Boolean) {
          callback.onLayoutFinished(info, changed)
        }
      }
    this.layoutCallback = wrappedLayoutCallback

    printAdapter.onLayout(oldAttributes, newAttributes, signal, wrappedLayoutCallback, bundle)
  }

  override fun onWrite(
    ranges: Array<PageRange>?,
    destination: ParcelFileDescriptor,
    signal: CancellationSignal,
    resultCallback: WriteResultCallback,
  ) {
    // A random name gives each write its own cache file.
    val fileName = FileUtils2.randomUuid()
    val cacheFile = File(context.cacheDir, fileName)
    cacheFile.createNewFile()

    // The wrapped adapter writes into this descriptor in place of destination.
    val pfd: ParcelFileDescriptor = ParcelFileDescriptor.open(
      cacheFile,
      ParcelFileDescriptor.MODE_READ_WRITE
    )

    val wrappedWriteCallback =
      object : WriteResultCallback() {
        override fun onWriteFinished(pages: Array<out PageRange>?) {
          // Re-renders the intermediate cache file into the destination, then reports completion.
          CoroutineScope(dispatcherProviderImpl.ioDispatcher).launch {
            try {
              // Null pages count as a failure, and the finally block still runs.
              pages ?: return@launch reportFailure(null)

              val sourceDocument = printedPdfDocument

              val printer = PdfPrinter()

              // A null result from the printer is also reported as a failure.
              val resultDocument: PdfDocument =
                printer.printPdf(pages, pfd, sourceDocument) ?: return@launch reportFailure(null)

              // use closes the stream even if writeTo throws.
              FileOutputStream(destination.fileDescriptor).use { out -> resultDocument.writeTo(out) }

              resultDocument.close()

              val result = cacheFile.delete()
              Logger2.logVerbose(tag, deleteResultFormat, result)

              // The final callback is delivered on the main dispatcher.
              withContext(dispatcherProviderImpl.mainDispatcher) {
                resultCallback.onWriteFinished(pages)
              }
            } catch (e: IOException) {
              // Only IOException is turned into a failure report, and other exceptions escape the
              // coroutine.
              reportFailure(e.message)
            } finally {
              pfd.close()
            }
          }
        }

        // Closes the descriptor and deletes the cache file before the caller hears of the
        // cancellation.
        override fun onWriteCancelled() {
          pfd.close()
          val result = cacheFile.delete()
          Logger2.logVerbose(tag, deleteResultFormat, result)
          resultCallback.onWriteCancelled()
        }

        override fun onWriteFailed(error: CharSequence?) {
          pfd.close()
          val result = cacheFile.delete()
          Logger2.logVerbose(tag, deleteResultFormat, result)
          resultCallback.onWriteFailed(error)
        }

        // Goes through this object's onWriteFailed so that failures also get the close-and-delete
        // cleanup.
        private suspend fun reportFailure(error: CharSequence?) =
          withContext(dispatcherProviderImpl.mainDispatcher) { onWriteFailed(error) }
      }
    writeCallback = wrappedWriteCallback

    // The real destination is kept for onWriteFinished, and the wrapped adapter only ever sees the
    // cache file.
    printAdapter.onWrite(ranges, pfd, signal, wrappedWriteCallback)
  }
}
