/*
 * Binds download items to list rows and handles swipe-to-delete with undo. Each row is inflated
 * through data binding, and its holder is set as the callbacks object. Button actions therefore
 * reach the DownloadAdapterCallbacks controller along with the row's current adapter position. A
 * swipe shows a snackbar: pressing undo hands the item back to the controller, and any other
 * dismissal reports it through onItemSelected. Reordering by drag is refused because onItemMove
 * always returns false.
 */
package com.lanrilor.browser.ui.download

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.lanrilor.browser.R
import com.lanrilor.browser.config.download.DownloadItem
import com.google.android.material.snackbar.Snackbar
import app.databinding.DownloadItemBinding as DownloadListItemBinding
import app.downloads.DownloadAdapterCallbacks
import app.downloads.DownloadDiffCallback
import app.downloads.DownloadItemDataModel
import browser.webview.BaseRecyclerAdapter
import app.snackbar.AccessibleSnackbar
import app.browser.util2.BitmapUtils
import app.browser.util2.ItemMoveCallback
import app.browser.util2.SwipeCallbacks

class DownloadAdapter(private val controller: DownloadAdapterCallbacks) :
        BaseRecyclerAdapter<DownloadItemDataModel, DownloadAdapter.DownloadViewHolder>(
                DownloadDiffCallback()
        ),ItemMoveCallback
{

    private fun createBinding(parent: ViewGroup): DownloadListItemBinding {
        val inflater = LayoutInflater.from(parent.context)
        return DataBindingUtil.inflate(inflater, R.layout.download_list_item, parent, false)
    }

    override fun onBindViewHolder(holder: DownloadViewHolder, position: Int) {
        val binding = holder.binding as DownloadListItemBinding
        binding.setViewModel(getItem(position))
        // The holder itself is the layout's callbacks target, so clicks in the row call its
        // onPrimaryAction, onSecondaryAction and related methods.
        binding.setCallbacks(holder)
        // Applies the new item at once, so a recycled row never shows the previous item's values
        // during layout.
        holder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadViewHolder {
        return DownloadViewHolder(createBinding(parent))
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        return false
    }

    inner class DownloadViewHolder(val binding: ViewDataBinding) :
            RecyclerView.ViewHolder(binding.root),
            SwipeCallbacks {
        /**
         * A row whose progress bar or selection box is visible cannot be swiped; both views must
         * be hidden or gone.
         */
        override fun canSwipe(parent: RecyclerView, viewHolder: RecyclerView.ViewHolder): Boolean {
            val binding = binding as DownloadListItemBinding
            return (binding.progressBar.visibility != View.VISIBLE) && (binding.selectBox.visibility != View.VISIBLE)
        }

        override fun onDragStarted() {
        }

        override fun onDragEnded() {
        }

        override fun onChildDraw(
            canvas: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            // Draws the swipe background from the horizontal offset dX.
            BitmapUtils.drawSwipeBackground(canvas, viewHolder, dX, actionState)
        }


        /**
         * bindingAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
         * removed; it is passed on unchecked here and in the methods below.
         */
        fun onPrimaryAction() {
            val binding = binding as DownloadListItemBinding
            controller.onItemMenuClick(binding.container, bindingAdapterPosition)
        }

        fun onSecondaryAction() {
            val binding = binding as DownloadListItemBinding
            controller.onItemClick(binding.container, bindingAdapterPosition)
        }

        fun onDeleteAction() {
            controller.onItemRemoved(bindingAdapterPosition)
        }

        /**
         * Forwards to controller.onCheckChanged, using the menu button as the view argument.
         */
        fun onOpenAction() {
            val binding = binding as DownloadListItemBinding
            controller.onCheckChanged(binding.menuButton, bindingAdapterPosition)
        }
    }

    override fun onItemSwiped(recyclerView: RecyclerView, adapterPosition: Int) {
        // The item is captured now, so both the undo and the dismiss paths act on the same object
        // even if positions shift later.
        val item = controller.getItem(adapterPosition)
        val snack =
                AccessibleSnackbar.makeFromResource(recyclerView, R.string.download_deleted, 0)
                        .setActionResource(R.string.undo) { view ->
                            undoDelete(this, adapterPosition, item, recyclerView, view)
                        }
        val snackBarCallback = object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                super.onDismissed(transientBottomBar, event)
                // DISMISS_EVENT_ACTION means undo was pressed; a timeout, a swipe or a replacement
                // by another snackbar all report the item instead.
                if (event != DISMISS_EVENT_ACTION) {
                    controller.onItemSelected(item)
                }
            }
        }
        snack.materialSnackbar.addCallback(snackBarCallback)
        snack.dismissWithAnnouncement()

    }

    private fun undoDelete(
            adapter: DownloadAdapter,
            position: Int,
            item: DownloadItem,
            recyclerView: RecyclerView,
            view: View
    ) {
        // Disabling the undo view stops a second tap from restoring the item twice.
        view.isEnabled = false
        adapter.controller.updateItem(position, item)
        // Scrolls to the restored position so the reinserted row is visible.
        recyclerView.scrollToPosition(position)
    }

}
