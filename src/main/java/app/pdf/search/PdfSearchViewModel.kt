/*
 * Holds the state behind a PDF viewer's find-in-page feature and exposes it as LiveData.
 * initEngine must run first: it creates the lateinit pdfRenderEngine, clears the LiveData,
 * connects the engine's flows and opens the file. openDocument, loadDocument and onCleared all
 * need that engine. A query goes from scheduleSearch to SearchRunnable on the main handler and
 * then to the engine. The engine's results arrive through pageInfo. They come back through
 * showSearchResults, which turns them into searchResults through searchHelper and ends the loading
 * state.
 */
package app.pdf.search

import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.pdf.contract.PdfSearchHost
import app.pdf.contract.PdfViewHost
import app.pdf5.PdfDocumentProvider
import app.pdf5.PdfSearchProcessor
import app.viewmodel3.LazyCoroutineConfig
import com.lanrilor.browser.ui.features.pdf.PdfStatus
import com.lanrilor.browser.ui.features.pdf.model.SearchResults
import pdf.search.FindInPageResult
import pdf.search.SearchData

class PdfSearchViewModel(
    private val repository: LazyCoroutineConfig,
) : ViewModel() {
    private val searchResultsData: MutableLiveData<FindInPageResult?> = MutableLiveData()
    var searchResults: LiveData<FindInPageResult?> = searchResultsData

    private val highlightsData: MutableLiveData<SearchData?> = MutableLiveData()
    var highlights: LiveData<SearchData?> = highlightsData

    private val pageInfoData: MutableLiveData<SearchResults?> = MutableLiveData()
    var pageInfo: LiveData<SearchResults?> = pageInfoData

    /**
     * Public and mutable, so callers can observe it or post to it; notifyClosed posts Unit here as
     * a one-off reset signal.
     */
    val resetEventData: MutableLiveData<Unit?> = MutableLiveData()

    private val loadingData: MutableLiveData<Boolean> = MutableLiveData()
    val loading: LiveData<Boolean> = loadingData

    private var savedPassword: String? = null
    lateinit var pdfRenderEngine: PdfViewHost
        private set
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    lateinit var pdfStatus: LiveData<PdfStatus>
    lateinit var progressState: LiveData<Boolean>
    lateinit var pdfPageWidthHeight: LiveData<Pair<Int, Int>?>
    /**
     * One runnable instance is reused so that removeCallbacks can cancel whichever search is still
     * pending.
     */
    private var searchRunnable: SearchRunnable = SearchRunnable("")
    private var searchHelper: PdfSearchHost? = PdfSearchProcessor()

    inner class SearchRunnable(private var query: String) : Runnable {
        fun setQuery(newQuery: String) {
            query = newQuery
        }

        // Runs on the main looper via mainHandler, so setting value directly is allowed here.
        override fun run() {
            when {
                query.isEmpty() -> {
                    searchResultsData.value = null
                    loadingData.value = false
                    return
                }

                else -> {
                    searchResultsData.value = null
                    // Loading stays true until showSearchResults sets it back to false.
                    loadingData.value = true
                    pdfRenderEngine.search(query)
                }
            }
        }
    }

    /**
     * Drops any pending debounced search before clearing the helper's search. Because of this
     * order, a queued query cannot start after the close.
     */
    fun notifyClosed() {
        mainHandler.removeCallbacks(searchRunnable)
        cancelSearch()
        resetEventData.postValue(Unit)
    }

    /**
     * A null or empty password is ignored. Otherwise the engine must already exist, because
     * loadDocument uses the lateinit pdfRenderEngine.
     */
    fun openDocument(password: String?, uri: String?) {
        if (!password.isNullOrEmpty()) {
            savedPassword = password
            loadDocument(uri, password)
        }
    }

    /**
     * Each call builds a new engine. It also replaces the LiveData that observeEngine assigns, so
     * observers must re-read them after this call.
     */
    fun initEngine(uri: String, width: Int) {
        pdfRenderEngine =
            PdfDocumentProvider(
                width = width,
                scope = viewModelScope,
                settings = repository,
            )
        resetState()
        observeEngine()
        // Uses the password saved by an earlier openDocument call, which may be null.
        loadDocument(uri, savedPassword)
    }

    /**
     * Requires initEngine to have run; otherwise the lateinit property throws.
     */
    fun loadDocument(pdfUri: String?, password: String?) {
        pdfRenderEngine.openFile(pdfUri, password)
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun resetState() {
        searchResultsData.value = null
        pageInfoData.value = null
        highlightsData.value = null
        loadingData.value = false
    }

    /**
     * Both refresh methods write the same LiveData, so the last call wins. This one gives null
     * when searchHelper is null.
     */
    fun refreshHighlights() {
        highlightsData.value = searchHelper?.getDocumentState()
    }

    fun refreshPageRects() {
        highlightsData.value = searchHelper?.getViewState()
    }

    /**
     * Each flow is collected in repository.ioContext while its LiveData has active observers.
     * pageInfo is reassigned here, so observers attached earlier keep the old pageInfoData.
     */
    private fun observeEngine() {
        // The engine emits the open result on openResultState, the page size and the search results of
        // a query on pageState and searchResultsState.
        pdfStatus = pdfRenderEngine.openResultState.asLiveData(repository.ioContext) as LiveData<PdfStatus>
        progressState = pdfRenderEngine.loadState.asLiveData(repository.ioContext) as LiveData<Boolean>
        pdfPageWidthHeight = pdfRenderEngine.pageState.asLiveData(repository.ioContext) as LiveData<Pair<Int, Int>?>
        pageInfo = pdfRenderEngine.searchResultsState.asLiveData(repository.ioContext) as LiveData<SearchResults?>
    }

    // Debounces the search; an empty query is handled without delay.
    fun scheduleSearch(query: String) {
        mainHandler.removeCallbacks(searchRunnable)
        searchRunnable.setQuery(query)
        // Typing "a" and then "ab" within 600 ms cancels the first post, so only "ab" is searched,
        // 600 ms after the last call.
        mainHandler.postDelayed(searchRunnable, if (query.isEmpty()) 0L else 600L)
    }

    fun cancelSearch() {
        searchHelper?.clearSearch()
    }

    fun showSearchResults(results: SearchResults?) {
        // Waits 250 ms on the main looper, then maps the engine results through searchHelper and
        // ends the loading state.
        mainHandler.postDelayed(
            {
                searchResultsData.value = searchHelper?.search(results)
                loadingData.value = false
            },
            250,
        )
    }

    // Page index and first rectangle of the first result entry; throws on an empty result map.
    fun firstResult(results: SearchResults?): Pair<Int, RectF?> =
        results?.let {
            // The lambda never returns null, so this takes the first map entry. For example {3:
            // [r1, r2], 5: [r3]} gives (3, r1). An entry with no rectangles gives (page, null).
            // Null results give (0, null).
            it.firstNotNullOf { (pageIndex, rects) -> pageIndex to rects.firstOrNull() }
        } ?: (0 to null)

    /**
     * Closes the engine and forgets the password, and removes the pending search so it cannot run
     * after clearing.
     */
    override fun onCleared() {
        super.onCleared()
        pdfRenderEngine.close()
        savedPassword = null
        mainHandler.removeCallbacks(searchRunnable)
    }

    /**
     * These getters read the vars each time, so after initEngine they return the engine-backed
     * LiveData.
     */
    val pdfPageWidthHeightData get() = pdfPageWidthHeight
    val highlightsLiveData get() = highlights
    val searchResultsLiveData get() = searchResults
    val pageInfoLiveData get() = pageInfo
    val pdfStatusData get() = pdfStatus
    val pdfProgressState get() = progressState
    val loadingState get() = loading
}
