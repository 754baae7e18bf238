/*
 * Shows the download records in a list and lets the user open, share, delete or multi-select them,
 * while keeping rows in step with live download progress. Rows flow from the LiveData
 * viewModel.displayItems into the adapter. User actions come in through the
 * DownloadAdapterCallbacks overrides, which change the view model and then call updateSearchMenu,
 * so the options menu is rebuilt whenever the count moves between zero and nonzero. The activity
 * is the WeakCallbackHolder listener from onResume until onPause, and during that time onProgress
 * redraws rows. Selection is driven by an ActionMode whose callback switches
 * viewModel.selectionMode on and off and empties selectedItems when it ends.
 */
package com.lanrilor.browser.ui.download

import analytics.WebAnalyticsTracker
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.AlertDialog
import android.app.ProgressDialog
import android.app.SearchManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.SearchView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.view.ActionMode
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import app.callback3.WeakCallbackHolder
import com.lanrilor.browser.R
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow
import com.lanrilor.browser.config.download.DownloadItem
import com.lanrilor.browser.config.download.DownloadUtility
import com.lanrilor.browser.ui.BaseActivity
import com.lanrilor.browser.ui.views.ItemTouchCallback
import com.lanrilor.browser.ui.views.PopupMenuHelper
import com.google.android.material.snackbar.Snackbar
import app.browser.controller.AppConfig
import dagger.android.AndroidInjection
import app.databinding.DownloadActivityBinding
import app.downloads.DownloadAdapterCallbacks
import app.downloads.DownloadItemDataModel
import app.downloads.DownloadListViewModel
import app.browser.util2.IntentResolver
import java.io.File
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.pdf6.PdfChecker
import app.serial.FileUtils2
import app.snackbar.AccessibleSnackbar
import app.download.DownloadStore
import app.transfer.ProgressListener
import app.browser.util.BrowserUtils

/**
 * This activity presents the download records in a list format. It plays an
 * animation to reveal the empty list view when the clear download menu item is selected.
 */
