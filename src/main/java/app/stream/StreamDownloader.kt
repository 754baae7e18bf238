package app.stream

import app.browser.util2.Logger2
import java.io.InputStream
import java.io.OutputStream

object StreamDownloader {

    /**
     * Copies input to output block by block, reporting (percent, previous percent, bytes so far)
     * after each block; the percent stays 0 while the total is unknown (0). Returns the bytes
     * copied, or -1 once isStopped turns true.
     */
    @JvmStatic
    fun download(
        input: InputStream,
        output: OutputStream,
        totalBytes: Int,
        tag: String,
        onProgress: (Int, Int, Int) -> Unit,
        isStopped: () -> Boolean
    ): Int {
        val buffer = ByteArray(8192)
        var count = 0
        var previous = 0
        while (true) {
            if (isStopped()) {
                Logger2.logDebug(tag, "download stopped after $count bytes")
                return -1
            }
            val read = input.read(buffer)
            if (read == -1) break
            output.write(buffer, 0, read)
            count += read
            val progress = if (totalBytes > 0) (count.toLong() * 100 / totalBytes).toInt() else 0
            onProgress(progress, previous, count)
            previous = progress
        }
        output.flush()
        return count
    }
}
