/*
 * Downloads a PDF whose URL arrives in intent extras, then shows it through the base PDF viewer.
 * start packs four extras, and onInitialize reads them back, finishing at once if the extras or
 * the URL are missing. The download is started through the view model only on a fresh launch,
 * while its status and latest item are observed on every creation. On COMPLETE the file is
 * renamed, copied into the app's files directory on the IO context, and opened on the main
 * context. On FAILED a dialog ends the activity.
 */
package com.lanrilor.browser.ui.activities.pdf

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.lanrilor.browser.R
import com.lanrilor.browser.config.download.DownloadItem
import com.lanrilor.browser.config.download.DownloadUtility
import com.lanrilor.browser.ui.viewmodels.pdf.KioskPdfViewModel
import app.viewmodel3.LazyCoroutineConfig
import app.serial.FileUtils2
import java.io.File
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2

class KioskPdfViewerActivity : BasePdfActivity() {

    private val tag = LogTagBuilder.tagFor("KioskPdfViewerActivity")

    private val kioskViewModel: KioskPdfViewModel by viewModels { viewModelFactory }

    @Inject
    lateinit var contextProvider: LazyCoroutineConfig

    companion object {

        /**
         * The extra keys must match those read in onInitialize; contentDisposition and mimeType
         * may be null and are put as null extras.
         */
        fun start(activity: Activity, contentDisposition: String?, userAgent: String, url: String, mimeType: String?) {
            Intent(activity, KioskPdfViewerActivity::class.java).apply {
                putExtra("CONTENT_DISPOSITION", contentDisposition)
                putExtra("USER_AGENT", userAgent)
                putExtra("URL", url)
                putExtra("MIME_TYPE", mimeType)
                activity.startActivity(this)
            }
        }
    }

    override fun onInitialize(savedInstanceState: Bundle?) {
        val extras = intent.extras ?: run {
            Logger2.logError(tag, "No extras present. Finishing Kiosk PDF viewer")
            finish()
            return
        }
        val contentDisposition: String? = extras.getString("CONTENT_DISPOSITION")
        val userAgent: String? = extras.getString("USER_AGENT")
        val mimeType: String? = extras.getString("MIME_TYPE")
        // The URL is the only required extra; the other three reach startDownload even when null.
        val url: String = extras.getString("URL") ?: run {
            Logger2.logError(tag, "No url present for PDF. Finishing Kiosk PDF viewer")
            finish()
            return
        }

        // Only start the download on a fresh launch, not when the activity is re-created
        if (savedInstanceState == null) {
            kioskViewModel.startDownload(contentDisposition, userAgent, url, mimeType)
        }

        // Observers are attached on every creation, including re-creation, while the download
        // itself is started only once.
        observeDownload()
    }

    private fun observeDownload() {
        binding.setViewModel(kioskViewModel.progress)
        kioskViewModel.status.observe(this) { status -> handleDownloadStatus(status) }
        kioskViewModel.lastUpdated.observe(this) { item -> handleDownloadItem(item) }
    }

    private fun handleDownloadStatus(status: KioskPdfViewModel.DownloadStatus?) {
        // A null status, or any status besides these three, is only logged and leaves the screen
        // unchanged.
        when (status) {
            KioskPdfViewModel.DownloadStatus.COMPLETE -> openCompletedDownload()
            KioskPdfViewModel.DownloadStatus.IN_PROGRESS -> binding.loadingIndicator.isIndeterminate = false
            KioskPdfViewModel.DownloadStatus.FAILED -> showRenderError()
            else -> Logger2.logError(tag, "Download status is invalid: $status")
        }
    }

    private fun handleDownloadItem(item: DownloadItem?) {
        // Items without a file name leave the toolbar as it was.
        item?.fileName?.let { setupToolbar(it) }
    }

    private fun openCompletedDownload() {
        Logger2.logInfo(tag, "Download status is complete. Opening downloaded file")
        // With no item recorded there is nothing to open, and the progress bar is left
        // as it is.
        val lastItem = kioskViewModel.lastUpdated.value ?: return
        val rawFile = File(lastItem.filePath)
        // The indicator goes back to indeterminate for the copy step, which reports no progress.
        binding.loadingIndicator.isIndeterminate = true
        // Rename downloaded file so that it copies with the same name to files dir
        val namedFile = FileUtils2.rename(rawFile, lastItem.fileName)

        // Copying and refreshing run on the IO context inside lifecycleScope, so this work is tied
        // to the activity's lifecycle.
        lifecycleScope.launch(contextProvider.ioContext) {
            val privateFile = DownloadUtility.copyToFilesDir(namedFile, this@KioskPdfViewerActivity)
            DownloadUtility.refreshDownloadItem(Date(lastItem.timestamp))
            // openPdf gets the copy in the files directory, not the downloaded file, and runs
            // under mainJob; the rename below runs only after it returns.
            withContext(contextProvider.mainJob) { openPdf(privateFile.absolutePath) }
            // Give the downloaded file its obfuscated name again
            FileUtils2.rename(namedFile, lastItem.obfuscatedName)
        }
    }

    private fun showRenderError() {
        // The indicator is hidden first. The dialog cannot be cancelled, so OK, which finishes the
        // activity, is the only way out.
        binding.loadingIndicator.visibility = View.INVISIBLE
        Logger2.logInfo(tag, "Download status is failed")

        AlertDialog.Builder(this)
            .setTitle(R.string.unable_to_render_pdf_title)
            .setMessage(R.string.unable_to_download_pdf_file_message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { _, _ -> finish() }
            .show()
    }
}
