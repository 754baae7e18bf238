/*
 * Adds a new bookmark with the shared add/edit screen, supplying its own view model and title and
 * hiding the delete control.
 */
package com.lanrilor.browser.ui.activities.bookmarks.editbookmark

import androidx.activity.viewModels
import bookmark.AddBookmarkViewModel
import app.bookmark.BookmarkEditViewModel
import com.lanrilor.browser.R

class AddBookmarkActivity : AddEditBookmarkActivity() {

    /**
     * The lazy delegate reads viewModelFactory on first access, which the base class defers until
     * after injection.
     */
    private val viewModel: AddBookmarkViewModel by viewModels { viewModelFactory }

    override fun getBookmarkViewModel(): BookmarkEditViewModel {
        return viewModel
    }

    override fun setToolbarTitle() {
        toolbar.setTitle(getString(R.string.add_bookmark))
    }

    override fun setEditMode() {
        // A new bookmark has nothing to delete.
        this.binding.setShowDelete(false)
    }
}
