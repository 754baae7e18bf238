/*
 * Shows a PDF as a list of rendered pages in a pinch-zoom list, with a toolbar and a loading
 * indicator. onCreate inflates the binding, gets a PdfViewModel and resolves the file from the
 * intent. A data URI's last segment is resolved under filesDir; otherwise the path extra that
 * createIntent stores is used, and the activity finishes if neither is usable. openPdf sets up the
 * toolbar, asks the view model to open the file at the screen width in pixels, and then observes
 * its status and loading state. A success status builds the page adapter; any other status shows a
 * blocking error dialog.
 */
package com.lanrilor.privacy.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import app.pdf.view.PdfPageAdapter
import app.pdf4.PdfViewModel
import app.privacy.binding.ProgressScreenBinding
import app.web.FileUrlUtils
import com.lanrilor.privacy.ComplianceListener
import com.lanrilor.privacy.PrivacyResources
import com.lanrilor.privacy.ui.features.pdf.PdfStatus
import com.lanrilor.privacy.ui.views.PinchZoomRecyclerView
import java.io.File

/**
 * This Activity displays a PDF file in a RecyclerView.
 */
class PdfViewerActivity : AppCompatActivity() {
    companion object {
        private const val PDF_FILE_PATH = "PDF_FILE_PATH"

        /**
         * Builds the intent for the case without a data URI; the path goes into the PDF_FILE_PATH
         * extra, which loadFromIntent reads back.
         */
        fun createIntent(context: Context, path: String): Intent {
            return Intent(context, PdfViewerActivity::class.java).apply {
                putExtra(PDF_FILE_PATH, path)
            }
        }
    }

    lateinit var pdfViewModel: PdfViewModel
    lateinit var binding: ProgressScreenBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProgressScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.lifecycleOwner = this
        // Scoped to this activity through ViewModelProvider, so the same view model is returned
        // while the activity's ViewModelStore lives.
        pdfViewModel = ViewModelProvider(this).get(PdfViewModel::class.java)
        loadFromIntent(savedInstanceState)
    }

    fun loadFromIntent(@Suppress("unused") state: Bundle?) {
        val lastPathSegment = intent.data?.lastPathSegment
        val extras = intent.extras

        // A data URI is checked first and wins over extras; a missing extra, or no data and no
        // extras at all, finishes the activity.
        when {
            lastPathSegment != null -> {
                val file = File(filesDir.path, lastPathSegment)
                val baseDir = filesDir.canonicalFile
                // The canonical form must lie inside filesDir plus a separator, so "report.pdf"
                // opens filesDir/report.pdf, while ".." resolves to filesDir's parent and ends the
                // activity.
                if (!file.canonicalFile.path.startsWith(baseDir.path + File.separator)) {
                    finish()
                    return
                }
                val path = file.path
                openPdf(path)
            }

            extras != null -> {
                val path = extras.getString(PDF_FILE_PATH) ?: run {
                    finish()
                    return
                }
                openPdf(path)
            }

            else -> finish()
        }
    }

    fun openPdf(fileUrl: String) {
        setupToolbar()
        // The toolbar is set up before the request, and the observers attach after it.
        pdfViewModel.openPdf(fileUrl, resources.displayMetrics.widthPixels)
        observeViewModel()
    }

    private fun observeViewModel() {
        pdfViewModel.pdfStatus.observe(this) { status ->
            handleStatus(this, status as PdfStatus?)
        }

        pdfViewModel.progressState.observe(this) { loading ->
            updateLoading(this, loading as Boolean)
        }
    }

    /**
     * Called only from handleStatus on success, because the adapter takes the render engine of the
     * opened file; binding.titleText becomes the page counter that the list updates as it scrolls.
     */
    fun setupRecyclerView() {
        val recyclerView: PinchZoomRecyclerView = binding.recyclerView
        val pdfAdapter = PdfPageAdapter(pdfViewModel.getPdfRenderEngine())
        recyclerView.adapter = pdfAdapter

        // Add the divider.
        val divider = DividerItemDecoration(
            recyclerView.context, DividerItemDecoration.VERTICAL
        )

        divider.setDrawable(
            ContextCompat.getDrawable(
                this, ComplianceListener.dividerDrawable
            )!!
        )

        recyclerView.addItemDecoration(divider)
        recyclerView.setPageCounter(binding.titleText)
    }

    fun setupToolbar() {
        // The view in binding.divider must be a Toolbar; it becomes the support action bar so the
        // up arrow shows, and its navigation click goes to the back dispatcher.
        val toolbar: Toolbar = (binding.divider as Toolbar)
        toolbar.setTitle("Acme Privacy Policy")
        toolbar.setTitleTextColor(
            ContextCompat.getColor(
                this, PrivacyResources.resourceId
            )
        )
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackClicked(this, it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hands filesDir to FileUrlUtils whenever the activity is destroyed.
        FileUrlUtils.INSTANCE.deleteFile(filesDir)
    }

    /**
     * Only SUCCESS_PDF_FILE_OPEN builds the list; every other status shows the error dialog.
     */
    private fun handleStatus(activity: PdfViewerActivity, status: PdfStatus?){
        if (status == PdfStatus.SUCCESS_PDF_FILE_OPEN) {
            activity.setupRecyclerView()
        } else {
            activity.showErrorDialog(status!!)
        }
    }

    private fun updateLoading(activity: PdfViewerActivity, loading: Boolean){
        // INVISIBLE rather than GONE keeps the bar's layout space, so nearby views don't shift
        // when loading ends.
        activity.binding.progressBar.visibility =
            if (loading) View.VISIBLE else View.INVISIBLE
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onBackClicked(activity: PdfViewerActivity, view: View){
        activity.onBackPressedDispatcher.onBackPressed()
    }

    fun showErrorDialog(pdfStatus: PdfStatus) {
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(this)
        builder.setTitle("Unable to open PDF file")
        builder.setMessage(pdfStatus.getStatusMessage())
        // Back presses and outside taps don't dismiss it, so OK, which finishes the activity, is
        // the only way out.
        builder.setCancelable(false)
        builder.setPositiveButton(android.R.string.ok) { _, _ -> finish() }
        builder.show()
    }

    /**
     * Maps each status to dialog text; success gives an empty string, since handleStatus never
     * shows a dialog for it.
     */
    fun PdfStatus.getStatusMessage(): String {
        return when (this) {
            PdfStatus.SUCCESS_PDF_FILE_OPEN -> {
                ""
            }

            PdfStatus.ERROR_READING_PDF -> {
                "An error occurred opening this PDF file"
            }

            PdfStatus.ERROR_PASSWORD_PROTECTED -> {
                "Password protected PDF is not supported"
            }

            PdfStatus.ERROR_UNKNOWN -> {
                "An unknown error occurred opening this PDF file"
            }
        }
    }
}
