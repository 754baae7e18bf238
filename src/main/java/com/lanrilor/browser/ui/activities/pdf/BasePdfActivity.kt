/*
 * Base activity for showing a PDF in a paged list, with optional password entry and find-in-page
 * search driven by PdfSearchViewModel. Subclasses implement onInitialize and call openPdf, which
 * stores the path, sets up the toolbar, starts the render engine and subscribes to load status.
 * Status updates lead to onPdfOpened, a password prompt or an error dialog whose button opens the
 * file externally. Search text flows into the view model, and its LiveData results come back to
 * update the page adapter, scroll to matches and show "current/total" counts. releaseResources
 * drops dialogs and the scroller when the activity is destroyed.
 */
package com.lanrilor.browser.ui.activities.pdf

import android.app.ProgressDialog
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration

import com.lanrilor.browser.R
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow
import com.lanrilor.browser.config.ConfigurationManager
import com.lanrilor.browser.config.download.DownloadUtility
import com.lanrilor.browser.ui.BaseActivity
import com.lanrilor.browser.ui.features.pdf.PdfFeature
import com.lanrilor.browser.ui.features.pdf.PdfStatus
import com.lanrilor.browser.ui.features.pdf.model.SearchResults
import com.lanrilor.browser.ui.views.PdfPasswordDialog

import dagger.android.AndroidInjection

import analytics.WebAnalyticsTracker

import app.browser.util.BrowserUtils
import app.databinding.PdfViewerActivityBinding
import app.databinding.SearchToolbarBinding
import app.download.FileNameParser
import app.pdf.PdfPageAdapter
import app.pdf.search.PdfSearchViewModel
import app.pdf5.SearchMatchScroller
import app.sdksettings.SdkSettingsRepository

import pdf.search.FindInPageResult
import pdf.search.SearchData

import java.io.File

import javax.inject.Inject

abstract class BasePdfActivity : BaseActivity() {
    /**
     * Set in onCreate before onInitialize runs, so subclasses can use it from that hook onward.
     */
    lateinit var binding: PdfViewerActivityBinding

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var sdkSettingsRepository: SdkSettingsRepository

    /**
     * Assigned only when search is enabled (not kiosk mode and the engine supports SEARCH);
     * setupSearchBar is only reached on that path.
     */
    lateinit var pdfFindInPageBinding: SearchToolbarBinding
    private var passwordDialog: PdfPasswordDialog? = null
    /**
     * Set by openPdf; menu visibility, openInDownloads and submitPassword depend on it being
     * initialized.
     */
    lateinit var fileUrl: String
    private var pageAdapter: PdfPageAdapter? = null
    private var toolbar: Toolbar? = null
    /**
     * Readable by subclasses but written only here; stays null when search is disabled, which
     * makes showFindInPage return false.
     */
    var searchInput: AutoCompleteTextView? = null
        private set
    private var matchCountView: TextView? = null
    private var searchMatchScroller: SearchMatchScroller? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Records that a password prompt was shown, so onPdfOpened sends the success tracking event
     * once and then clears the flag.
     */
    private var passwordPrompted = false
    val viewModel: PdfSearchViewModel by viewModels { viewModelFactory }

    protected abstract fun onInitialize(savedInstanceState: Bundle?)

    override fun showWatermark(): Boolean {
        return sdkSettingsRepository.isWatermarkEnabled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so viewModelFactory exists before the lazily
        // created viewModel is first used.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = PdfViewerActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.lifecycleOwner = this
        // The subclass hook runs before the password and search setup, and both of those read
        // viewModel.pdfRenderEngine.
        onInitialize(savedInstanceState)
        initPasswordHandler()
        initFindInPage()
    }

    /**
     * Gets fileUrl of PDF and loads PDF.
     */
    protected fun openPdf(fileUrl: String) {
        // fileUrl is stored first so later password submission and the share action can use it.
        this.fileUrl = fileUrl
        setupToolbar(fileUrl)
        // The engine gets the screen width in pixels as its render width; observers are attached
        // only after this call.
        viewModel.initEngine(fileUrl, resources.displayMetrics.widthPixels)
        observeViewModel()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.pdf_menu_items, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_search -> showFindInPage()
            R.id.pdf_share -> openInDownloads()
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Share is hidden until openPdf has set fileUrl.
        menu.findItem(R.id.pdf_share).isVisible = ::fileUrl.isInitialized
        // Uses the same rule as initFindInPage, so the search item appears only when the search
        // bar was set up.
        menu.findItem(R.id.action_search).isVisible =
            !ConfigurationManager.getInstance().isKioskMode &&
                viewModel.pdfRenderEngine.isFeatureSupported(PdfFeature.SEARCH)
        return super.onPrepareOptionsMenu(menu)
    }

