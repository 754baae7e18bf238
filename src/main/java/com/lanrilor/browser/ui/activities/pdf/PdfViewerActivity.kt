/*
 * Opens a local PDF named either by the intent's data URI or by a file path extra. The data URI
 * takes precedence: only its last segment is used, resolved inside the files directory and opened
 * only if it stays there. Otherwise the path extra is opened, and the activity finishes when
 * neither is present.
 */
package com.lanrilor.browser.ui.activities.pdf

import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.io.File

class PdfViewerActivity : BasePdfActivity() {

    companion object {
        fun createIntent(context: Context, filePath: String?): Intent {
            return Intent(context, PdfViewerActivity::class.java).apply {
                putExtra("PDF_FILE_PATH", filePath)
            }
        }
    }

    override fun onInitialize(savedInstanceState: Bundle?) {
        // Only the last segment is kept, so a URI ending in report.pdf maps to
        // filesDir/report.pdf.
        val lastPathSegment = intent.data?.lastPathSegment
        if (lastPathSegment != null) {
            val file = File(filesDir.path, lastPathSegment)
            if (isInsideFilesDir(file)) {
                openPdf(file.path)
            } else {
                finish()
            }
            return
        }
        // This is reached only when the intent has no data URI with a last segment.
        intent.extras?.getString("PDF_FILE_PATH")?.let {
            openPdf(it)
        } ?: run { finish() }
    }

    private fun isInsideFilesDir(file: File): Boolean {
        val basePath = filesDir.canonicalPath
        // Canonical paths resolve ".." segments. The appended separator stops a sibling such as
        // files2 from matching, and it makes filesDir itself fail.
        return file.canonicalPath.startsWith(basePath + File.separator)
    }
}
