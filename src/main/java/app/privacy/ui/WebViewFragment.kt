/*
 * Hosts a WebView that only follows links to hosts accepted by isVendorHost, with a toolbar, a
 * progress bar and back handling, and turns downloads into a PDF view. onCreateView reads the url
 * and header from the arguments and configures the WebView, its clients and the toolbar. It then
 * gets the PolicyViewModel and observes its status. A download in the page calls openUrl, which
 * asks the view model to load the policy. When the status becomes Completed, openPrivacyPolicyPdf
 * starts PdfViewerActivity on the file in the app's files directory. Back presses and the toolbar
 * home button both step back in the WebView history first, and pop the fragment back stack only
 * when there is no history left.
 */
package app.privacy.ui

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.annotation.RequiresApi
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.pdf4.LoadState
import app.pdf4.PolicyViewModel
import app.web.WindowInsetsPadding
import com.lanrilor.privacy.AWPrivacyIds
import com.lanrilor.privacy.AWPrivacyLayouts
import com.lanrilor.privacy.AWPrivacyStrings
import com.lanrilor.privacy.ui.activities.PdfViewerActivity
import java.io.File
import java.net.URL

/**
 * Fragment that shows a URL in a WebView and opens a downloaded privacy policy PDF in a viewer.
 */
class WebViewFragment(): Fragment() {
    /** Asks the view model to load the policy at [url]. */
    fun openUrl(url: String) {
        // viewModel stays null until onCreateView has run, so a call before that does nothing.
        viewModel?.loadPolicy(url)
    }

    // webview that shows the page.
    var webView: WebView? = null
    /**
     * updateProgress does nothing while this is null, which is the case until the arguments block
     * in onCreateView runs.
     */
    private var progressBar: ProgressBar? = null
    private var viewModel: PolicyViewModel? = null

    /**
     * Taken from the arguments; a null or empty value makes the toolbar fall back to the
     * policy_details string.
     */
    private var webViewHeader: String? = null

    /**
     * Returning false lets the WebView load the URL itself, and returning true stops it. Both
     * overloads return the negation of isNone, so hosts accepted by isVendorHost load and every
     * other host is blocked.
     */
    fun createWebViewClient() = object : WebViewClient() {
        /**
         * Lets the WebView load URLs of the vendor's hosts and keeps it from loading any other URL.
         */
        @RequiresApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val isNone = isVendorHost(request.url?.host)
            return !isNone
        }