    fun initPasswordHandler() {
        // On API levels below R no dialog is created, so every show and dismiss call below does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            passwordDialog = PdfPasswordDialog { password ->
                submitPassword(password)
            }
        }
    }

    fun initPdfView() {
        // The null check keeps the adapter, divider and scroller from being created a second time
        // if a success status arrives again.
        if (pageAdapter == null) {
            pageAdapter = PdfPageAdapter(viewModel.pdfRenderEngine)
            binding.pdfRecycler.apply {
                adapter = pageAdapter
                val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
                divider.setDrawable(ContextCompat.getDrawable(this@BasePdfActivity, R.drawable.divider)!!)
                addItemDecoration(divider)
                setPageCounter(binding.pageNumberText)
            }
            // The scroller needs both the recycler and the adapter, so it is created only after
            // the adapter is attached.
            searchMatchScroller = SearchMatchScroller(binding.pdfRecycler, pageAdapter!!)
        }
    }

    fun initFindInPage() {
        if (!ConfigurationManager.getInstance().isKioskMode &&
            viewModel.pdfRenderEngine.isFeatureSupported(PdfFeature.SEARCH)
        ) {
            pdfFindInPageBinding = binding.toolbarBinding
            pdfFindInPageBinding.setPresenter(viewModel)
            setupSearchBar()
            observeSearchState()
        }
    }

    fun setupSearchBar() {
        toolbar = pdfFindInPageBinding.toolbar
        toolbar?.apply {
            // Removes the toolbar's content insets; the bar starts hidden until showFindInPage
            // shows it.
            setContentInsetsAbsolute(0, 0)
            visibility = View.GONE
        }

        searchInput = pdfFindInPageBinding.searchText
        matchCountView = pdfFindInPageBinding.searchIndicator
        matchCountView?.text = ""

        searchInput?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    // An empty or null text sends "" to the view model; otherwise the current text
                    // is scheduled.
                    if (searchInput?.text.isNullOrEmpty()) {
                        viewModel.scheduleSearch("")
                    } else {
                        viewModel.scheduleSearch(searchInput?.text.toString())
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })

            // Enter on key-down only hides the keyboard and consumes the event; every other key
            // returns false and is handled normally.
            setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    BrowserUtils.hideKeyboard(searchInput)
                    true
                } else {
                    false
                }
            }
        }
    }

    private fun focusAndShowKeyboard(input: AutoCompleteTextView) {
        input.requestFocus()
        BrowserUtils.showKeyboard(input)
    }

    /**
     * Each call adds new observers on the view model's status and progress LiveData.
     */
    fun observeViewModel() {
        viewModel.pdfStatus.observe(this, ::onPdfStatusChanged)
        viewModel.progressState.observe(this, ::onLoadingChanged)
    }

    private fun onPdfStatusChanged(pdfStatus: PdfStatus) {
        when (pdfStatus) {
            PdfStatus.SUCCESS_PDF_FILE_OPEN -> onPdfOpened()
            // A password-protected file opens the prompt only if the engine supports
            // PASSWORD_PROTECTED; otherwise it gets the same error dialog as other failures.
            PdfStatus.ERROR_PASSWORD_PROTECTED -> {
                if (viewModel.pdfRenderEngine.isFeatureSupported(PdfFeature.PASSWORD_PROTECTED)) {
                    WebAnalyticsTracker.track(0, WebAnalyticsFlow.PASSWORD_PROTECTED_PDF_FILE_OPENED)
                    passwordPrompted = true
                    passwordDialog?.show(this)
                } else {
                    showRenderError(pdfStatus)
                }
            }

            // The second argument shows the dialog again after a wrong password; with no dialog
            // (below API R) nothing happens.
            PdfStatus.ERROR_INCORRECT_PASSWORD -> passwordDialog?.show(this, true)
            else -> showRenderError(pdfStatus)
        }
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        binding.loadingIndicator.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
    }

    fun submitPassword(password: String?) {
        // A null password is ignored; otherwise the document is reopened with it, and the result
        // arrives later through pdfStatus.
        if (password != null) {
            viewModel.openDocument(password, fileUrl)
            passwordDialog?.dismiss()
        }
    }

    fun showRenderError(pdfStatus: PdfStatus) {
        // The dialog cannot be cancelled, so OK, which hands the file to DownloadUtility.openFile,
        // is its only way out.
        AlertDialog.Builder(this)
            .setTitle(R.string.unable_to_render_pdf_title)
            .setMessage(getErrorMessage(pdfStatus))
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { _, _ ->
                openInDownloads()
            }
            .show()
    }

    fun getErrorMessage(pdfStatus: PdfStatus): String {
        // Maps every PdfStatus value; success has no message and returns an empty string.
        return when (pdfStatus) {
            PdfStatus.SUCCESS_PDF_FILE_OPEN -> ""
            PdfStatus.ERROR_PASSWORD_PROTECTED -> getString(R.string.error_password_protected_pdf_message)
            PdfStatus.ERROR_INCORRECT_PASSWORD -> getString(R.string.incorrect_password)
            PdfStatus.ERROR_READING_PDF -> getString(R.string.unable_to_read_pdf_file_message)
            PdfStatus.ERROR_UNKNOWN -> getString(R.string.error_unknown_message)
        }
    }

    fun onPdfOpened() {
        // Builds the page list when the document opens, including after a password unlocks it.
        initPdfView()
        passwordDialog?.dismiss()
        if (passwordPrompted) {
            passwordPrompted = false
            WebAnalyticsTracker.track(1, WebAnalyticsFlow.PASSWORD_PROTECTED_PDF_FILE_OPENED)
        }
    }

    protected fun setupToolbar(filePath: String?) {
        // The overlay view from the binding is cast to Toolbar and becomes the support action bar,
        // titled with the parsed file name.
        val toolbar = binding.overlay as Toolbar
        toolbar.title = FileNameParser.getFileName(filePath)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.text_color))
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Called only when search is enabled; it connects results, navigation, page size, reset, page
     * info and loading state to the handlers below.
     */
    fun observeSearchState() {
        viewModel.searchResults.observe(this, ::onFindResult)
        viewModel.highlights.observe(this, ::onNavigationResult)
        viewModel.pdfPageWidthHeight.observe(this, ::applyHighlightRange)
        viewModel.resetEventData.observe(this) { onCloseSearch() }
        viewModel.pageInfo.observe(this, ::onSearchResults)
        viewModel.loading.observe(this, ::onSearchingChanged)
    }

    private fun onSearchResults(resultPageState: SearchResults?) {
        viewModel.showSearchResults(resultPageState)
    }

    private fun onSearchingChanged(isSearching: Boolean) {
        // While a search runs a progress dialog with the searching text is shown; false passes
        // null, which only dismisses it.
        showProgress(
            if (isSearching) {
                getString(R.string.searching)
            } else {
                null
            }
        )
    }

    private fun onCloseSearch() {
        exitFindInPage()
    }

    /**
     * Dismisses the dialogs and drops the references; the page adapter is kept.
     */
    fun releaseResources() {
        passwordDialog?.dismiss()
        passwordDialog = null
        searchMatchScroller = null
        progressDialog?.dismiss()
        progressDialog = null
    }

    private fun openInDownloads(): Boolean {
        // Returns false before a file has been opened, so the menu event falls through unhandled.
        if (!this::fileUrl.isInitialized) return false
        WebAnalyticsTracker.track(0, WebAnalyticsFlow.FILE_OPENED_FROM_DOWNLOAD_FOLDER)
        DownloadUtility.openFile(File(fileUrl), this)
        return true
    }

    private fun applyHighlightRange(highlight: Pair<Int, Int>?) {
        // The page width and height pair becomes the adapter's bitmapSize; a null value is
        // ignored.
        highlight?.let { pageAdapter?.bitmapSize = it }
    }

    private fun onFindResult(findResult: FindInPageResult?) {
        handleFindResult(findResult)
    }

    fun handleFindResult(findInPageResult: FindInPageResult?) {
        val totalMatch = findInPageResult?.searchData?.totalCount ?: 0
        val currentSearchIndex = findInPageResult?.searchData?.currentSearchIndex ?: 0
        // A null result or zero matches clears the search; a result with matches but null
        // searchResults changes nothing.
        if (findInPageResult == null || totalMatch == 0) {
            clearSearch()
        } else {
            findInPageResult.searchResults?.let { searchResults ->
                val firstMatch = viewModel.firstResult(searchResults)
                val pageNumber = firstMatch.first

                val rect = firstMatch.second
                if (rect?.isEmpty == false) {
                    searchMatchScroller?.scrollToCurrentMatch(pageNumber)
                }

                pageAdapter?.apply {
                    currentPage = pageNumber
                    viewState = findInPageResult
                    applySearchResults(findInPageResult.searchData)
                }

                updateMatchCount(totalMatch, currentSearchIndex)
            }
        }
    }

    private fun onNavigationResult(navigationResult: SearchData?) {
        navigationResult?.let {
            handleNavigationResult(navigationResult, navigationResult.isNextSearch)
        }
    }

    fun handleNavigationResult(navigationResult: SearchData, isNext: Boolean) {
        // Count and current page are updated before the bounds check, so they change even when no
        // scroll follows.
        val totalMatch = navigationResult.totalCount
        val currentSearchIndex = navigationResult.currentSearchIndex
        updateMatchCount(totalMatch, currentSearchIndex)
        pageAdapter?.currentPage = navigationResult.pageNumber

        // && binds tighter than ||: going forward with index 6 of 5 total, or backward with index
        // 0, returns without scrolling, highlighting or hiding the keyboard.
        if (isNext && currentSearchIndex > totalMatch || !isNext && currentSearchIndex <= 0) {
            return
        }

        searchMatchScroller?.scrollToCurrentMatch(navigationResult.pageNumber)
        pageAdapter?.applySearchResults(navigationResult)
        BrowserUtils.hideKeyboard(searchInput)
    }

    fun updateMatchCount(totalCount: Int, currentIndex: Int) {
        // Shows the position before the total, e.g. index 3 of 12 matches appears as "3/12".
        matchCountView?.text = "$currentIndex/$totalCount"
    }

    fun clearSearch() {
        pageAdapter?.reset()
        // With an empty query the indicator is blanked; a non-empty query with no matches shows
        // "0/0".
        if (searchInput?.text.toString() == "") {
            matchCountView?.text = ""
        } else {
            updateMatchCount(0, 0)
        }
        // The view model is told to stop searching after the local state is cleared.
        viewModel.cancelSearch()
    }

    fun showFindInPage(): Boolean {
        searchInput?.run {
            setHint(R.string.find_in_page).also {
                binding.toolbarBinding.toolbar.visibility = View.VISIBLE
                toolbar?.visibility = View.VISIBLE
                // The page number is hidden while searching; exitFindInPage shows it again.
                binding.pageNumberText.visibility = View.GONE

                // Focus and the keyboard are requested 150 ms later as a posted action, not in the
                // same call that changes visibility.
                postDelayed({
                    focusAndShowKeyboard(this)
                }, 150L)
            }
            return true
        }
        return false
    }

    fun exitFindInPage() {
        // Resetting clears the text, which also schedules an empty search through the text
        // watcher.
        resetFindInPage()
        BrowserUtils.hideKeyboard(searchInput)
        pageAdapter?.reset()
        binding.pageNumberText.visibility = View.VISIBLE
    }

    fun resetFindInPage() {
        // Does something only while the search bar is visible, so repeated calls after it is
        // hidden change nothing.
        if (toolbar != null && toolbar!!.visibility == View.VISIBLE) {
            searchInput?.setText("")
            searchInput?.clearFocus()
            matchCountView?.text = ""
            toolbar?.visibility = View.GONE
        }
    }

    fun showProgress(message: String?) {
        // Any earlier dialog is dismissed first, so at most one progress dialog is open; a null
        // message just hides it.
        progressDialog?.dismiss()
        if (message == null) {
            progressDialog = null
        } else {
            progressDialog =
                ProgressDialog(this).apply {
                    isIndeterminate = true
                    setMessage(message)
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                    show()
                }
        }
    }
}
