/*
 * Maps MIME types to file extensions and list icons, picks unused names for new downloads, opens
 * and shares downloaded files, cancels running downloads and works out retention cutoffs. Icons
 * sit in a map filled once by init and only read afterwards. getUniqueFile reserves names in the
 * shared DownloadFileNameMap, so later calls see them as taken, and hands renaming to
 * generateFileName and the buildNumbered helpers. createOpenFileIntent builds the VIEW intent that
 * openFile and autoOpenDownload send to an approved handler, the in-app PDF viewer or any app, in
 * that order, as the mode checks allow. Sharing goes through a second FileProvider authority to
 * one fixed mail package.
 */
package com.lanrilor.browser.config.download

import android.app.Activity
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils
import android.webkit.MimeTypeMap
import android.widget.Toast

import androidx.core.content.FileProvider

import com.lanrilor.browser.AWBrowserDownloadService
import com.lanrilor.browser.LanriLorBrowserApp
import com.lanrilor.browser.R
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow
import com.lanrilor.browser.config.ConfigurationManager
import com.lanrilor.browser.ui.activities.pdf.BasePdfActivity
import com.lanrilor.browser.ui.activities.pdf.PdfViewerActivity
import com.lanrilor.login.SDKBaseActivity

import app.state.AppState

import analytics.WebAnalyticsTracker

import app.browser.settings.BrowserSetting
import app.browser.settings.BrowserSetting2

import app.browser.util2.EncryptedFileStore
import app.browser.util2.IntentResolver
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2

import app.download.DownloadStore

import app.pdf6.PdfChecker

import app.serial.FileUtils2

import org.apache.commons.lang3.StringUtils

import java.io.File
import java.net.URLEncoder
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Utility methods for downloads: MIME type and icon mapping, unique file naming,
 * opening, sharing, cancelling and retention of downloaded files.
 */
@Suppress("TooManyFunctions")
object DownloadUtility {

    private val TAG = LogTagBuilder.tagFor("DownloadUtility")

    /**
     * Keys are exact, case-sensitive MIME strings. Only init writes here, through
     * registerMimeIcon, and only getMimeIconRes reads.
     */
    private val mimeIcons = HashMap<String, Int>()



