/*
 * Shows browsing history in a swipeable RecyclerView, with search and clear actions, backed by
 * HistoryItemViewModel. The view model's live list feeds updateHistoryList, which sets the
 * empty-state flag and refreshes the adapter. The adapter calls back through the HistoryStore
 * methods to open, delete, remove and reinsert items. onResume registers two content observers and
 * reloads, and onPause unregisters both, so changes are tracked only while the screen is resumed.
 * The menu is rebuilt whenever the item count crosses between zero and one.
 */
package com.lanrilor.browser.ui.history

import android.app.SearchManager
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import app.browser.cache.FaviconContract
import app.browser.cache.HistoryContract
import app.databinding.HistoryListBinding
import app.history.HistoryItemData
import app.history.HistoryItemViewModel
import app.history.HistoryStore
import app.history.MessageBus
import com.lanrilor.browser.R
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow
import analytics.WebAnalyticsTracker
import com.lanrilor.browser.ui.ClearBrowsingDataActivity
import com.lanrilor.browser.ui.views.ItemTouchCallback
import ui.fragment.BaseBindingFragment
import java.util.Date
import javax.inject.Inject

class HistoryFragment : BaseBindingFragment<HistoryListBinding>(), HistoryStore,
    SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * The view model is created lazily on first access, so viewModelFactory must already be set by
     * then.
     */
    val viewModel: HistoryItemViewModel by viewModels { viewModelFactory }

    override fun getLayoutResId(): Int = R.layout.fragment_history_list

    lateinit var adapter: HistoryListAdapter
    val historyUri: Uri
        get() = HistoryContract.CONTENT_URI
    private var menu: Menu? = null
    private var searchView: SearchView? = null
    /**
     * Both are set in onAttach; because they are lateinit, reading them before attach throws.
     */
    lateinit var historyContext: Context
    lateinit var historyActivity: FragmentActivity

    private fun launchClearBrowsingData() {
        historyContext.startActivity(ClearBrowsingDataActivity.createIntent(historyContext, true))
    }

    private fun setupRecyclerView() {
        adapter = HistoryListAdapter(this@HistoryFragment, requireContext())
        dataBinding.recyclerView.adapter = adapter
        observeHistory()
        val callback: ItemTouchHelper.Callback = ItemTouchCallback(adapter, dataBinding.recyclerView)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(dataBinding.recyclerView)
    }

    private fun updateHistoryList(it: List<HistoryItemData>) {
        dataBinding.isEmptyState = it.isEmpty()
        adapter.setItems(it)
        adapter.computeHeaderPositions()
        adapter.updateItems()
    }

    private fun observeHistory() {
        viewModel.getLiveItems().observe(this) {
            updateHistoryList(it)
        }
        viewModel.loadItems()
    }

    fun closeSearchOrGoBack() {
        // An expanded search view is collapsed first; only when no search is open does the press
        // reach the activity's back handling.
        if (searchView != null && !searchView!!.isIconified) {
            searchView!!.onActionViewCollapsed()
            refreshOptionsMenu()
        } else {
            historyActivity.onBackPressed()
        }
    }

    fun loadHistory() {
        viewModel.reload()
    }

    // Rebuilds the options menu unless the search view is expanded (or when none was made yet)
    fun refreshOptionsMenu() {
        if (searchView == null || searchView!!.isIconified) {
            historyActivity.invalidateOptionsMenu()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        historyContext = context
        historyActivity = requireActivity()
    }

    override fun onClose(): Boolean {
        // Collapses only an open, empty search; returning true consumes the close event in every
        // case, so SearchView's default clearing and dismissing does not run.
        if (searchView != null && !searchView!!.isIconified && searchView!!.query.isNullOrEmpty()) {
            searchView!!.onActionViewCollapsed()
            refreshOptionsMenu()
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this@HistoryFragment.menu = menu
        val searchMenuItem = menu.findItem(R.id.search_action)
        val deleteMenuItem = menu.findItem(R.id.delete_action)

        // With zero items, search and delete are hidden; otherwise the search action view gets the
        // activity's searchable info and this fragment as its listeners.
        if (viewModel.getItemCount() == 0) {
            searchMenuItem?.isVisible = false
            deleteMenuItem?.isVisible = false
        } else {
            val searchManager =
                historyActivity.getSystemService(Context.SEARCH_SERVICE) as SearchManager
            searchView = searchMenuItem?.actionView as SearchView
            searchView?.let {
                it.queryHint = it.resources.getString(R.string.search)
                it.setSearchableInfo(searchManager.getSearchableInfo(historyActivity.componentName))
                it.setOnQueryTextFocusChangeListener { _, hasFocus ->
                    onSearchFocusChanged(
                        it,
                        hasFocus
                    )
                }
                it.setOnQueryTextListener(this)
                it.setOnCloseListener(this)
            }
        }
    }

    private fun onSearchFocusChanged(
        searchView: SearchView,
        hasFocus: Boolean
    ) {
        // Losing focus with an empty query closes the search, or goes back if it is already
        // collapsed.
        if (!hasFocus && searchView.query.toString().isEmpty()) {
            closeSearchOrGoBack()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        setupRecyclerView()
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true)
        return dataBinding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                closeSearchOrGoBack()
                true
            }
            R.id.delete_action -> {
                launchClearBrowsingData()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        historyContext.contentResolver.unregisterContentObserver(viewModel.getContentObserver())
        historyContext.contentResolver.unregisterContentObserver(contentObserver)
    }

    override fun onQueryTextChange(query: String): Boolean {
        viewModel.filter(query)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        viewModel.filter(query)
        (historyActivity.getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager).hideSoftInputFromWindow(searchView?.windowToken, 0)
        return true
    }

    override fun onResume() {
        super.onResume()
        // notifyForDescendants is true, so changes under either URI also notify; loadHistory then
        // picks up changes made while paused.
        historyContext.contentResolver.registerContentObserver(historyUri, true, viewModel.getContentObserver())
        historyContext.contentResolver.registerContentObserver(FaviconContract.CONTENT_URI, true, contentObserver)
        loadHistory()
    }

    /**
     * Favicon changes only redraw the current rows without reloading the list; the main-looper
     * Handler makes onChange run on the UI thread.
     */
    private val contentObserver: ContentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Starts and tracks the history-load analytics flow, then posts the URL on MessageBus, where
     * HistoryActivity receives it and returns it as its result.
     */
    override fun recordTitle(url: String) {
        val flow = WebAnalyticsFlow.WEBSITE_LOADED_FROM_HISTORY
        WebAnalyticsTracker.startFlow(flow)
        WebAnalyticsTracker.track(0, flow)
        MessageBus.INSTANCE.postMessage(url)
    }

    /**
     * Deletes through the view model with historyDeleteKey as the cut-off; only swipe deletions
     * are also counted in analytics.
     */
    override fun recordVisit(historyDeleteKey: Date, fromSwipe: Boolean) {
        if (fromSwipe) {
            WebAnalyticsTracker.track(WebAnalyticsFlow.HISTORY_DELETED_BY_SWIPE)
        }
        viewModel.clearHistoryBefore(historyDeleteKey, fromSwipe)
    }

    /**
     * Removes the entry at position and returns it; when that leaves zero items, the menu is
     * rebuilt so search and delete hide.
     */
    override fun getItem(position: Int): HistoryItemData? {
        val historyItem = viewModel.removeItem(position)
        if (viewModel.getItemCount() == 0) {
            refreshOptionsMenu()
        }
        return historyItem
    }

    /**
     * A count of exactly one means the list just went from empty to non-empty. For example,
     * removing the last item gives a count of 0 and restoring it gives 1, and both trigger a menu
     * refresh.
     */
    override fun setItem(position: Int, historyItem: HistoryItemData) {
        viewModel.addItem(position, historyItem)
        if (viewModel.getItemCount() == 1) {
            refreshOptionsMenu()
        }
    }
}