        // This is the string overload used on API levels below N; a URL that java.net.URL cannot
        // parse throws and is blocked by returning true.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return try {
                val isNone = isVendorHost(URL(url).host)
                !isNone
            } catch(e: Exception) {
                true
            }
        }
    }

    /**
     * Matches the exact host or any subdomain of it, ignoring case; a null host, as in a URI
     * without one, counts as not matching and so is blocked.
     */
    private fun isVendorHost(host: String?): Boolean {
        if (host == null) return false
        return host.equals("vendorco.example", ignoreCase = true) ||
            host.endsWith(".vendorco.example", ignoreCase = true)
    }

    /**
     * Values strictly between 0 and 100 show the bar and set its progress, so 45 shows 45, while 0
     * or 100 hide it; the return inside with leaves updateProgress entirely, because let and with
     * are inline.
     */
    fun updateProgress(progressValue: Int) {
        progressBar?.let { progressBar ->
            with(progressBar) {
                if (!(progressValue > 0 && progressValue < 100)) {
                    visibility = View.GONE
                    return
                }
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                }
                progress = progressValue
            }
        }
    }

    /**
     * Opens the downloaded privacy policy PDF in the viewer activity.
     */
    fun openPrivacyPolicyPdf() {
        activity?.let { activity ->
            try {
                // The file name is fixed, so this opens whatever PrivacyPolicy.pdf currently sits
                // in filesDir.
                val file = File(activity.filesDir, PDF_FILE_PATH)
                val intent = PdfViewerActivity.createIntent(activity, file.absolutePath)

                // Launch viewer activity
                activity.startActivity(intent)
            } catch(e: Exception) {
                // Any failure, whether building the intent or starting the activity, ends in a
                // short toast instead of propagating.
                e.printStackTrace()

                Toast.makeText(context, PDF_NOT_FOUND_MSG, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun updatePdfStatus(state: LoadState) {
        // Only Completed and Failed are handled; any other state is ignored.
        when(state) {
            is LoadState.Completed -> openPrivacyPolicyPdf()
            is LoadState.Failed -> {
                Toast.makeText(requireContext(), "Error opening PDF file", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    fun observeViewModel() {
        // The observer is bound to the view lifecycle, so status updates stop when the view is
        // destroyed.
        viewModel?.status?.observe(viewLifecycleOwner, Observer(this::updatePdfStatus))
    }

    @SuppressLint("NewApi")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout
        val view: View = inflater.inflate(AWPrivacyLayouts.web_view, container, false);

        // Without arguments, no WebView, progress bar, toolbar or options menu is set up, though
        // the view model is still created and observed.
        arguments?.let{
            val url = it.getString("url")
            webViewHeader = it.getString("Webviewheader")

            webView = view.findViewById<View>(AWPrivacyIds.web_view) as WebView;
            url?.let { webView?.loadUrl(it) };

            progressBar = view.findViewById<View>(AWPrivacyIds.progressBar) as ProgressBar

            webView?.settings?.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
            }

            webView?.webViewClient = createWebViewClient()

            webView?.webChromeClient = object: WebChromeClient() {
                /**
                 * Updates the loading progress bar.
                 *
                 * @param view WebView
                 * @param newProgress Int
                 */
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    updateProgress(newProgress)
                }
            }

            // Every download URL goes to openUrl whatever its MIME type; the user agent, content
            // disposition, type and length are ignored.
            webView?.setDownloadListener {
                        url, userAgent, contentDisposition, mimeType, contentLength ->
                openUrl(url)
            }

            val  policyToolbar= view.findViewById<Toolbar>(AWPrivacyIds.webviewToolbar)
            if(!webViewHeader.isNullOrEmpty()){
                policyToolbar.title = webViewHeader
            }else{
                policyToolbar.setTitle(AWPrivacyStrings.policy_details)
            }
            WindowInsetsPadding.addTopInsetPadding(policyToolbar)
            var supportActionBar:ActionBar? = null
            // The toolbar becomes the action bar only when the host is an AppCompatActivity;
            // otherwise supportActionBar stays null and no up button is enabled.
            activity?.let { activity ->
                if(activity is AppCompatActivity){
                    activity.setSupportActionBar(policyToolbar);
                    supportActionBar = activity.supportActionBar
                }
                supportActionBar?.let {
                    it.setDisplayHomeAsUpEnabled(true);
                    it.setHomeButtonEnabled(true); }
            }
            // This is what routes the toolbar home (up) button clicks to onOptionsItemSelected.
            setHasOptionsMenu(true);
        }

        viewModel = ViewModelProvider(this).get(PolicyViewModel::class.java)
        observeViewModel()
        return view;
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                // Up follows the same rule as back: it goes back in page history when possible and
                // otherwise pops the activity's fragment back stack.
                if(webView != null && webView!!.canGoBack()) {
                    webView?.goBack();
                } else {
                    activity?.supportFragmentManager?.popBackStack()
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let { activity ->
            activity.onBackPressedDispatcher.addCallback(viewLifecycleOwner, object:OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (webView?.canGoBack() == true) {
                        webView?.goBack()
                    } else {
                        isEnabled = false
                        this@WebViewFragment.activity?.supportFragmentManager?.popBackStack()
                    }
                }
            })
        }

    }

    companion object {
        private const val PDF_FILE_PATH="PrivacyPolicy.pdf"
        /**
         * This toast text is shown for any failure in openPrivacyPolicyPdf, not only when no
         * viewer app is found.
         */
        private const val PDF_NOT_FOUND_MSG="No app found to open this file"
    }
}
