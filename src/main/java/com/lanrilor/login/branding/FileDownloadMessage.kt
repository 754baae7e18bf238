/*
 * Downloads a file from an absolute URL with a conditional GET, writes the body to a temporary
 * file beside the given name and remembers the server's Etag. The stored etag is sent as
 * If-None-Match. After a body is read, the etag is replaced by the first Etag header, or emptied
 * when there is none. getFileAndEtag returns both, so callers can keep the etag for the next
 * download.
 */
package com.lanrilor.login.branding

import android.util.Pair
import app.util.IoUtils
import com.lanrilor.core.Preconditions2
import com.lanrilor.net.HttpGetMessage
import com.lanrilor.net.ServerUrl
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

open class FileDownloadMessage(url: String, etag: String, fileName: String) :
    HttpGetMessage("") {
    open var downloadedFile: File? = null

    private val url: String
    private var etag: String
    private val fileName: String

    init {
        this.url = url
        this.etag = etag
        this.fileName = fileName
        // An empty URL fails here, before any request is built.
        Preconditions2.checkNotEmpty(url)
    }

    /**
     * With a stored etag of "abc" the headers are only If-None-Match: abc; an empty etag falls
     * back to the parent's headers.
     */
    override fun getCustomHttpHeaders(): MutableMap<String, String> {
        etag.takeIf { it.isNotEmpty() }?.let { etag: String ->
            return hashMapOf<String, String>("If-None-Match" to etag)
        } ?: return super.getCustomHttpHeaders()
    }

    override fun getServerAddress(): ServerUrl = ServerUrl.parse(url, false)

    open fun getFileAndEtag(): Pair<File?, String> = Pair.create(downloadedFile, etag)

    override fun translateServerResponse(inputStream: InputStream) {

        val etags : List<String> = getHeaderValue("Etag")
        // The body goes to the given name with _temp appended, for example logo.png becomes
        // logo.png_temp.
        val fileName = "${fileName}_temp"
        val outfile : File = File(fileName)

        // An old temp file is deleted first; if it exists and cannot be deleted, nothing is
        // written and downloadedFile keeps its previous value.
        if(!outfile.exists() || outfile.delete() ) {
            val fileOutputStream : FileOutputStream = FileOutputStream(outfile);
            try {
                IoUtils.copyLong(inputStream, fileOutputStream)
                // Set only after the whole copy succeeds, and the stream is closed even when
                // copying throws.
                downloadedFile = outfile;
            } finally {
                IoUtils.closeQuietly(fileOutputStream)
            }
        }

        // Runs whether or not the file was written.
        this.etag = if(etags.isEmpty()) "" else etags[0]
    }
}
