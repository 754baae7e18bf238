/*
 * Shares files kept in the tmpImages folder of the app cache directory through a FileProvider.
 * Callers create a File with getTempFile and a content URI with toShareUri. Reads of that URI go
 * from openFile to openReadDescriptor, which rebuilds the path from the URI's last segment, keeps
 * it inside tmpImages, schedules FileCleanService and opens the file read-only.
 */
package com.lanrilor.browser.fileshare.provider

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.core.content.FileProvider
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import app.state.AppState
import com.lanrilor.browser.fileshare.service.FileCleanService
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class FileChooserContentProvider : FileProvider() {

    companion object {

        private val logTag = LogTagBuilder.tagFor("FileChooserContentProvider")

        @JvmStatic
        fun getTempFile(fileToShare: String): File {
            // Creates tmpImages on first use; the returned file itself is not created.
            val cacheRoot = File(AppState.getInstance().context.cacheDir.toString() + File.separator + "tmpImages" + File.separator)
            if (!cacheRoot.exists()) {
                cacheRoot.mkdirs()
            }
            return File(cacheRoot, fileToShare)
        }

        fun toShareUri(context: Context, file: File): Uri {
            return FileProvider.getUriForFile(context, context.packageName + ".filechooserprovider", file)
        }

        private fun buildImagePath(uri: Uri): String {
            // Only the last path segment is kept, so a URI ending in img_1.png maps to
            // cacheDir/tmpImages/img_1.png.
            return AppState.getInstance().context.cacheDir.toString() + File.separator + "tmpImages" + File.separator + uri.lastPathSegment
        }

        val tempDir: File
            get() {
                return File(AppState.getInstance().context.cacheDir, File.separator + "tmpImages")
            }
    }

    @Throws(IOException::class)
    private fun openReadDescriptor(uri: Uri): ParcelFileDescriptor {
        try {
            val path = buildImagePath(uri)
            val baseDir = File(AppState.getInstance().context.cacheDir, "tmpImages").canonicalFile
            val destined = File(path).canonicalFile
            // Both paths are canonical, so a name that resolves outside tmpImages through .. or a
            // link is refused. The added separator also rejects a sibling folder such as
            // tmpImages2.
            if (!destined.path.startsWith(baseDir.path + File.separator)) {
                throw FileNotFoundException("file is outside of the image folder")
            }
            // Each read schedules the cleanup job again, so old img_ files are deleted a minute or
            // more later.
            FileCleanService.scheduleCleanup(AppState.getInstance().context)
            return ParcelFileDescriptor.open(destined, ParcelFileDescriptor.MODE_READ_ONLY)
        } catch (ex: Exception) {
            throw IOException("could not open for read", ex)
        }
    }

    @Throws(FileNotFoundException::class)
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        try {
            if ("w" == mode) {
                return super.openFile(uri, mode)
            } else if ("r" == mode) {
                return openReadDescriptor(uri)
            }
            return null
        } catch (error: Exception) {
            Logger2.logErrorWithThrowable(logTag, "OpenFile - not found exception ", error)
            throw FileNotFoundException()
        }

    }
}