class DownloadActivity : BaseActivity(), DownloadAdapterCallbacks,
    SearchView.OnQueryTextListener, SearchView.OnCloseListener, ProgressListener {
    /**
     * Injected factory; it is read lazily by the viewModel delegate, so it must be set before
     * viewModel is first touched.
     */
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created on first access, which is in setupViews, after onCreate has run the injection.
     */
    val viewModel by viewModels<DownloadListViewModel>(factoryProducer = { viewModelFactory })

    lateinit var binding: DownloadActivityBinding
    private lateinit var adapter: DownloadAdapter
    lateinit var popupMenu: PopupMenuHelper

    /**
     * Non-null only while a file is being prepared for opening; the back callback ignores presses
     * while it is showing.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Holds the last cancel-download dialog so onProgress can close it once that download reaches
     * 100.
     */
    private var deleteDialog: AlertDialog? = null
    /**
     * Non-null while the selection action bar is shown; onDestroyActionMode resets it to null.
     */
    private var actionMode: ActionMode? = null
    /**
     * Assigned only when onCreateOptionsMenu inflates the download menu, which needs at least one
     * download.
     */
    private var searchView: SearchView? = null
    private lateinit var actionCallBack: ActionModeCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so viewModelFactory is ready before setupViews
        // reads viewModel.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = DownloadActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back is swallowed while the progress dialog is up, so an open in progress
                    // cannot be left halfway.
                    if (progressDialog?.isShowing == true) return
                    finish()
                }
            },
        )
    }

    override fun onResume() {
        super.onResume()
        WeakCallbackHolder.INSTANCE.setListener(this)
        // While the delegate reports pending and migration has not finished, the screen announces
        // the wait and leaves at once.
        if (mSDKBaseActivityDelegate?.isPending() == true && !AppConfig.getInstance().isMigrationComplete()) {
            AccessibleSnackbar.makeFromText(
                binding.root,
                applicationContext.getString(R.string.migrating_please_wait),
                Snackbar.LENGTH_LONG
            ).dismissWithAnnouncement()
            onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        WeakCallbackHolder.INSTANCE.setListener(null)
    }

    private fun setupViews() {
        adapter = DownloadAdapter(this)
        binding.downloadItemList.adapter = adapter
        // Starts as true before the first list arrives; each later emission overwrites it in
        // submitItems.
        binding.setHasDownloads(true)
        observeItems(adapter)
        binding.setViewModel(viewModel)
        // Swipe gestures on the list are handled by ItemTouchCallback, which wraps the adapter.
        val swipeCallback = ItemTouchCallback(adapter, binding.downloadItemList)
        val helper = ItemTouchHelper(swipeCallback)
        helper.attachToRecyclerView(binding.downloadItemList)
        val toolbar = binding.downloadListToolbar as Toolbar
        toolbar.setTitle(R.string.downloads)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.text_color))
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        // Created here because startSelectionMode passes it to startSupportActionMode and needs it
        // to exist.
        actionCallBack = ActionModeCallback()
    }

    private fun observeItems(adapter: DownloadAdapter) {
        viewModel.displayItems.observe(this) {
            submitItems(adapter, it)
        }
    }

    private fun submitItems(adapter: DownloadAdapter, list: List<DownloadItemDataModel>) {
        // The adapter gets a fresh mutable copy on each emission, never the view model's own list
        // instance.
        adapter.submitList(list.toMutableList())
        binding.setHasDownloads(list.isEmpty())
    }

    /**
     * Removes the row at position from the view model and returns it. When this empties the list,
     * for example removing the only download so downloadCount becomes 0, the menu is rebuilt and
     * search disappears.
     */
    override fun getItem(position: Int): DownloadItem? {
        val item = viewModel.removeDownload(position)
        if (viewModel.downloadCount == 0) updateSearchMenu()
        return item
    }

    override fun onItemRemoved(position: Int) {
        selectItem(position)
    }

    /**
     * The stored record is keyed by a Date built from the item's timestamp, so a null item removes
     * nothing.
     */
    override fun onItemSelected(itemRemoved: DownloadItem?) {
        itemRemoved?.run { viewModel.removeDownloadRecord(Date(itemRemoved.timestamp)) }
    }

    /**
     * Puts a row back at its old index; a count of exactly 1 means the list just went from empty
     * to non-empty, so the menu must come back.
     */
    override fun updateItem(downloadItemIndex: Int, itemRemoved: DownloadItem?) {
        itemRemoved?.let {
            viewModel.addDownload(downloadItemIndex, it)
            if (viewModel.downloadCount == 1) updateSearchMenu()
        }
    }

    override fun onItemClick(view: View, position: Int) {
        val item = viewModel.getDownloadItem(position) ?: return
        // A progress between 0 and 99 means the download is still running and the tap is ignored;
        // for example 42 returns here, while 100 goes on.
        if (item.progress in 0..99) return
        if (!viewModel.selectionMode) {
            showRemoveDialog(position, item)
        } else {
            selectItem(position)
        }
    }

    fun showRemoveDialog(position: Int, item: DownloadItem) {
        // Both listeners are passed through openFile to DownloadUtility.ensureFileExists; nothing
        // happens when the position has no date.
        val onRemoveListener = DialogInterface.OnClickListener { dialog, _ -> confirmRemoveItem(position, dialog) }
        val onRemoveAllListener = DialogInterface.OnClickListener { dialog, _ -> confirmRemoveAll(dialog) }
        val date = viewModel.getDownloadDate(position)
        if (date != null) {
            openFile(item, date, onRemoveListener, onRemoveAllListener)
        }
    }

    override fun onCheckChanged(view: View, position: Int) {
        // The popup works on the item fetched from DownloadStore by the row's date, not on the row
        // model.
        val date = viewModel.getDownloadDate(position) ?: return
        val item = DownloadStore.getInstance().getItem(date)
        showItemMenu(view, position, item)
    }

    private fun selectItem(position: Int) {
        // toggleSelection returns the updated row model, or null, in which case the row is not
        // redrawn and no action mode starts.
        val item = viewModel.toggleSelection(position)
        if (item != null) {
            refreshItem(position, item)
            startSelectionMode()
        }
    }

    private fun startSelectionMode() {
        // An existing action mode is reused. Only its title is refreshed, so three selected items
        // give item_selected formatted with 3.
        actionMode = actionMode ?: startSupportActionMode(actionCallBack)
        actionMode?.run {
            title = String.format(getString(R.string.item_selected), viewModel.selectedItems.size)
            invalidate()
        }
    }

    private fun refreshItem(position: Int, itemToUpdate: DownloadItemDataModel) {
        // Only rows that currently have a bound view holder are redrawn; off-screen rows get the
        // new model when they are next bound.
        binding.downloadItemList.findViewHolderForAdapterPosition(position)?.run {
            // 34 is the data binding variable id of the row item
            (this as DownloadAdapter.DownloadViewHolder).binding.setVariable(34, itemToUpdate)
        }
    }

    private fun showItemMenu(view: View, position: Int, item: DownloadItem) {
        // The helper is kept in popupMenu, and each menu choice is routed to onItemMenuSelected
        // with the same position and item.
        popupMenu = PopupMenuHelper(this, view, 0).apply {
            menuInflater.inflate(R.menu.download_item_overflow_menu, menu)
            setOnMenuItemClickListener { onItemMenuSelected(position, item, it) }
            show()
        }
    }

    private fun onItemMenuSelected(position: Int, item: DownloadItem, menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.open_download_item -> showRemoveDialog(position, item)
            R.id.email_download_item -> {
                AccessibleSnackbar.makeFromResource(binding.root, R.string.share, Snackbar.LENGTH_SHORT).dismissWithAnnouncement()
                emailDownload(position, item)
            }
            R.id.delete_download_item -> {
                // Confirming removes the record and row, then rebuilds the menu in case the list
                // is now empty.
                val deleteConfirmListener =
                    DialogInterface.OnClickListener { _, _ ->
                        removeItemAt(position)
                        updateSearchMenu()
                    }
                AlertDialog.Builder(this)
                    .setMessage(getString(R.string.delete_download) + " " + item.fileName + " ?")
                    .apply {
                        setPositiveButton(getString(R.string.dialog_delete), deleteConfirmListener)
                        setNegativeButton(getString(R.string.awsdk_dialog_cancel), null)
                        show()
                    }
            }
            else -> return false
        }
        // Reached only for the three handled ids; any other id has already returned false.
        return true
    }

    fun emailDownload(position: Int, downloadItem: DownloadItem) {
        // Sharing gets the same remove and remove-all listeners as opening, for when the file is
        // missing.
        DownloadUtility.shareDownload(
            downloadItem,
            DialogInterface.OnClickListener { dialog, _ -> confirmRemoveItem(position, dialog) },
            DialogInterface.OnClickListener { dialog, _ -> confirmRemoveAll(dialog) },
            this
        )
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Submitting filters with the final text and hides the keyboard; onQueryTextChange already
        // filters on every keystroke.
        viewModel.filterDownloads(query)
        val inputManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(searchView?.windowToken, 0)
        return true
    }

    override fun onQueryTextChange(newText: String): Boolean {
        viewModel.filterDownloads(newText)
        return true
    }

    /**
     * Returning true tells SearchView the close is handled, so its own clearing and iconifying is
     * skipped. The view is collapsed here only when it is expanded and the query is empty.
     */
    override fun onClose(): Boolean {
        searchView?.run {
            if (!isIconified) {
                val currentQuery = query
                if (currentQuery == null || currentQuery.isEmpty()) {
                    onActionViewCollapsed()
                    updateSearchMenu()
                }
            }
        }
        return true
    }

    override fun onBackPressed() {
        // An expanded search view is collapsed first, and the menu is rebuilt, instead of leaving
        // the screen.
        if (searchView != null && !searchView!!.isIconified) {
            searchView!!.onActionViewCollapsed()
            updateSearchMenu()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // With no downloads nothing is inflated, so search, select and delete-all are hidden, and
        // searchView keeps whatever it held before.
        if (viewModel.downloadCount != 0) {
            // Inflate the menu; this adds items to the action bar if it is present.
            menuInflater.inflate(R.menu.download_menu, menu)
            if (menu is MenuBuilder) {
                menu.setOptionalIconsVisible(true)
            }

            // Bind the searchable configuration.
            val searchManager =
                getSystemService(Context.SEARCH_SERVICE) as SearchManager
            val view = menu.findItem(R.id.action_search).actionView as SearchView
            searchView = view
            view.queryHint = view.resources.getString(R.string.search)
            view.setSearchableInfo(searchManager.getSearchableInfo(componentName))
            // Losing focus with an empty query acts like back, which collapses the search view.
            view.setOnQueryTextFocusChangeListener { _, hasFocus ->
                if (!hasFocus && view.query.toString().isEmpty()) {
                    onBackPressed()
                }
            }
            // Setup listeners to process text and let the view handle manual clearing.
            view.setOnQueryTextListener(this)
            view.setOnCloseListener(this)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.select_download -> {
                startSelectionMode()
                return true
            }
            R.id.delete_all_download -> {
                showDeleteAllDialog()
                return true
            }
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun showDeleteAllDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.dialog_title_delete_all_downloads) // Set dialog title
            .setPositiveButton(
                R.string.dialog_delete
            ) { dialog, _ -> deleteAllItems(dialog) }
            .setNegativeButton(R.string.awsdk_dialog_cancel, null).create().show()
    }

    private fun deleteAllItems(dialog: DialogInterface) {
        dialog.dismiss()
        // Phones clear the list only after the reveal animation ends; tablets clear at once.
        if (!BrowserUtils.isTablet(applicationContext)) {
            playRevealAnimation()
        } else {
            viewModel.clearDownloads()
            updateSearchMenu()
        }
    }

    /**
     * Plays a circular reveal animation over the download list and
     * clears the downloads when it ends.
     */
    private fun playRevealAnimation() {
        // Each row model is flagged to animate its background and the bound rows are redrawn
        // before the list itself is animated.
        viewModel.displayItems.value?.forEachIndexed { index, downloadItem ->
            downloadItem.animateBackground = true
            refreshItem(index, downloadItem)
        }
        binding.downloadItemList.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.browser_accent_color
            )
        )
        // The circle is centred on the list's top-right corner. The start radius (width + height)
        // × 1.414 is always larger than the diagonal; for 1080 × 1920 it is 4242 against about
        // 2203. Going from that radius down to 0 hides the whole list.
        val cx = binding.downloadItemList.width
        val cy = 0
        val finalRadius = (binding.downloadItemList.width + binding.downloadItemList.height) * 1.414
        val anim = ViewAnimationUtils.createCircularReveal(
            binding.downloadItemList,
            cx,
            cy,
            finalRadius.toFloat(),
            0f
        )
        anim.duration = 1000
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Once the list is hidden, its background is reset, it is set to GONE and the data
                // is cleared.
                binding.downloadItemList.setBackgroundColor(
                    ContextCompat.getColor(
                        this@DownloadActivity,
                        R.color.awsdk_white
                    )
                )
                binding.downloadItemList.visibility = View.GONE
                viewModel.clearDownloads()
                updateSearchMenu()
            }
        })
        anim.start()
    }

    private fun confirmRemoveItem(position: Int, dialog: DialogInterface) {
        removeItemAt(position)
        dialog.dismiss()
    }

    private fun removeItemAt(position: Int) {
        // The stored record is removed before the row; if the position has no date, neither is
        // touched.
        val date = viewModel.getDownloadDate(position)
        date?.run {
            viewModel.removeDownloadRecord(date)
            viewModel.removeDownload(position)
        }
    }

    private fun updateSearchMenu() {
        // The menu is rebuilt only when search is absent or collapsed, so an open search view
        // keeps its query.
        if (searchView == null || searchView!!.isIconified) invalidateOptionsMenu()
    }

    private fun confirmRemoveAll(dialog: DialogInterface) {
        // Records whose files are missing are dropped, then the list is reloaded and the menu
        // rebuilt.
        DownloadUtility.removeMissingDownloads()
        viewModel.refreshDownloadList(true)
        updateSearchMenu()
        dialog.dismiss()
    }

    private fun showDeleteDialog(date: Date, item: DownloadItem, position: Int) {
        val onRemoveListener = DialogInterface.OnClickListener { dialog, _ -> removeItem(date, item, position, dialog) }
        // Kept in deleteDialog so onProgress can dismiss it if the download finishes while it is
        // open.
        deleteDialog =
            AlertDialog.Builder(this)
                .setTitle(R.string.cancel_download)
                .setPositiveButton(R.string.awsdk_dialog_yes, onRemoveListener)
                .setNegativeButton(R.string.awsdk_dialog_no, null)
                .create()
        deleteDialog?.show()
    }

    private fun removeItem(date: Date, item: DownloadItem, i: Int, dialog: DialogInterface) {
        dialog.dismiss()
        // The view model is given the date, item and position together to delete the download.
        viewModel.deleteDownload(date, item, i)
    }

    override fun onItemMenuClick(view: View, position: Int) {
        val date = viewModel.getDownloadDate(position)
        if (date != null) {
            // Opens the cancel-download dialog for the item fetched from DownloadStore by the
            // row's date.
            showDeleteDialog(date, DownloadStore.getInstance().getItem(date), position)
        }
    }

    /**
     * Switches the view model into selection mode when the action bar opens and back out when it
     * closes. The binding is rebound each time so the layout picks up the new flag. Returning
     * false from the prepare and click methods means the menu is never updated and no action item
     * is handled here.
     */
    inner class ActionModeCallback : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            viewModel.selectionMode = true
            viewModel.applySelectionMode()
            binding.setViewModel(viewModel)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            actionMode = null
            viewModel.selectionMode = false
            viewModel.applySelectionMode()
            binding.setViewModel(viewModel)
            // The selection is emptied after selection mode is turned off, so the next action mode
            // starts with nothing selected.
            viewModel.selectedItems.clear()
        }
    }

    fun onEmailActionClicked(v: View) {
        if (viewModel.selectedItems.isNotEmpty()) {
            DownloadUtility.shareDownloads(viewModel.selectedItems, this)
            // Finishing the action mode triggers onDestroyActionMode, which empties selectedItems.
            actionMode?.finish()
        }
    }

    fun onDeleteActionClicked(v: View) {
        if (viewModel.selectedItems.isNotEmpty()) {
            val confirmedListener = DialogInterface.OnClickListener { dialog, _ -> deleteSelectedItems(dialog) }
            // Deletion happens only after the user confirms in the dialog built by
            // DownloadUtility.
            DownloadUtility.confirmDeleteDownloads(this, viewModel.selectedItems.size, confirmedListener)
        }
    }

    private fun deleteSelectedItems(dialog: DialogInterface) {
        // Every selected record is removed by its timestamp, then the list is reloaded once and
        // the action mode ended.
        for (item in viewModel.selectedItems) {
            viewModel.removeDownloadRecord(Date(item.timestamp))
        }
        viewModel.refreshDownloadList(true)
        updateSearchMenu()
        actionMode?.finish()
    }

    private fun openFile(
        item: DownloadItem,
        accessDate: Date,
        removeListener: DialogInterface.OnClickListener?,
        removeAllListener: DialogInterface.OnClickListener?
    ) {
        var downloadedFile = File(item.filePath)
        // When ensureFileExists returns false, no progress dialog is shown and nothing is opened.
        if (!DownloadUtility.ensureFileExists(item, removeListener, removeAllListener, this)) return
        showProgress(item.fileName)
        val flow = WebAnalyticsFlow.FILE_OPENED_FROM_DOWNLOAD_FOLDER
        // Event 0 is tracked when opening starts and event 2 when no app can handle the file.
        WebAnalyticsTracker.track(0, flow)
        val pm =
            packageManager
        downloadedFile = FileUtils2.rename(downloadedFile, item.fileName)
        val intent =
            DownloadUtility.createOpenFileIntent(downloadedFile.path, this)
        val list = pm.queryIntentActivities(intent, 0)
        // The open is abandoned only when no activity resolves the intent and the path is not a
        // PDF; a PDF goes on even with no resolver.
        if (list.isEmpty() && !PdfChecker.isPdfMime(downloadedFile.path)) {
            showProgress(null)
            WebAnalyticsTracker.track(2, flow)
            FileUtils2.rename(downloadedFile, item.obfuscatedName)
            IntentResolver.showGenericErrorDialog(this)
            return
        }
        // Copying and refreshing run on the IO dispatcher; hiding the dialog, opening the copy and
        // renaming back run afterwards on the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val localFile = DownloadUtility.copyToFilesDir(downloadedFile, this@DownloadActivity)
            DownloadUtility.refreshDownloadItem(accessDate)
            lifecycleScope.launch(Dispatchers.Main) {
                showProgress(null)
                DownloadUtility.openFile(localFile, this@DownloadActivity)
                FileUtils2.rename(downloadedFile, item.obfuscatedName)
            }
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Unregistered again here as well as in onPause.
        WeakCallbackHolder.INSTANCE.setListener(null)
    }

    // Callback
    override fun onProgress(downloadId: Long, progress: Int) {
        // updateDownloadStatus returns the row position, or -1 when the download is not in the
        // list, in which case nothing is redrawn.
        val position = viewModel.updateDownloadStatus(downloadId, progress)
        if (position != -1) {
            // At 100 the download has finished, so any open cancel dialog is dismissed.
            if (progress == 100 && deleteDialog != null) {
                deleteDialog?.dismiss()
            }
            viewModel.updateProgress(position, progress)?.run { refreshItem(position, this) }
        }
    }

    fun showProgress(fileName: String?) {
        // Any earlier dialog is dismissed first, so at most one is ever shown; passing null only
        // hides it.
        progressDialog?.dismiss()
        if (fileName == null) {
            progressDialog = null
            return
        }
        progressDialog =
            ProgressDialog(this).apply {
                isIndeterminate = true
                setMessage(fileName)
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                show()
            }
    }
}