    /**
     * Runs once, when the object is first used. registerMimeIcon keeps the first icon given for a
     * key, so if a key is listed twice, the earlier line wins.
     */
    init {
        registerMimeIcon("application/pdf", R.drawable.ic_content_pdf)
        registerMimeIcon("text/comma-separated-values", R.drawable.ic_content_csv)
        registerMimeIcon("text/csv", R.drawable.ic_content_csv)
        registerMimeIcon("application/epub+zip", R.drawable.ic_content_epub)
        registerMimeIcon("application/msword", R.drawable.ic_content_word)
        registerMimeIcon("application/vnd.openxmlformats-officedocument.wordprocessingml.document", R.drawable.ic_content_word)
        registerMimeIcon("application/vnd.openxmlformats-officedocument.wordprocessingml.template", R.drawable.ic_content_word)
        registerMimeIcon("application/vnd.ms-excel", R.drawable.ic_content_excel)
        registerMimeIcon("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", R.drawable.ic_content_excel)
        registerMimeIcon("application/vnd.openxmlformats-officedocument.spreadsheetml.template", R.drawable.ic_content_excel)
        registerMimeIcon("application/vnd.oasis.opendocument.image", R.drawable.ic_content_photoshop)
        registerMimeIcon("application/x-apple-diskimage", R.drawable.ic_content_photoshop)
        registerMimeIcon("application/x-iso9660-image", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/x-ms-bmp", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/bmp", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/gif", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/x-icon", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/ico", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/ief", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/jpeg", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/pcx", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/png", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/svg+xml", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/tiff", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/vnd.djvu", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/vnd.wap.wbmp", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/webp", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/x-cmu-raster", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/x-coreldraw", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/x-coreldrawpattern", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/x-coreldrawtemplate", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/x-corelphotopaint", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/x-jg", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/x-jng", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/x-photoshop", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/x-portable-anymap", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/x-portable-bitmap", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/x-portable-graymap", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/x-portable-pixmap", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/x-rgb", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/x-xbitmap", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/x-xpixmap", R.drawable.ic_content_photoshop)
        registerMimeIcon("image/x-xwindowdump", R.drawable.ic_content_photoshop)
        registerMimeIcon("application/x-chat", R.drawable.ic_content_photoshop)
        registerMimeIcon("message/rfc822", R.drawable.ic_content_photoshop)
        registerMimeIcon("text/html", R.drawable.ic_content_photoshop)
        registerMimeIcon("application/vnd.openxmlformats-officedocument.presentationml.presentation", R.drawable.ic_content_powerpoint)
        registerMimeIcon("application/vnd.ms-powerpoint", R.drawable.ic_content_powerpoint)
        registerMimeIcon("text/plain", R.drawable.doc_icon_text)
        registerMimeIcon("video/3gpp", R.drawable.ic_content_videos)
        registerMimeIcon("video/3gpp2", R.drawable.ic_content_videos)
        registerMimeIcon("video/avi", R.drawable.ic_content_videos)
        registerMimeIcon("video/dl", R.drawable.ic_content_videos)
        registerMimeIcon("video/dv", R.drawable.ic_content_videos)
        registerMimeIcon("video/fli", R.drawable.ic_content_videos)
        registerMimeIcon("video/m4v", R.drawable.ic_content_videos)
        registerMimeIcon("video/mp2ts", R.drawable.ic_content_videos)
        registerMimeIcon("video/mp4", R.drawable.ic_content_videos)
        registerMimeIcon("video/mpeg", R.drawable.ic_content_videos)
        registerMimeIcon("video/quicktime", R.drawable.ic_content_videos)
        registerMimeIcon("video/vnd.mpegurl", R.drawable.ic_content_videos)
        registerMimeIcon("video/webm", R.drawable.ic_content_videos)
        registerMimeIcon("video/x-la-asf", R.drawable.ic_content_videos)
        registerMimeIcon("video/x-matroska", R.drawable.ic_content_videos)
        registerMimeIcon("video/x-mng", R.drawable.ic_content_videos)
        registerMimeIcon("video/x-ms-asf", R.drawable.ic_content_videos)
        registerMimeIcon("video/x-ms-wm", R.drawable.ic_content_videos)
        registerMimeIcon("video/x-ms-wmv", R.drawable.ic_content_videos)
        registerMimeIcon("video/x-ms-wmx", R.drawable.ic_content_videos)
        registerMimeIcon("video/x-ms-wvx", R.drawable.ic_content_videos)
        registerMimeIcon("video/x-sgi-movie", R.drawable.ic_content_videos)
        registerMimeIcon("video/x-webex", R.drawable.ic_content_videos)
        registerMimeIcon("audio/x-wav", R.drawable.doc_icon_wave)
        registerMimeIcon("audio/3gpp", R.drawable.doc_icon_wave)
        registerMimeIcon("audio/aac", R.drawable.doc_icon_wave)
        registerMimeIcon("audio/aac-adts", R.drawable.doc_icon_wave)
        registerMimeIcon("audio/amr", R.drawable.doc_icon_wave)
        registerMimeIcon("audio/amr-wb", R.drawable.doc_icon_wave)
        registerMimeIcon("audio/basic", R.drawable.doc_icon_wave)
        registerMimeIcon("audio/flac", R.drawable.doc_icon_wave)
        registerMimeIcon("audio/imelody", R.drawable.doc_icon_wave)
        registerMimeIcon("audio/midi", R.drawable.doc_icon_wave)
        registerMimeIcon("audio/mobile-xmf", R.drawable.doc_icon_wave)
        registerMimeIcon("audio/mpeg", R.drawable.doc_icon_wave)
        registerMimeIcon("audio/mpegurl", R.drawable.doc_icon_wave)
        registerMimeIcon("audio/prs.sid", R.drawable.doc_icon_wave)
        registerMimeIcon("audio/x-aiff", R.drawable.doc_icon_wave)
        registerMimeIcon("audio/x-gsm", R.drawable.doc_icon_wave)
        registerMimeIcon("audio/x-matroska", R.drawable.doc_icon_wave)
        registerMimeIcon("audio/x-mpegurl", R.drawable.doc_icon_wave)
        registerMimeIcon("audio/x-ms-wma", R.drawable.doc_icon_wave)
        registerMimeIcon("audio/x-ms-wax", R.drawable.doc_icon_wave)
        registerMimeIcon("audio/x-pn-realaudio", R.drawable.doc_icon_wave)
        registerMimeIcon("audio/x-realaudio", R.drawable.doc_icon_wave)
        registerMimeIcon("audio/x-scpls", R.drawable.doc_icon_wave)
        registerMimeIcon("audio/x-sd2", R.drawable.doc_icon_wave)
        registerMimeIcon("text/xml", R.drawable.ic_content_xml)
        registerMimeIcon("application/zip", R.drawable.ic_content_zip)
        registerMimeIcon("application/rar", R.drawable.ic_content_zip)
        registerMimeIcon("application/x-7z-compressed", R.drawable.ic_content_zip)
    }

    // ----- MIME type resolution -----

    @JvmStatic
    fun getMimeTypeFromUrl(url: String): String? {
        // The platform parser returns an empty string for URLs it cannot read. For example,
        // report's.pdf can come back empty because of the apostrophe. The retry strips ' and ! and
        // percent-encodes the rest, which gives reports.pdf and then pdf. The last try
        // form-encodes the whole URL.
        var ext = MimeTypeMap.getFileExtensionFromUrl(url)
        if (ext == null || ext.isEmpty()) {
            ext = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(url.replace("'", "").replace("!", "")))
            if (ext == null || ext.isEmpty()) {
                ext = MimeTypeMap.getFileExtensionFromUrl(URLEncoder.encode(url, "UTF-8"))
            }
        }
        if (ext != null) {
            // Lowercasing with Locale.US lets "PDF" match the platform table. An extension the
            // table does not know, or an empty one left after all three tries, gives null.
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.lowercase(Locale.US))
        }
        return null
    }

    /**
     * Reads the type from a data URL. "data:image/png;base64,..." gives "image/png" from the text
     * between ':' and ';'. With no ';', as in "data:text/plain,hi", the first lookup is null and
     * the text between ':' and ',' gives "text/plain". If neither pair is found, the result is
     * null.
     */
    @JvmStatic
    fun parseMimeType(url: String): String? {
        val mime = StringUtils.substringBetween(url, ":", ";")
        return if (TextUtils.isEmpty(mime)) {
            StringUtils.substringBetween(url, ":", ",")
        } else mime
    }

    @JvmStatic
    fun getExtensionFromMime(mimeType: String?): String? {
        // Uses the default "bin", so a null or unknown type yields "bin" rather than null.
        return resolveExtension(mimeType)
    }

    /**
     * Resolve extension from MIME with CSV fallback.
     */
    @JvmStatic
    fun resolveExtension(mimeType: String?, defaultExt: String? = "bin"): String? {
        if (mimeType != null) {
            val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType.lowercase(Locale.US))
            if (!ext.isNullOrBlank()) {
                return ext
            }
            // text/csv fallback when the platform has no extension for it
            if ("text/csv".equals(mimeType, ignoreCase = true)) {
                return "csv"
            }
        }
        // Reached for a null type, or one the platform cannot map that is not text/csv. It is null
        // only if the caller passes null as defaultExt.
        return defaultExt
    }

    @JvmStatic
    fun getUniqueFile(dir: File, fileName: String): File {
        var name = fileName
        // Only the name map is consulted here, not the disk. A non-empty entry means the name is
        // taken. With "a.pdf" and "a-1.pdf" both recorded, the loop moves a.pdf to a-1.pdf and
        // then to a-2.pdf, which it returns.
        while (true) {
            val candidate = File(dir, name)
            val cached = DownloadFileNameMap.getInstance().get(candidate.name)
            if (cached.isNullOrEmpty()) {
                break
            }
            name = generateFileName(name)
        }
        val result = File(dir, name)
        // Records the chosen name with a non-empty placeholder, so the next call treats it as
        // taken even before any file exists.
        DownloadFileNameMap.getInstance().put(name, "DUMMY")
        return result
    }

    /**
     * Splits on every dot: the last piece becomes the extension and the rest the base. "a.b.pdf"
     * gives base "a.b" and extension "pdf", and buildNumberedName turns that into "a.b-1.pdf".
     * "file." splits into "file" and an empty extension, and because the name held a dot, the
     * result is "file-1.".
     */
    fun generateFileName(name: String?): String {
        if (name.isNullOrEmpty()) return "awbdownload"
        val parts = name.split("\\.".toRegex()).toTypedArray()
        if (parts.isEmpty()) return "awbdownload"
        val ext: String
        val base: String
        // With no dot, the whole name is the base and the result carries no extension; "readme"
        // becomes "readme-1".
        if (parts.size == 1) {
            ext = ""
            base = parts[0]
        } else {
            ext = parts[parts.size - 1]
            base = joinAllButLast(parts)
        }
        return buildNumberedName(base, name, ext)
    }

    /**
     * Rejoins every piece but the last with dots, but adds no dot before an empty piece.
     * ".hidden.txt" gives ".hidden", while "a..b" gives base "a" with extension "b", so the
     * doubled dot is lost.
     */
    private fun joinAllButLast(parts: Array<String>): String {
        var result = ""
        for (i in 0 until parts.size - 1) {
            val sep = if (i == 0 || parts[i] == "") "" else "."
            result += sep + parts[i]
        }
        return result
    }

    // ----- Icon mapping -----

    @JvmStatic
    fun getMimeIconRes(mimeType: String?): Int {
        // Null, empty or unregistered types, including differently cased ones such as "IMAGE/PNG",
        // fall through to the unknown-document icon.
        if (!mimeType.isNullOrEmpty()) {
            mimeIcons[mimeType]?.let { return it }
        }
        return R.drawable.doc_icon_unknown
    }

    // ----- Open file -----

    @JvmStatic
    fun openFile(file: File, context: Context) {
        // canHandleIntent is true only in restricted mode with an approved handler, so the
        // branches run in this order. First, an approved handler in restricted mode. Next, the
        // in-app PDF viewer for a PDF when no PDF screen is current. Next, a plain launch outside
        // restricted mode, which can throw ActivityNotFoundException. Last, an error dialog.
        try {
            val openIntent = createOpenFileIntent(file.path, context)
            val canHandle = canHandleIntent(context, openIntent)

            if (canHandle) {
                IntentResolver.startActivityResolved(context, openIntent, 1)
            } else if (isPdfViewerNeeded(file.path)) {
                context.startActivity(PdfViewerActivity.createIntent(context, file.path))
            } else if (!isRestrictedMode()) {
                context.startActivity(openIntent)
            } else {
                Logger2.logInfo(TAG, "No suitable app found to open this file")
                WebAnalyticsTracker.track(2,
                        WebAnalyticsFlow.FILE_OPENED_FROM_DOWNLOAD_FOLDER)
                IntentResolver.showErrorDialog(context, R.string.view_application_error_message)
                // Returning here skips the success tracking below. The failure is tracked just
                // above instead.
                return
            }
            // Reached after any of the three launch branches. Both failure paths track with 2
            // instead.
            WebAnalyticsTracker.track(1,
                    WebAnalyticsFlow.FILE_OPENED_FROM_DOWNLOAD_FOLDER)
        } catch (e: ActivityNotFoundException) {
            Logger2.logErrorWithThrowable(TAG, "No suitable app found to open this file", e)
            WebAnalyticsTracker.track(2,
                    WebAnalyticsFlow.FILE_OPENED_FROM_DOWNLOAD_FOLDER)
            IntentResolver.showGenericErrorDialog(context)
        }
    }

    /**
     * Kiosk mode never auto-opens. Otherwise, work is done only when the current activity is a
     * foreground SDKBaseActivity. If not, the method does nothing.
     */
    @JvmStatic
    @Suppress("NestedBlockDepth", "UseCheckOrError")
    fun autoOpenDownload(filePath: String, fileName: String, context: Context) {
        if (BrowserSetting2.SecurityModeSetting.isKioskMode) {
            Logger2.logDebug(TAG, "Do not open download in kiosk mode. Kiosk Pdf Viewer will update with the download")
            return
        }
        Logger2.logDebug(TAG, "openDownloadAutomatically")
        val activity = LanriLorBrowserApp.getInstance().getCurrentActivity()
        if (activity != null && activity is SDKBaseActivity && activity.isInForeground()) {
            val encryptedFile = FileUtils2.rename(File(filePath), fileName)
            val decryptedFile = File(AppState.getInstance().getContext().filesDir, fileName)
            // The intent targets the plaintext copy in filesDir. It is built before decryption
            // writes that copy, and building only needs the path.
            val openIntent = createOpenFileIntent(decryptedFile.path, context)
            val resolveList = context.packageManager.queryIntentActivities(openIntent, 0)

            // Auto-opening goes ahead if either the user setting or the content-app configuration
            // allows it. With only the configuration on, the external-viewer and any-app branches
            // stay false, since both need the user setting.
            if ((BrowserSetting.AutoOpenDownload.value as Boolean) || ConfigurationManager.getInstance().isAutoOpenInContent()) {
                EncryptedFileStore.decryptFileToOutput(fileName, decryptedFile)
                try {
                    // The first match wins: content locker, then an approved external viewer, then
                    // the in-app PDF viewer, then any resolving app. If none match, nothing is
                    // opened.
                    when {
                        hasContentLockerActivity(resolveList) ->
                            context.startActivity(openIntent.setPackage("com.lanrilor.contentlocker"))
                        hasExternalViewer(resolveList, context, openIntent) -> {
                            // The resolved launch and the PDF viewer are posted to the activity's
                            // UI thread, while the other two branches start directly from the
                            // calling thread.
                            activity.runOnUiThread { startActivityOnUi(activity, openIntent) }
                        }
                        isPdfViewerNeeded(decryptedFile.path) -> {
                            activity.runOnUiThread { openPdfOnUi(activity, context, decryptedFile) }
                        }
                        hasLaunchableApp(resolveList) -> {
                            context.startActivity(openIntent)
                        }
                    }
                } catch (e: Exception) {
                    Logger2.logErrorWithThrowable(TAG, "No suitable app found to auto open this file", e)
                }
            }
            // Takes the last path segment of the original path. With no '/', lastIndexOf gives -1,
            // so the whole path is used.
            val newName = filePath.substring(filePath.lastIndexOf('/') + 1)
            FileUtils2.rename(encryptedFile, newName)
        }
    }

    private fun startActivityOnUi(activity: Activity, intent: Intent) {
        IntentResolver.startActivityResolved(activity, intent, 1)
    }

    private fun openPdfOnUi(activity: Activity, context: Context, file: File) {
        activity.startActivity(PdfViewerActivity.createIntent(context, file.path))
    }

    /**
     * The MIME type comes from the path's extension and may be null, in which case the intent
     * carries no type.
     */
    @JvmStatic
    fun createOpenFileIntent(path: String, context: Context): Intent {
        val intent = Intent()
        val mimeType = getMimeTypeFromUrl(path)
        intent.setAction("android.intent.action.VIEW")
        val file = File(path)
        // FileProvider throws IllegalArgumentException for a file outside the paths configured for
        // this authority.
        intent.setDataAndType(FileProvider.getUriForFile(context, FILE_PROVIDER, file), mimeType)
        // Makes the file readable by all users, not just the owner. The returned flag is only
        // logged.
        Logger2.logVerbose(TAG, "File readable result %b", file.setReadable(true, false))
        // NEW_TASK lets a non-activity context start the viewer. GRANT_READ_URI_PERMISSION gives
        // the receiving app read access to the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return intent
    }

    // ----- Cancel download -----

    @JvmStatic
    fun cancelDownload(item: DownloadItem, context: Context) {
        val intent = Intent(context, AWBrowserDownloadService::class.java)
        intent.putExtra("file_name", item.fileName)
        intent.putExtra("notification_id", item.notificationId)
        // PendingIntents with the same request code and equal intents are reused, and extras do
        // not count toward equality. A millisecond-based code truncated to Int keeps each cancel
        // request separate, so its own file_name and notification_id reach the service.
        val pending = PendingIntent.getService(context, System.currentTimeMillis().toInt(),
                intent, PendingIntent.FLAG_IMMUTABLE)
        try {
            Logger2.logDebug(TAG, "Cancelling download.")
            pending.send()
        } catch (e: PendingIntent.CanceledException) {
            Logger2.logErrorWithThrowable(TAG, "Error while cancelling download.", e)
        }
    }

    // ----- Verify file exists -----

    @JvmStatic
    @Suppress("UseCheckOrError")
    fun ensureFileExists(item: DownloadItem, removeListener: DialogInterface.OnClickListener?,
                         removeAllListener: DialogInterface.OnClickListener?, context: Context): Boolean {
        val path = item.filePath
        // Returns false right away, without waiting for the user. The listeners decide later
        // whether to remove this item or all missing ones.
        if (!File(path).exists()) {
            AlertDialog.Builder(context)
                    .setTitle(R.string.title_file_not_found)
                    .setMessage(R.string.remove_all_non_existed_file)
                    .setPositiveButton(R.string.dialog_remove, removeListener)
                    .setNegativeButton(R.string.dialog_remove_all, removeAllListener)
                    .create().show()
            return false
        }
        return true
    }

    // ----- Remove missing downloads -----

    @JvmStatic
    fun removeMissingDownloads() {
        val store = DownloadStore.getInstance()
        // Entries are keyed by their Date. Each entry whose file path no longer exists is removed
        // together with its stored file.
        for (date in store.getSortedDates()) {
            val item = store.getItem(date)
            val path = item.filePath
            if (!File(path).exists()) {
                store.removeDownloadAndFile(date)
            }
        }
    }

    // ----- Share single download -----

    @JvmStatic
    fun shareDownload(item: DownloadItem, removeListener: DialogInterface.OnClickListener?,
                      removeAllListener: DialogInterface.OnClickListener?, context: Context) {
        if (ensureFileExists(item, removeListener, removeAllListener, context)) {
            // Existence is checked on item.filePath, but the shared URI is built from
            // item.fileName under filesDir/files.
            val uri = getSecureFileUri(context, item.fileName)
            if (uri != null) {
                startShareActivity(context, createShareIntent(arrayListOf(uri)))
            }
        }
    }

    // ----- Delete downloads -----

    @JvmStatic
    fun confirmDeleteDownloads(context: Context, count: Int, listener: DialogInterface.OnClickListener) {
        // count both picks the plural form and fills its number placeholder. The cancel button has
        // no listener, so it only closes the dialog.
        val builder = AlertDialog.Builder(context)
                .setMessage(context.resources.getQuantityString(
                        R.plurals.delete_selected_download, count, count))
        builder.setPositiveButton(context.getString(R.string.dialog_delete), listener)
        builder.setNegativeButton(context.getString(R.string.awsdk_dialog_cancel), null)
        builder.show()
    }

    // ----- Share downloads -----

    @JvmStatic
    fun shareDownloads(items: List<DownloadItem>, context: Context) {
        val uris = ArrayList<Uri>()
        for (item in items) {
            // Items whose URI comes back null are skipped rather than stopping the share.
            getSecureFileUri(context, item.fileName)?.let { uris.add(it) }
        }
        // If no item produced a URI, no share intent is started.
        val finalUris: ArrayList<Uri>? = if (uris.isEmpty()) null else uris
        if (finalUris != null) {
            startShareActivity(context, createShareIntent(finalUris))
        }
    }

    // ----- Copy to files dir -----

    @JvmStatic
    fun copyToFilesDir(source: File, context: Context): File {
        // Decrypts the stored file with the same name as source into filesDir and returns the
        // destination path. Nothing here checks that decryption produced a file.
        val dir = context.filesDir
        val destination = File(dir, source.name)
        EncryptedFileStore.decryptFileToOutput(source.name, destination)
        return destination
    }

    // ----- Share intent -----

    private fun createShareIntent(uris: ArrayList<Uri>): Intent {
        val intent = Intent()
        // The multi-file action is used even for a single file. Setting the package means only
        // that one app can receive the intent.
        intent.setAction("android.intent.action.SEND_MULTIPLE")
        intent.setPackage("com.boxer.email")
        intent.setType("*/*")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        return intent
    }

    private fun startShareActivity(context: Context, intent: Intent) {
        try {
            // Any failure to start, such as the target package being absent, is logged and shown
            // as a toast instead of being thrown.
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger2.logErrorWithThrowable(TAG, "Exception while sharing: $e", e)
            Toast.makeText(context,
                    context.getString(R.string.boxer_not_configured), Toast.LENGTH_SHORT).show()
        }
    }

    private fun getSecureFileUri(context: Context, fileName: String): Uri? {
        // Resolves filesDir/files/fileName. This is a nested "files" directory, not filesDir
        // itself.
        val filesDir = File(context.filesDir, "files")
        val file = File(filesDir, fileName)
        val authority = context.packageName + SECURE_PROVIDER_SUFFIX
        // The authority is the app's package name plus SECURE_PROVIDER_SUFFIX. This is separate
        // from FILE_PROVIDER, which open intents use.
        val secureUri = FileProvider.getUriForFile(context, authority, file)
        if (secureUri == null) {
            Toast.makeText(context, context.getString(R.string.error_while_sharing),
                    Toast.LENGTH_SHORT).show()
        }
        return secureUri
    }

    // ----- Auto-open helpers -----

    private fun isRestrictedMode(): Boolean {
        // Restricted only when data-loss prevention and limiting documents to approved apps are
        // both on.
        return ConfigurationManager.getInstance().isDataLossPreventionEnabled() &&
                ConfigurationManager.getInstance().isLimitDocsToApprovedApps()
    }

    @Suppress("ComplexMethod")
    private fun hasExternalViewer(resolveList: List<ResolveInfo>?, context: Context, intent: Intent): Boolean {
        // Needs a non-empty platform resolve list and the user setting. Through canHandleIntent,
        // it also needs restricted mode with a handler reported by IntentResolver.
        return resolveList != null && resolveList.isNotEmpty() &&
                (BrowserSetting.AutoOpenDownload.value as Boolean) && canHandleIntent(context, intent)
    }

    private fun canHandleIntent(context: Context, intent: Intent): Boolean {
        // Outside restricted mode this is always false, so callers fall through to their other
        // branches.
        if (isRestrictedMode()) {
            val handlers = IntentResolver.queryHandlers(context, intent)
            return handlers != null && handlers.isNotEmpty()
        }
        return false
    }

    private fun isPdfViewerNeeded(path: String): Boolean {
        // True only for a file PdfChecker can open while the current activity is not a
        // BasePdfActivity, so it is false whenever a PDF screen is already showing.
        return if (PdfChecker.isPdfOpenable(path)) {
            LanriLorBrowserApp.getInstance().getCurrentActivity() !is BasePdfActivity
        } else false
    }

    private fun hasContentLockerActivity(resolveList: List<ResolveInfo>?): Boolean {
        if (ConfigurationManager.getInstance().isAutoOpenInContent() &&
                resolveList != null && resolveList.isNotEmpty()) {
            for (info in resolveList) {
                // The package name is compared case-insensitively against every resolved activity.
                if ("com.lanrilor.contentlocker".equals(info.activityInfo.packageName, ignoreCase = true)) {
                    return true
                }
            }
        }
        return false
    }

    private fun hasLaunchableApp(resolveList: List<ResolveInfo>?): Boolean {
        // The plain-launch counterpart of hasExternalViewer: it needs the user setting and any
        // resolving app, but only outside restricted mode.
        return (BrowserSetting.AutoOpenDownload.value as Boolean) &&
                !isRestrictedMode() && resolveList != null && resolveList.isNotEmpty()
    }

    @JvmStatic
    fun refreshDownloadItem(downloadId: Date) {
        // Reads the item, stamps its access time and writes it back under the same Date key.
        val store = DownloadStore.getInstance()
        val item = store.getItem(downloadId)
        item.updateAccessTime()
        store.updateDownload(downloadId, item)
    }

    // ----- Retention -----

    enum class DownloadFileRetentionPeriod(val value: String) {
        DAY("day"),
        WEEK("week"),
        MONTH("month"),
        ALWAYS("always");

        companion object {
            /**
             * Any unrecognised string maps to ALWAYS, for which getRetentionCutoff returns null.
             */
            fun fromValue(value: String): DownloadFileRetentionPeriod {
                return when (value) {
                    DAY.value -> DAY
                    WEEK.value -> WEEK
                    MONTH.value -> MONTH
                    ALWAYS.value -> ALWAYS
                    else -> ALWAYS
                }
            }
        }
    }

    @JvmStatic
    fun getRetentionCutoff(): Date? {
        // In kiosk mode the cutoff is the current moment, whatever the configured period.
        if (BrowserSetting2.SecurityModeSetting.isKioskMode) {
            return daysAgo(0)
        }
        // Each period subtracts whole days from now and keeps the time of day, so MONTH is 30
        // days, not a calendar month. At 10:00 on the 15th, WEEK gives 10:00 on the 8th. ALWAYS
        // gives null.
        return when (BrowserSetting.RetainDownloadsPeriod.parsedValue) {
            DownloadFileRetentionPeriod.DAY -> daysAgo(1)
            DownloadFileRetentionPeriod.WEEK -> daysAgo(7)
            DownloadFileRetentionPeriod.MONTH -> daysAgo(30)
            DownloadFileRetentionPeriod.ALWAYS -> null
        }
    }

    @JvmStatic
    fun getRetentionBannerText(context: Context): String? {
        val resID = R.string.download_file_retention_banner_text
        val period = BrowserSetting.RetainDownloadsPeriod.parsedValue
        // Fills the banner template's placeholder with the trimmed period word in the default
        // locale. ALWAYS gives null, meaning no banner.
        val `when` = when (period) {
            DownloadFileRetentionPeriod.DAY -> {
                String.format(context.getString(resID).trim(),
                        context.getString(R.string.download_file_retention_period_day).trim())
            }
            DownloadFileRetentionPeriod.WEEK -> {
                String.format(context.getString(resID).trim(),
                        context.getString(R.string.download_file_retention_period_week).trim { it <= ' ' })
            }
            DownloadFileRetentionPeriod.MONTH -> {
                String.format(context.getString(resID).trim(),
                        context.getString(R.string.download_file_retention_period_month).trim())
            }
            DownloadFileRetentionPeriod.ALWAYS -> null
        }
        return `when`
    }

    private fun daysAgo(days: Int): Date {
        val calendar = GregorianCalendar()
        calendar.setTime(Date())
        // Adding negative days rolls across month boundaries. Seven days before 3 March in a
        // non-leap year is 24 February.
        calendar.add(Calendar.DAY_OF_MONTH, -days)
        return calendar.getTime()
    }

    private fun registerMimeIcon(mimeType: String, iconRes: Int) {
        // The first registration for a key wins. Later calls with the same key are ignored.
        if (!mimeIcons.containsKey(mimeType)) {
            mimeIcons[mimeType] = iconRes
        }
    }

    private fun buildNumberedName(base: String, originalName: String, ext: String): String {
        // Splits the base on dashes. If the last piece parses as an Int, it is incremented, so
        // "report-2" with extension pdf becomes "report-3.pdf". A non-numeric or out-of-range last
        // piece, as in "my-file", gets "-1" appended instead: "my-file-1.pdf". A base with no dash
        // goes to buildDefaultName.
        val parts = base.split("-".toRegex()).toTypedArray()
        if (parts.size > 1) {
            val lastPart = parts[parts.size - 1]
            try {
                val next = Integer.parseInt(lastPart) + 1
                return buildNumberedNameFromParts(originalName, parts, next, ext)
            } catch (e: NumberFormatException) {
                var dot = ""
                // An empty extension keeps a trailing dot only if the original name had one, as
                // with "file.".
                if (ext == "") {
                    dot = if (originalName.contains(".")) "." else ""
                } else {
                    dot = ".$ext"
                }
                return "$base-1$dot"
            }
        }
        return buildDefaultName(base, originalName, ext)
    }

    private fun buildNumberedNameFromParts(originalName: String, parts: Array<String>, next: Int, ext: String): String {
        var sb = ""
        // Rejoins all but the numeric piece with dashes. "my-report-9" with extension pdf becomes
        // "my-report" plus "-10.pdf".
        for (i in 0 until parts.size - 1) {
            val sep = if (i == 0) "" else "-"
            sb += sep + parts[i]
        }
        var dot = ""
        if (ext == "") {
            dot = if (originalName.contains(".")) "." else ""
        } else {
            dot = ".$ext"
        }
        return "$sb-$next$dot"
    }

    private fun buildDefaultName(base: String, originalName: String, ext: String): String {
        // An empty base comes from names such as ".pdf", whose only piece before the extension is
        // empty. That becomes "awbdownload.pdf".
        if (base == "") return "awbdownload" + if (ext == "") "" else ".$ext"
        var dot = ""
        if (ext == "") {
            dot = if (originalName.contains(".")) "." else ""
        } else {
            dot = ".$ext"
        }
        return "$base-1$dot"
    }

    /**
     * The authority for the VIEW intents built by createOpenFileIntent.
     */
    private const val FILE_PROVIDER = "com.lanrilor.browser.fileprovider"
    /**
     * Appended to the runtime package name to form the sharing authority used by getSecureFileUri.
     */
    private const val SECURE_PROVIDER_SUFFIX = ".secureprovider"
}
