/*
 * Keeps the state of the downloads list screen: DownloadItem records loaded from DownloadStore,
 * and row models the UI observes. Every emission of `downloads` is mapped through toItemModel into
 * `displayItems`, so a position means the same entry in both lists. `downloadItems` is a separate
 * full copy, so filterDownloads can narrow `downloads` and a later search still sees every entry.
 * List-changing methods edit `downloads` in place and then call LiveDataUtils.refreshLiveData.
 * Progress and selection changes edit row models in `displayItems` directly, without a new
 * emission.
 */
package app.downloads

import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.browser.util2.AppDataCleaner
import app.browser.util2.Logger2
import app.download.DownloadStore
import app.view.LiveDataUtils
import com.lanrilor.browser.config.download.DownloadItem
import com.lanrilor.browser.config.download.DownloadUtility
import java.io.File
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch

open class DownloadListViewModel @Inject constructor(
    application: Application
) : AndroidViewModel(application) {

    /**
     * Replaced wholesale on each `downloads` emission, which drops any per-row edits made since
     * the last one.
     */
    val displayItems = MediatorLiveData<MutableList<DownloadItemDataModel>>()
    /**
     * The visible list, which may be a filtered subset of `downloadItems`.
     */
    private var downloads = MutableLiveData<MutableList<DownloadItem>>()

    private val manager: DownloadStore by lazy {
        DownloadStore.getInstance()
    }

    val downloadCount: Int
        get() = downloads.value?.size ?: 0

    val downloadDir: String
    /**
     * Unfiltered list used by searching and clearing; kept in step with `downloads` by add and
     * remove.
     */
    private var downloadItems: MutableList<DownloadItem> = mutableListOf()

    private var boxerInstalled = false
    var selectionMode = false
    var selectedItems = mutableListOf<DownloadItem>()
        private set

    /**
     * refreshDownloadList uses postValue by default, so its list is delivered asynchronously
     * rather than during init; boxerInstalled is set here as well, and toItemModel copies it into
     * each row.
     */
    init {
        // Falls back to an empty string when the utility returns null.
        downloadDir = DownloadUtility.getRetentionBannerText(getApplication()) ?: ""
        viewModelScope.launch {
            refreshDownloadList()
        }
        checkIsBoxerInstalled()
        observeDownloads()
    }

    /**
     * getPackageInfo throws when the package is absent, which the catch turns into false; if it is
     * present, the flag is true only when that package has an activity that accepts ACTION_SEND
     * for a PDF.
     */
    private fun checkIsBoxerInstalled() {
        val packageManager = getApplication<Application>().packageManager
        try {
            packageManager.getPackageInfo("com.boxer.email", PackageManager.GET_ACTIVITIES)
            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                setPackage("com.boxer.email")
                setDataAndType(Uri.EMPTY, "application/pdf")
            }
            boxerInstalled = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()
        } catch (e: Exception) {
            boxerInstalled = false
            Logger2.logErrorWithThrowable(AppSettings.getTag(), "Exception in checkIsBoxerInstalled ", e)
        }
    }

    private fun observeDownloads() {
        displayItems.addSource(downloads) { list ->
            displayItems.value = list.map { toItemModel(it) } as MutableList<DownloadItemDataModel>
        }
    }

    val isBoxerInstalled: Boolean get() = boxerInstalled

    /**
     * `id` is a list position. When progress reaches 100 and the size is known, the formatted size
     * is appended to the detail, for example "D" becomes "D • size". Returns null when no list has
     * been emitted yet.
     */
    fun updateProgress(id: Int, percent: Int): DownloadItemDataModel? {
        val item = displayItems.value?.get(id)
        if (item != null) {
            item.progress = percent
            if (percent == 100) {
                getDownloadItem(id)?.takeIf { it.fileSize > 0 }?.let {
                    item.detail = item.detail + " • " + it.getFormattedSize(getApplication())
                }
            }
        }
        // Writing into the list in place does not notify observers; the caller gets the updated
        // row to redraw itself.
        return item?.also { displayItems.value?.set(id, it) }
    }

    /**
     * Walks the store in sorted-date order and drops entries whose file is missing and whose
     * progress is -1 or lower, removing both record and file. Pass setValue = true only on the
     * main thread; the default postValue can be called from any thread.
     */
    open fun refreshDownloadList(setValue: Boolean = false) {
        val items = mutableListOf<DownloadItem>()
        if (manager.downloads != null) {
            for (eachDate in manager.sortedDates) {
                val downloadItem = manager.getItem(eachDate)
                if (!File(downloadItem.filePath).exists() && downloadItem.progress <= -1) {
                    manager.removeDownloadAndFile(eachDate)
                } else {
                    items.add(downloadItem)
                }
            }
        }

        if(setValue) {
            downloads.value = items
        } else {
            downloads.postValue(items)
        }
        // A copy, so removing from one list leaves the other intact.
        downloadItems = items.toMutableList()
    }

    /**
     * Rebuilds every row with the current selectionMode; `selected` survives only while the mode
     * is on, so turning it off clears all selections. animateBackground returns to its default.
     */
    fun applySelectionMode() {
        displayItems.value = displayItems.value?.map { item ->
            DownloadItemDataModel(
                item.fileIcon,
                item.fileName,
                item.progress,
                item.detail,
                selectionMode,
                selectionMode && item.selected,
                item.boxerAvailable
            )
        }?.toMutableList()
    }

    /**
     * Removes by position from the visible list, re-emits, then removes the equal record from the
     * full list.
     */
    fun removeDownload(id: Int): DownloadItem? {
        return downloads.value?.removeAt(id)?.also {
            LiveDataUtils.refreshLiveData(downloads)
            downloadItems.remove(it)
        }
    }

    /**
     * Case-insensitive substring match under Locale.US; empty text keeps every entry. Uses
     * setValue, so call on the main thread.
     */
    fun filterDownloads(searchText: String) {
        val filterList = mutableListOf<DownloadItem>()
        downloadItems.forEach {
            if (it.fileName.lowercase(Locale.US).contains(searchText.lowercase(Locale.US))) {
                filterList.add(it)
            }
        }

        downloads.value = filterList
    }

    /**
     * Only rows at progress -1 or 100 can be toggled; any other row returns null unchanged.
     * selectedItems is kept in step with the new flag.
     */
    fun toggleSelection(id: Int): DownloadItemDataModel? {
        val item = displayItems.value?.get(id)
                ?.takeIf { it.progress == -1 || it.progress == 100 }

        item?.let { it.selected = !it.selected }

        return item?.also {
            val downloadItem = getDownloadItem(id)
            if(it.selected && downloadItem != null) {
                selectedItems.add(downloadItem)
            } else {
                downloadItem?.let {
                    selectedItems.remove(it)
                }
            }

            displayItems.value?.set(id, it)
        }
    }

    /**
     * Inserts at the same index in both lists, so the index must be within the size of each.
     */
    fun addDownload(fileIndex: Int, item: DownloadItem) {
        downloads.value?.add(fileIndex, item)
        LiveDataUtils.refreshLiveData(downloads)
        downloadItems.add(fileIndex, item)
    }

    /**
     * A cleanupPosition of -1 skips the list removal, as clearDownloads does while it walks the
     * full list.
     */
    fun deleteDownload(date: Date, item: DownloadItem, cleanupPosition: Int) {
        DownloadUtility.cancelDownload(item, getApplication())
        deleteDownloadRecord(date)
        if (cleanupPosition > -1) {
            removeDownload(cleanupPosition)
        }
    }

    /**
     * The timestamp identifies the entry both in the visible list and in the store, as a Date key.
     * Returns the row index. It returns -1 when no row matches or the entry was removed. For
     * example, status -2 on the row at index 3 deletes the record, removes the row and returns -1.
     */
    fun updateDownloadStatus(clickedTimestamp: Long, updatedStatus: Int): Int {
        var fileIndex: Int = -1

        val date = Date(clickedTimestamp)

        downloads.value?.forEachIndexed { index, downloadItem ->
            if(fileIndex == -1 && downloadItem.timestamp == clickedTimestamp) {
                fileIndex = index
                // This only ends the current lambda call; the fileIndex == -1 check is what keeps
                // the first match.
                return@forEachIndexed
            }
        }

        if (manager.size() >= 0 && fileIndex != -1) {
            val item: DownloadItem? = manager.getItem(date)
            if (item != null) {
                // status -2 removes the download from the list
                if (updatedStatus == -2) {
                    deleteDownloadRecord(date)
                    removeDownload(fileIndex)
                    return -1
                } else {
                    item.progress = updatedStatus
                    downloads.value?.set(fileIndex, item)
                }
            }
        }

        return fileIndex
    }

    /**
     * Downloads at progress 0 to 99 are cancelled and their records deleted. All other entries
     * have the file at filePath deleted and AppDataCleaner cleanup run for their file name. The
     * lists and the store are emptied afterwards.
     */
    fun clearDownloads() {
        downloadItems.forEach {
            if (it.progress >= 0 && it.progress < 100) {
                deleteDownload(Date(it.timestamp), it, -1)
            } else {
                // delete encrypted file
                val fileName = it.filePath
                val file = File(fileName)
                if (file.exists()) {
                    val success = file.delete()
                    Logger2.logInfo(AppSettings.getTag(), "Delete encrypted download file result %b", success)
                }
                AppDataCleaner.deleteFileNamed(it.fileName)
            }
        }

        downloads.value?.clear()
        LiveDataUtils.refreshLiveData(downloads)

        downloadItems.clear()
        manager.deleteAll()
    }

    /**
     * Unlike deleteDownloadRecord, this asks the store to remove the file too.
     */
    fun removeDownloadRecord(date: Date) {
        manager.removeDownloadAndFile(date)
    }

    fun deleteDownloadRecord(date: Date) {
        manager.deleteDownload(date)
    }

    /**
     * When the MIME type is null or blank, it is derived from the file name. The detail is the
     * short date and time in the default locale, uppercased. The size is appended only when it is
     * above zero.
     */
    fun toItemModel(item: DownloadItem): DownloadItemDataModel {
        val mimeType = item.mimeType
        val mime = if (mimeType.isNullOrBlank()) {
            DownloadUtility.getMimeTypeFromUrl(item.fileName)
        } else {
            mimeType
        }
        val dateString = DateFormat.getDateTimeInstance(
            DateFormat.SHORT,
            DateFormat.SHORT,
            Locale.getDefault()
        ).format(Date(item.timestamp)).uppercase(Locale.getDefault())

        val detail = if (item.fileSize > 0) {
            dateString + " • " + item.getFormattedSize(getApplication())
        } else {
            dateString
        }

        return DownloadItemDataModel(
            fileIcon = DownloadUtility.getMimeIconRes(mime),
            fileName = item.fileName,
            progress = item.progress,
            detail = detail,
            selectionMode = selectionMode,
            boxerAvailable = boxerInstalled
        )
    }

    /**
     * Positions refer to the visible, possibly filtered list; an index out of range throws, and
     * the result is null only when no list has been emitted.
     */
    fun getDownloadItem(id: Int): DownloadItem? {
        return downloads.value?.get(id)
    }

    fun getDownloadDate(fileIndex: Int): Date? {
        return downloads.value?.get(fileIndex)?.let { downloadItem ->
            Date(downloadItem.timestamp)
        }
    }
}
