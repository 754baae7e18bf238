/*
 * Keeps favicon URLs per normalized host in a content provider whose rows hold host, faviconUrl
 * and faviconCustomUrl, alongside icon files and Glide caches. Lookups prefer the custom column
 * unless default favicons are requested, and they ignore the site column while favicon fetching is
 * disabled. Saving downloads the icon through Glide first and writes the row only if that
 * succeeds, inserting and falling back to an update by host. The clear methods remove files,
 * Glide's memory and disk caches, and provider rows. One instance comes from obtain and keeps the
 * first context passed to it.
 */
package app.browser.util2

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import app.bookmark2.BookmarkStore
import app.bookmark2.BookmarkStore2
import app.browser.cache.FaviconContract
import app.browser.settings.BrowserSetting
import app.serial.FileUtils2
import app.state.AppState
import app.viewmodel3.CoroutineDispatchers
import com.bumptech.glide.Glide
import com.bradaria.websdk.utility.BrowserSDKUrlUtility
import com.ws1.wha.R
import kotlinx.coroutines.runBlocking
import java.io.File
import javax.inject.Inject

/**
 * This class is responsible for handling favicon functionalities such as save, clear url etc.
 */
class FavIconStore private constructor(private val context: Context) {
    /**
     * Used by clearAll to move work between the main and IO threads.
     */
    @Inject
    lateinit var dispatcherProvider: CoroutineDispatchers

    /**
     * Used only by removeFavicons to apply its batch of deletes.
     */
    @Inject
    lateinit var bookmarkStoreAccessInterface: BookmarkStore2

    /**
     * Injection runs at construction, so both injected fields are set before any method is called.
     * AppState's settings component must already exist.
     */
    init {
        AppState.getInstance().settings.inject(this)
    }

    /**
     * Removes this host's icon files, then sets only faviconCustomUrl to null, so the row and any
     * site faviconUrl stay usable by getFavIconUri.
     */
    fun clearCustomFavicon(siteUrl: String) {
        val urlHost = UrlUtils.INSTANCE.normalizeUrl(siteUrl)
        val selectionArgs = arrayOf(urlHost)
        FaviconFileManager.instance.deletePreviousIcons(context, urlHost)
        val contentValues = ContentValues()
        contentValues.putNull("faviconCustomUrl")
        val res =
            context.contentResolver.update(FaviconContract.CONTENT_URI, contentValues, "host = ?", selectionArgs)
        Logger2.logDebug(TAG, "cleared custom favicon $res")
    }

