/*
 * Shows a bookmark list that can be refreshed and added to but never cleared. The delete menu item
 * is hidden, the delete-all dialog does nothing, and the empty state uses the managed-bookmark
 * header texts.
 */
package com.lanrilor.browser.ui.fragments.bookmarks

import ui.bookmarks.BookmarkListAdapter
import androidx.fragment.app.viewModels
import base.BookmarkBaseFragment
import com.lanrilor.browser.R
import app.databinding.BookmarkListBinding
import app.bookmark.viewmodel.BookmarkFilter
import app.bookmark.viewmodel.BookmarkViewModel

class ManagedBookmarkFragment : BookmarkBaseFragment() {

    /**
     * Created lazily through the shared factory and handed to the base class as its bookmark view
     * model, so BookmarkFilter must be a BookmarkViewModel.
     */
    val viewModel: BookmarkFilter by viewModels { viewModelFactory }

    override fun refreshBookmarks() {
        baseViewModel.requestAllBookmarks()
    }

    override fun updateMenuItems() {
        addMenuItem?.isVisible = true
        deleteMenuItem?.isVisible = false
    }

    override fun setupViews() {
        attachAdapter(BookmarkListAdapter(this))
    }

    override fun provideBookmarkViewModel(): BookmarkViewModel {
        return viewModel
    }

    override fun showDeleteAllDialog() {
        return
    }

    override fun updateEmptyHeader() {
        (binding as BookmarkListBinding).setTitle(appContext.getString(R.string.managed_bookmark_empty_header_text))
        (binding as BookmarkListBinding).setSubtitle(appContext.getString(R.string.managed_bookmark_empty_sub_header_text))
    }

}
