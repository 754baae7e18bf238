package com.lanrilor.browser.ui.activities.bookmarks.editbookmark

import androidx.activity.viewModels
import app.bookmark.BookmarkEditViewModel
import app.bookmark.EditBookmarkViewModel
import com.lanrilor.browser.R

class EditBookmarkActivity : AddEditBookmarkActivity() {

    private val viewModel: EditBookmarkViewModel by viewModels { viewModelFactory }

    override fun getBookmarkViewModel(): BookmarkEditViewModel {
        // Also bound as the presenter. The base class calls this only after the binding is
        // inflated, so binding is set here.
        this.binding.setPresenter(viewModel)
        return viewModel
    }

    override fun setToolbarTitle() {
        toolbar.setTitle(getString(R.string.edit_bookmark))
    }

    override fun setEditMode() {
        this.binding.setShowDelete(true)
    }
}
