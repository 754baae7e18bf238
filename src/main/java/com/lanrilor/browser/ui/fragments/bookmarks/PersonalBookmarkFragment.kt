/*
 * Shows the user's own bookmarks, which can be swiped, edited, removed with undo, or cleared after
 * confirmation. Swipe and tab events arrive through the TabCallback methods, which change the
 * default view model and switch the empty view when the count reaches one or zero. Opening an item
 * stores its position and data, then launches the edit screen. Its result either reloads the list
 * or removes the item and offers undo in a snackbar.
 */
package com.lanrilor.browser.ui.fragments.bookmarks

import ui.bookmarks.BookmarkSwipeCallback
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import base.BookmarkBaseFragment
import app.bookmark.callback.TabCallback
import com.lanrilor.browser.R
import com.lanrilor.browser.ui.activities.bookmarks.editbookmark.EditBookmarkActivity
import com.lanrilor.browser.ui.views.ItemTouchCallback
import com.google.android.material.snackbar.Snackbar
import app.databinding.BookmarkListBinding
import app.bookmarks2.BookmarkDataModel
import app.snackbar.AccessibleSnackbar
import app.bookmark.viewmodel.BookmarkViewModel
import app.bookmark.viewmodel.DefaultBookmarkViewModel

class PersonalBookmarkFragment : BookmarkBaseFragment(), TabCallback {

    val bookmarkViewModel: DefaultBookmarkViewModel by viewModels { viewModelFactory }

    /**
     * Registered as a property initializer so it exists before the fragment starts, as the
     * activity result API requires. Every result from the edit screen goes to
     * handleActivityResult.
     */
    private val editLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        handleActivityResult(result)
    }

    /**
     * Index of the item last opened for editing. It stays -1 until onTabOpened runs, and both the
     * undo action and showDeletedSnackbar read it.
     */
    var position = -1
        private set

    /**
     * Set only in onTabOpened; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var editBookmarkData: BookmarkDataModel

    inner class EditClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            if (v != null) {
                // Puts the edited bookmark back at the index it was removed from.
                bookmarkViewModel.insertItem(position, editBookmarkData)
            }
        }
    }

    // Result 0 reloads the list, result 1 removes the edited item with an undo option
    private fun handleActivityResult(result: ActivityResult) {
        // Code 0 is Activity.RESULT_CANCELED, so backing out of the edit screen also reloads. Any
        // other code except 1, including RESULT_OK (-1), does nothing.
        val code = result.resultCode
        when (code) {
            0 -> bookmarkViewModel.requestAllBookmarks()
            1 -> showDeletedSnackbar()
        }
    }

    private fun onDeleteAllConfirmed(di: DialogInterface, i: Int) {
        bookmarkViewModel.clearAllBookmarks()
        updateEmptyView()
        di.dismiss()
    }

    fun showDeletedSnackbar() {
        // Removes the entry at the stored position before the snackbar appears, so undo can
        // reinsert it at the same index.
        bookmarkViewModel.removeItem(position)
        val snackbar = AccessibleSnackbar.makeFromText(recyclerView, getString(R.string.bookmark_deleted),
            Snackbar.LENGTH_LONG).setActionResource(R.string.undo, EditClickListener())
        snackbar.dismissWithAnnouncement()
        snackbar.materialSnackbar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
                    bookmarkViewModel.addBookmark(
                        editBookmarkData.bookmarkName,
                        editBookmarkData.url
                    )
                }
            }
        })
    }

    override fun showDeleteAllDialog() {
        val confirm = DialogInterface.OnClickListener { di, i ->
            onDeleteAllConfirmed(di, i)
        }
        AlertDialog.Builder(hostActivity)
            .setTitle(R.string.dialog_title_delete_all_userdef_bookmarks)
            .setPositiveButton(R.string.dialog_delete, confirm)
            .setNegativeButton(R.string.awsdk_dialog_cancel, null)
            .create()
            .show()
    }

    override fun refreshBookmarks() {
        baseViewModel.requestAllBookmarks()
    }

    override fun setupViews() {
        bindViewModel(bookmarkViewModel)
        val callback = BookmarkSwipeCallback(this)
        (binding as BookmarkListBinding).setAdapter(bookmarkViewModel)
        attachAdapter(callback)
        // Wraps the same swipe callback, already attached as the adapter, in an ItemTouchHelper
        // bound to the list.
        val touchCallback: ItemTouchHelper.Callback = ItemTouchCallback(callback, recyclerView)
        val itemTouchHelper = ItemTouchHelper(touchCallback)
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    override fun provideBookmarkViewModel(): BookmarkViewModel {
        return bookmarkViewModel
    }

    override fun onTabOpened(bookmarkData: BookmarkDataModel, position: Int) {
        this.position = position
        editBookmarkData = bookmarkData
        val contentResolver = hostActivity.contentResolver
        // Stops the base view model's bookmark observer from receiving content changes while the
        // edit screen is open; this method does not register it again.
        contentResolver?.unregisterContentObserver(baseViewModel.bookmarkObserver)
        val intent = Intent(hostActivity, EditBookmarkActivity::class.java)
        // The edit screen receives the name and URL under these two keys.
        intent.putExtra(
            "bookmark_name",
            bookmarkData.bookmarkName
        )
        intent.putExtra("bookmark_url", bookmarkData.url)
        editLauncher.launch(intent)
    }

    override fun onTabSelected(position: Int, item: BookmarkDataModel) {
        bookmarkViewModel.insertItem(position, item)
        // A count of 1 right after an insert means the list was empty before, so the empty view
        // must be swapped out.
        if (baseViewModel.bookmarkCount == 1) {
            updateEmptyView()
        }
    }

    override fun onLinkReceived(bookmarkName: String, bookmarkUrl: String) {
        bookmarkViewModel.addBookmark(bookmarkName, bookmarkUrl)
    }

    override fun onTabClosed(position: Int) {
        bookmarkViewModel.removeItem(position)
        // Only a removal that leaves the list empty brings back the empty view.
        if (baseViewModel.bookmarkCount == 0) {
            updateEmptyView()
        }
    }

    override fun updateEmptyHeader() {
        (binding as BookmarkListBinding).setTitle(appContext.getString(R.string.personal_bookmark_empty_header))
        (binding as BookmarkListBinding).setSubtitle(appContext.getString(R.string.personal_bookmark_empty_sub_header))
    }

    override fun updateMenuItems() {
        addMenuItem?.isVisible = true
        // Unlike the managed list, both add and delete stay visible; the safe calls skip items
        // that are null.
        deleteMenuItem?.isVisible = true
    }

}