    fun clearAll() {
        // Glide's clearMemory must run on the main thread and clearDiskCache on a background
        // thread, so each branch puts the steps on the right thread. Either way the caller blocks
        // until every step is done.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            /** clear favicon directory  */
            deleteFaviconDir()

            /** clear all custom favicons  */
            FaviconFileManager.instance.deleteCustomFavicons(context)
            Glide.get(context).clearMemory()
            runBlocking(dispatcherProvider.ioDispatcher) {
                Glide.get(context).clearDiskCache()
                context.contentResolver.delete(FaviconContract.CONTENT_URI, null, null)
            }
        }else{
            // Off the main thread, the file deletion and memory clear are sent to the main
            // dispatcher and waited for; the disk cache and row deletion then run on the calling
            // thread.
            runBlocking(dispatcherProvider.mainDispatcher) {
                /** clear favicon directory  */
                deleteFaviconDir()

                /** clear all custom favicons  */
                FaviconFileManager.instance.deleteCustomFavicons(context)
                Glide.get(context).clearMemory()
            }
            Glide.get(context).clearDiskCache()
            context.contentResolver.delete(FaviconContract.CONTENT_URI, null, null)
        }
    }


    fun deleteFaviconDir() {
        // The icon directory is mitano_icon under the app's external files directory;
        // FileUtils2.delete is given the whole directory.
        val baseDir = context.getExternalFilesDir(null)!!.absolutePath + "/mitano_icon/"
        FileUtils2.delete(File(baseDir))
    }

    /**
     * Applies the same preference rules as getFavIconUri but only reports whether either would
     * return a value.
     */
    fun hasFavicon(url: String, isUseDefaultFaviconEnabled: Boolean): Boolean {
        val urlHost = UrlUtils.INSTANCE.normalizeUrl(url)
        val selectionArgs = arrayOf(urlHost)
        val cursor: Cursor? = context.contentResolver.query(
            FaviconContract.CONTENT_URI,
            arrayOf("host", "faviconUrl", "faviconCustomUrl"),
            "host = ?",
            selectionArgs, null
        )
        cursor?.use {
            if (it.moveToFirst()) {
                // Column indexes follow the projection order: 1 is faviconUrl and 2 is
                // faviconCustomUrl.
                if (!isUseDefaultFaviconEnabled && it.getString(2) != null) {
                    return true
                }
                if (!isFaviconFetchDisabled() && it.getString(1) != null) {
                    return true
                }
            }
        }
        return false
    }

    fun getFavIconUri(url: String, isUseDefaultFaviconEnabled: Boolean): Uri? {
        val urlHost = UrlUtils.INSTANCE.normalizeUrl(url)
        // A blank host is rejected before querying, because no row is stored under a blank host
        // (saveFaviconUrl refuses one).
        if (urlHost.isBlank()) {
            Logger2.logError(TAG, "getFavIcon: Host is empty. Return favicon")
            return null
        }
        val selectionArgs = arrayOf(urlHost)
        val cursor: Cursor? = context.contentResolver.query(
            FaviconContract.CONTENT_URI,
            arrayOf("host", "faviconUrl", "faviconCustomUrl"),
            "host = ?",
            selectionArgs, null
        )
        cursor?.use {
            if (it.moveToFirst()) {
                // A custom icon wins only when default favicons are not requested; otherwise, or
                // when it is null, the site favicon is used, unless fetching is disabled.
                if (!isUseDefaultFaviconEnabled) {
                    val customFaviconUrl: String? = it.getString(2)
                    if (customFaviconUrl != null) {
                        Logger2.logDebug(TAG, "returning customfavicon url as  $customFaviconUrl")
                        return customFaviconUrl.toUri()
                    }
                }
                if (!isFaviconFetchDisabled()) {
                    val siteFaviconUrl: String? = it.getString(1)
                    if (siteFaviconUrl != null) {
                        return siteFaviconUrl.toUri()
                    }
                }
            }
        }
        return null
    }

    /**
     * Creates a default favicon showing the first letter of the url's bookmark name or host.
     *
     * @param url the URL of the page that needs a default favicon
     * @return the image to be dispalyed in AWB screen.
     */
    fun createDefaultIcon(url: String?): BitmapDrawable {
        val backgroundColor: Int = ThemeSelector.INSTANCE.chooseForTheme(
            context, R.color.white,
            com.lanrilor.browser.R.color.bookmark_grid_item_background_dark
        )
        // Draws on a 144x144 canvas; xPos is 72, and yPos moves the baseline down by half of
        // (descent + ascent). With ascent -100 and descent 25, yPos = 72 - (-75 / 2) = 109.5,
        // truncated to 109, which centers the glyph vertically.
        val bm = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bm)
        // Background color
        canvas.drawColor(ContextCompat.getColor(context, backgroundColor))
        // Text properties
        val pText = Paint()
        pText.color = ContextCompat.getColor(context, com.lanrilor.browser.R.color.awb_statusbar_color)
        pText.style = Paint.Style.FILL
        pText.textAlign = Paint.Align.CENTER
        pText.textSize = 108f
        // Draw text in the center of the canvas
        val xPos = canvas.width / 2
        val yPos = (canvas.height / 2.0 - (pText.descent() + pText.ascent()) / 2.0).toInt()
        val hostname = resolveHost(url)
        // An empty name leaves only the background color on the icon.
        if (hostname.isNotEmpty()) {
            canvas.drawText(hostname.first().toString().uppercase(), xPos.toFloat(), yPos.toFloat(), pText)
        }
        return BitmapDrawable(context.resources, bm)
    }

    /** Returns the bookmark name of a bookmarked url, otherwise the url's host without its prefix.  */
    fun resolveHost(url: String?): String {
        // A bookmarked url shows its bookmark name; any other url shows its normalized host passed
        // through BrowserSDKUrlUtility.removePrefix.
        return if (BookmarkStore.getSharedInstance().containsBookmark(url)) {
            BookmarkStore.getSharedInstance().getBookmarkName(url!!)
        } else {
            val host: String = UrlUtils.INSTANCE.normalizeUrl(url)
            BrowserSDKUrlUtility.removePrefix(host)
        }
    }

    /**
     * The file is first copied by FaviconFileManager under the normalized host, and the returned
     * file uri is then recorded as the custom favicon through saveFaviconUrl. The method returns
     * false only when the host is blank or the copy yields no uri.
     */
    fun saveCustomFavicon(siteUrl: String, faviconUri: Uri?): Boolean {
        val urlHost = UrlUtils.INSTANCE.normalizeUrl(siteUrl)
        if (urlHost.isBlank()) {
            Logger2.logError(TAG, "getCustomFavIcon: Host is empty. Return favicon")
            return false
        }
        val newIconUri: Uri = FaviconFileManager.instance.saveCustomFavicon(context, faviconUri, urlHost)
            ?: return false
        saveFaviconUrl(siteUrl, newIconUri.toString(), true)
        return true
    }

    /**
     * Downloads the favicon and, if that succeeds, saves its url to the db.
     * @param siteUrl the site url
     * @param iconUrl the favicon url
     * @param isCustomFavicon whether it is custom favicon or from site.
     *
     * @return true if the favicon download succeeded.
     */
    fun saveFaviconUrl(siteUrl: String, iconUrl: String, isCustomFavicon: Boolean = false): Boolean {
        // When fetching is disabled, only site favicons are refused; a custom favicon still goes
        // through the download check and the database write.
        if (isFaviconFetchDisabled()) {
            //do not call glide for downloading favicon.
            if (!isCustomFavicon) {
                return false
            }
        }
        if (siteUrl.isBlank()) {
            Logger2.logError(TAG, "saveFaviconUrl: siteUrl is empty")
            return false
        }
        if (iconUrl.isBlank()) {
            Logger2.logError(TAG, "saveFaviconUrl: iconUrl is empty")
            return false
        }
        val urlHost = UrlUtils.INSTANCE.normalizeUrl(siteUrl)
        if (urlHost.isBlank()) {
            Logger2.logError(TAG, "saveFaviconUrl: urlHost is empty")
            return false
        }
        // Only one url column is set, so an update leaves the other column of an existing row
        // untouched.
        val values = ContentValues().apply {
            put("host", urlHost)
            if (isCustomFavicon) {
                put("faviconCustomUrl", iconUrl)
            } else {
                put("faviconUrl", iconUrl)
            }
        }
        val url = iconUrl.toUri()
        // Blocks the calling thread until Glide has loaded the image or failed; runCatching turns
        // any exception, including a bad uri or a network failure, into false.
        val isSuccess: Boolean = runCatching {
            Glide.with(context)
                .asBitmap()
                .load(url)
                .submit()
                .get()
        }.isSuccess
        if (isSuccess) {
            // An insert that returns null is retried as an update of the row matching this host.
            if (context.contentResolver.insert(FaviconContract.CONTENT_URI, values) == null) {
                Logger2.logError(TAG, "Inserting into favicon database failed. Trying update")
                context.contentResolver.update(FaviconContract.CONTENT_URI, values, "host = ?", arrayOf(urlHost))
            }
        }
        Logger2.logInfo(TAG, "Favicon download result for url $iconUrl is $isSuccess")
        Logger2.logDebug(TAG, "save favicon =  $iconUrl siteurl = $siteUrl")
        return isSuccess
    }

    private fun isFaviconFetchDisabled(): Boolean {
        // Reads the setting on every call, so a change takes effect on the next lookup or save.
        val disabled: Boolean = BrowserSetting.DisableFavIconFetch.value as Boolean
        Logger2.logInfo(TAG, " disabled fav icon fetch " + disabled)
        return disabled
    }

    /**
     * Hosts are used as given, not normalized, so callers must pass the same normalized form that
     * saveFaviconUrl stores to match rows and icon files. An empty list does nothing.
     */
    fun removeFavicons(hosts: List<String>) {
        val contentProviderOperations = ArrayList<ContentProviderOperation>()
        if (hosts.isNotEmpty()) {
            for (host in hosts) {
                val operation: ContentProviderOperation = ContentProviderOperation
                    .newDelete(FaviconContract.CONTENT_URI)
                    .withSelection("host = ?", arrayOf(host))
                    .build()
                contentProviderOperations.add(operation)
                // Each host's icon files are deleted right away, before the row deletions are
                // applied as one batch.
                FaviconFileManager.instance.deletePreviousIcons(context, host)
            }
            // One applyBatch2 call carries a delete operation for every host.
            bookmarkStoreAccessInterface.applyBatch2(contentProviderOperations)
        }
    }

    companion object {
        private val TAG: String = LogTagBuilder.tagFor("FavIconStore")
        private var instance: FavIconStore? = null

        /**
         * The method is synchronized, so concurrent first calls create only one instance; the
         * context given in later calls is ignored.
         */
        @JvmStatic
        @Synchronized
        fun obtain(context: Context): FavIconStore {
            var store = instance
            if (store == null) {
                store = FavIconStore(context)
                instance = store
            }
            return store
        }
    }
}
