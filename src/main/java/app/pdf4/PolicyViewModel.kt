/*
 * Downloads a PDF from a URL into app-private storage on an IO coroutine and reports the outcome
 * through status. loadPolicy launches the work, downloadPolicy fetches and writes the file, and
 * onCleared deletes that same file, so the download lasts only as long as the ViewModel.
 */
package app.pdf4

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.web.FileUrlUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.io.InputStream

class PolicyViewModel(
    _application: Application
) : AndroidViewModel(_application) {

    private var application: Application = _application

    private val _status: MutableLiveData<LoadState> = MutableLiveData()

    val status: LiveData<LoadState>
        get() = _status

    fun saveStream(inputStream: InputStream, file: File) {
        file.outputStream().use { inputStream.copyTo(it) }
    }

    fun deletePolicyFile() {
        val file = File(application.filesDir, PDF_FILENAME)
        FileUrlUtils.INSTANCE.deleteFile(file)
    }

    /**
     * Blocks on the network call, so it must run off the main thread. A non-2xx response posts
     * Failed and returns null. Otherwise the file is returned, even when the body is null and
     * nothing was written.
     */
    fun downloadPolicy(url: String): File? {
        val request = Request.Builder().url(url).build()
        createHttpClient()
            .newCall(request)
            .execute()
            .use { resp ->
                if (!resp.isSuccessful) {
                    _status.postValue(LoadState.Failed)
                    return null
                }

                val file = File(application.filesDir, PDF_FILENAME)
                resp.body?.byteStream()?.use { body ->
                    saveStream(body, file)
                } ?: return file // early return: nothing to save

                return file
            }
    }

    fun createHttpClient(): OkHttpClient = OkHttpClient()

    fun loadPolicy(fileUrl: String) {
        // Non-PDF URLs are ignored: no coroutine starts and status gets no new value.
        if (FileUrlUtils.INSTANCE.isPdfUrl(fileUrl)) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    if (downloadPolicy(fileUrl) != null) {
                        _status.postValue(LoadState.Completed)
                    }
                } catch (e: IOException) {
                    // Catches both network errors from execute and file errors from saveStream.
                    // postValue is needed because this runs on an IO thread.
                    _status.postValue(LoadState.Failed)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        deletePolicyFile()
    }

    companion object {
        private const val PDF_FILENAME = "PrivacyPolicy.pdf"
    }
}
