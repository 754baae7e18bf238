/*
 * Lets the user reorder and delete bookmarks. BookmarkEditViewModel's bookmarksView fills
 * EditAdapter, and an ItemTouchHelper drives drag and swipe through SwipeReorderCallback. Selected
 * URLs are deleted by the view model. The latest list from onItemsLoaded is kept in bookmarkList
 * and saved through saveReorderedBookmarks when the fragment stops.
 */
package com.lanrilor.browser.ui.fragments.landingfragments

import adapters.EditAdapter
import analytics.WebAnalyticsTracker
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import base.BaseLandingFragment
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow
import app.callback2.DataListener
import app.browser.cache.BookmarksContract
import app.browser.cache.FaviconContract
import app.browser.util2.SwipeReorderCallback
import app.bookmarks2.BrowserEntry
import app.bookmarks3.BookmarkEditViewModel

class EditLandingFragment : BaseLandingFragment(), DataListener {

    lateinit var adapter: EditAdapter
    /**
     * viewModels scopes this instance to the fragment itself, unlike the activity-scoped view
     * models of the other landing fragments.
     */
    val viewModel: BookmarkEditViewModel by viewModels { getViewModelFactory() }

    /**
     * Stays empty until onItemsLoaded runs, so stopping before then saves an empty list.
     */
    private var bookmarkList: ArrayList<BrowserEntry.BookmarkEntry> = arrayListOf()

    override fun onViewCreated() {
        adapter = EditAdapter(this)
        getRecyclerView().adapter = adapter
        val callback = SwipeReorderCallback(getRecyclerView(), adapter, 47, 0)
        ItemTouchHelper(callback).attachToRecyclerView(getRecyclerView())
    }

    override fun observeViewModel() {
        viewModel.bookmarksView.observe(viewLifecycleOwner) { data ->
            adapter.setOriginalItems(data.toMutableList())
            adapter.submitList(data)
        }
        viewModel.onDataChanged()
    }

    override fun showEmptyState() {
        // Do nothing.
    }

    override fun onItemsLoaded(bookmarkList: MutableList<Any?>?) {
        this.bookmarkList.clear()
        this.bookmarkList = bookmarkList as ArrayList<BrowserEntry.BookmarkEntry>
    }

    override fun onStart() {
        super.onStart()
        activity?.contentResolver?.registerContentObserver(
            FaviconContract.CONTENT_URI,
            true,
            viewModel.observer
        )
        activity?.contentResolver?.registerContentObserver(
            BookmarksContract.CONTENT_URI,
            true,
            viewModel.observer
        )
        // Logs the edit flow once per start.
        WebAnalyticsTracker.track(WebAnalyticsFlow.EDIT_BOOKMARK_FROM_LAUNCHER)
    }

    override fun onStop() {
        super.onStop()
        activity?.contentResolver?.unregisterContentObserver(viewModel.observer)
        // Saves on every stop, after the observer is unregistered.
        viewModel.saveReorderedBookmarks(bookmarkList)
    }

    override fun onSelected(url: String) = viewModel.deleteBookmark(url)
}
