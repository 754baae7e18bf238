/*
 * Shows bookmarks on a landing screen. Each list that the activity-scoped BookmarkListViewModel
 * emits through bookmarksView toggles the empty state and is passed to BookmarkAdapter. While the
 * fragment is started, the view model's one observer watches both the favicon and bookmark content
 * URIs, and each start asks for fresh data through onDataChanged. Taps reach onMessage and open
 * the URL through AppConfig.
 */
package com.lanrilor.browser.ui.fragments.landingfragments

import adapters.BookmarkAdapter
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import base.BaseLandingFragment
import com.lanrilor.browser.R
import com.lanrilor.browser.config.ConfigurationManager
import app.browser.controller.AppConfig
import app.databinding.EmptyStateView
import app.callback2.StatusListener
import app.browser.cache.BookmarksContract
import app.browser.cache.FaviconContract
import app.browser.util.BrowserUtils
import app.bookmarks3.BookmarkListViewModel

class BookmarkLandingFragment : BaseLandingFragment(), StatusListener {

    /**
     * activityViewModels scopes this instance to the host activity, so it outlives the fragment
     * and is shared with other fragments of that activity.
     */
    val viewModel: BookmarkListViewModel by activityViewModels { getViewModelFactory() }

    lateinit var adapter: BookmarkAdapter

    override fun onViewCreated() {
        adapter = BookmarkAdapter(this)
        getRecyclerView().adapter = adapter
        // The hide-on-scroll behaviour is attached only on non-tablet devices running in kiosk
        // mode.
        if (!BrowserUtils.isTablet(activity) && ConfigurationManager.getInstance().isKioskMode) {
            registerScrollListener()
        }
    }

    override fun observeViewModel() {
        viewModel.bookmarksView.observe(viewLifecycleOwner) { data ->
            (getBinding() as EmptyStateView).setEmptyVisible(data.isEmpty())
            adapter.submitList(data)
        }
        viewModel.onDataChanged()
    }

    override fun showEmptyState() {
        (getBinding() as EmptyStateView).setHeaderText(
            requireContext().getString(R.string.managed_bookmark_empty_header_text)
        )
        (getBinding() as EmptyStateView).setSubHeaderText(
            requireContext().getString(R.string.managed_bookmark_empty_sub_header_text)
        )
    }

    override fun onMessage(url: String) = AppConfig.getInstance().openUrl(url)

    // Hides the toolbar while scrolling down and shows it again otherwise.
    fun registerScrollListener() {
        getRecyclerView().addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val appConfig = AppConfig.getInstance()
                // RecyclerView also calls onScrolled with a dy of 0 after a layout changes the
                // visible range, which falls into the else branch and shows the toolbar.
                if (dy > 0) {
                    appConfig.hideToolbar()
                } else {
                    appConfig.showToolbar()
                }
            }
        })
    }

    override fun onDismiss() = AppConfig.getInstance().closeLanding()

    override fun onStart() {
        // Passing true also reports changes on URIs below CONTENT_URI.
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
        viewModel.onDataChanged()
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // One unregister call removes the observer from both URIs, because the same object was
        // registered for each.
        activity?.contentResolver?.unregisterContentObserver(viewModel.observer)
    }
}
