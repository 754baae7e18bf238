/*
 * Shows browsing history on a landing screen. The activity-scoped HistoryViewModel's historyView
 * feeds BookmarkAdapter and toggles the empty state, and loadHistory asks for the data. While the
 * fragment is started, the view model's observer is registered on the bookmark content URI only,
 * not the favicon one. Taps open the URL through AppConfig, and onDismiss closes the landing.
 */
package com.lanrilor.browser.ui.fragments.landingfragments

import adapters.BookmarkAdapter
import androidx.fragment.app.activityViewModels
import base.BaseLandingFragment
import com.lanrilor.browser.R
import app.browser.controller.AppConfig
import app.databinding.EmptyStateView
import app.callback2.StatusListener
import app.browser.cache.BookmarksContract
import app.bookmarks3.HistoryViewModel

class HistoryLandingFragment : BaseLandingFragment(), StatusListener {

    val viewModel: HistoryViewModel by activityViewModels { getViewModelFactory() }

    lateinit var adapter: BookmarkAdapter

    override fun onViewCreated() {
        adapter = BookmarkAdapter(this)
        getRecyclerView().adapter = adapter
    }

    override fun observeViewModel() {
        viewModel.historyView.observe(viewLifecycleOwner) { data ->
            (getBinding() as EmptyStateView).setEmptyVisible(data.isEmpty())
            adapter.submitList(data)
        }
        viewModel.loadHistory()
    }

    override fun showEmptyState() {
        (getBinding() as EmptyStateView).setHeaderText(
            requireContext().getString(R.string.history_empty_header_text)
        )
        (getBinding() as EmptyStateView).setSubHeaderText(
            requireContext().getString(R.string.history_empty_sub_header_text)
        )
    }

    override fun onMessage(url: String) =
        AppConfig.getInstance().openUrl(url)

    override fun onDismiss() = AppConfig.getInstance().closeLanding()

    override fun onStart() {
        super.onStart()
        activity?.contentResolver?.registerContentObserver(
            BookmarksContract.CONTENT_URI,
            true,
            viewModel.observer
        )
    }

    override fun onStop() {
        super.onStop()
        // Removes the observer registered in onStart, so no change notifications arrive while the
        // fragment is stopped.
        activity?.contentResolver?.unregisterContentObserver(viewModel.observer)
    }
}
