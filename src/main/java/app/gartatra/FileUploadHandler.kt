package app.gartatra

import android.webkit.WebView
import app.browser.BrowserView
import app.browser.util2.DynamicPermissionHandler
import com.lanrilor.browser.fileshare.provider.FileChooserContentProvider
import com.lanrilor.browser.ui.BaseActivity
import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webchromeclienthandlers.ShowFileChooserParams
import com.bradaria.websdk.webview.webchromeclienthandlers.UploadHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.WebChromeClientEvent
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult

/**
 * Used to handle file uploads through an instance of {@link UploadHandler}
 */
class FileUploadHandler(private val activity: BaseActivity, private val viewModel: BrowserView) : UploadHandler {
    /**
     * Reference to fileChooser
     */
    private val fileChooser: DynamicPermissionHandler

    /**
     * Constructor
     * To initialize the params
     */
    init {
        // The permission handler is obtained once per handler instance.
        fileChooser = DynamicPermissionHandler.getInstance(activity)
    }

    /**
     * Method to handle the event in which the File upload has to be handled.
     */
    override fun <F> handleEvent(event: WebChromeClientEvent<F>, webView: WebView): HandlerResult<Boolean> {
        val fileChooserParams: ShowFileChooserParams = event.getData() as ShowFileChooserParams
        // The first component of the params is the file path callback passed to the chooser.
        val filePathCallback = fileChooserParams.component1()
        // The name uses the current millisecond, so two requests in the same millisecond get the
        // same name.
        val fileName = "img_" + System.currentTimeMillis() + ".jpg"
        val file = FileChooserContentProvider.getTempFile(fileName)
        viewModel.startFileChooserActivity(filePathCallback, file, fileChooser, activity, null)
        // Always reported handled, so the web view's default chooser is not used.
        return HandlerResult(true, ExecutionStatus.COMPLETED)
    }

}
