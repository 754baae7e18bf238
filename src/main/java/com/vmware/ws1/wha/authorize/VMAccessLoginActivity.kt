/*
 * Hosts a WebView sign-in flow: onCreate prepares the WebView, clears its cache and cookies,
 * builds the login URL from the server configuration and an intent extra, and loads it or restores
 * saved WebView state. The page client built by buildWebViewClient reports back through anonymous
 * handler objects created in onCreate. Those handlers toggle the loading view, forward received
 * codes to the authentication service, finish the activity on success, or show a retry dialog.
 * Several class names, method names and texts are produced at runtime by decoding loops and used
 * through reflection. UI work from the callbacks is posted to the main thread through execute.
 */
package com.vmware.ws1.wha.authorize

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView

import androidx.activity.OnBackPressedCallback

import cipher.CharCodec
import cipher.CodePointReader
import cipher.KeyDecoder
import cipher.KeyMask
import cipher.KeyOffset
import cipher.KeySalt
import cipher.KeySeed
import cipher.KeyShift
import cipher.NameDecoder
import cipher.TextDecoder

import com.lanrilor.core.R
import com.lanrilor.visionux.ui.activities.BaseSplashActivity

import com.vmware.ws1.hubservices.auth.BaseAuthenticationService

import java.lang.ref.WeakReference
import java.lang.reflect.InvocationTargetException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.util.Logger2

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

import webview.WebViewConfigurator

open class VMAccessLoginActivity : BaseSplashActivity(), KoinComponent {

    /**
     * Built once in onCreate before the first load; the retry button and loadAuthUrl both read it,
     * so any path reaching them before assignment would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mVIDMUrl: String
    /**
     * Nullable because it is looked up after setContentView; every use goes through safe calls, so
     * a layout without this id silently skips WebView work.
     */
    private var mWebView: WebView? = null
    private var mLoadingLayout: View? = null
    /**
     * Created in onCreate and kept as a field so the service, which receives it only as a
     * WeakReference, can still reach it while the activity lives.
     */
    private lateinit var mProgressHandler: IPageLoadingHandler
    private lateinit var mPageRefresher: IPageRefresherHandler
    private lateinit var mWebViewClient: VMAccessWebViewClient


    override fun getSplashTheme(): Int {
        return R.style.SimplifiedEnrollmentLoginTheme_EULA
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash theme is applied through a reflectively resolved method
        val theme = R.style.SDKSplashTheme
        // toShort().toInt() keeps the low 16 bits of the XOR result and sign-extends them, so for
        // example 0x18001 becomes -32767 and 0x12345 becomes 0x2345.
        val themeClassKey = (KeySalt.value() xor 0x3b3d).toShort().toInt()
        val themeClassShift = (KeySalt.value() xor 0x615c).toShort().toInt()
        val themeClassChars = IntArray(23)
        val themeClassReader = CodePointReader("")
        var themeClassLength = 0
        // Each code point is mapped to an ordinal by its CharCodec, shifted back by the key, its
        // position and the shift, then mapped to a character again. The array holds at most 23
        // characters, so a longer input would overflow it.
        while (themeClassReader.hasNext()) {
            val codePoint = themeClassReader.next()
            val codec = CharCodec.of(codePoint)
            themeClassChars[themeClassLength] =
                codec.fromOrdinal(codec.toOrdinal(codePoint) - (themeClassKey + themeClassLength) - themeClassShift)
            themeClassLength++
        }
        // Only the filled prefix of the array becomes the name; Class.forName throws
        // ClassNotFoundException if the decoded text names no loadable class.
        val themeClass = Class.forName(String(themeClassChars, 0, themeClassLength))
        val themeMethodKey = (KeyMask.value() xor 0xffffbcbd.toInt()).toShort().toInt()
        val themeMethodChars = IntArray(8)
        val themeMethodReader = CodePointReader("")
        var themeMethodLength = 0
        while (themeMethodReader.hasNext()) {
            val codePoint = themeMethodReader.next()
            val codec = CharCodec.of(codePoint)
            themeMethodChars[themeMethodLength] =
                codec.fromOrdinal(codec.toOrdinal(codePoint) - (themeMethodKey + themeMethodKey + themeMethodLength))
            themeMethodLength++
        }
        // The lookup asks for a public method taking one primitive int, matching the single
        // resource id passed below.
        val themeMethod = themeClass.getMethod(
            String(themeMethodChars, 0, themeMethodLength),
            Int::class.javaPrimitiveType
        )
        try {
            themeMethod.isAccessible = true
            // This runs before super.onCreate and setContentView, so whatever the invoked method
            // changes is already in effect when the layout is inflated.
            themeMethod.invoke(this, theme)
        } catch (e: InvocationTargetException) {
            // Unwraps the reflection wrapper so callers see the exception thrown by the invoked
            // method itself.
            throw e.cause!!
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vidm_login)

        supportActionBar?.l()

        mWebView = findViewById(R.id.vidm_login_web_view)
        mWebView?.let { WebViewConfigurator.configure(it) }
        // Clearing the cache here and the cookies on the next line means each opening of this
        // screen starts without data from a previous sign-in.
        mWebView?.clearCache(true)
        clearCookies()
        mLoadingLayout = findViewById(R.id.loading_layout_auth)

        mWebView?.settings?.javaScriptEnabled = true
        mWebView?.settings?.domStorageEnabled = true
        mWebView?.settings?.databaseEnabled = true

        // The new agent string is existing + decoded separator + SDK agent, so the server still
        // sees the WebView's own agent followed by the SDK one.
        mWebView?.settings?.run {
            val existingUserAgent = mWebView?.settings?.userAgentString
            val sdkUserAgent = get<VIDMRequestBuildHelper>().getUserAgent()
            // Separator placed between the existing and the SDK user agent
            val separatorKey = (KeySeed.value() xor 0xfffff177.toInt()).toShort().toInt()
            val separatorChars = IntArray(1)
            val separatorReader = CodePointReader("")
            var separatorLength = 0
            while (separatorReader.hasNext()) {
                val codePoint = separatorReader.next()
                val codec = CharCodec.of(codePoint)
                val ordinal = codec.toOrdinal(codePoint)
                val table = NameDecoder.TABLE
                // Unlike the other loops, this one XORs a NameDecoder table entry, picked by
                // position modulo the table size, with the key term before adding the input
                // ordinal.
                separatorChars[separatorLength] = codec.fromOrdinal(
                    (table[separatorLength % table.size].toInt() xor (separatorKey + separatorKey + separatorLength)) + ordinal
                )
                separatorLength++
            }
            userAgentString = existingUserAgent + String(separatorChars, 0, separatorLength) + sdkUserAgent
        }

        val intentExtra = intent.getStringExtra(
            KeyDecoder.decode("", (KeySeed.value() xor 0xfffff1be.toInt()).toShort())
        )

        val vidmUrlBuilder: VMAccessUrlBuilder = get()
        val vidmBaseUrlProvider: IServerConfigurationProvider = get()
        // Combines the configured server URL with the value of the intent extra, whose key is
        // itself decoded; the false argument is passed through unchanged.
        mVIDMUrl = vidmUrlBuilder.getVidmUrl(vidmBaseUrlProvider.getVIDMUrl(), intentExtra, false)

        val prefixKey = (KeyOffset.value() xor 0xffffbdcc.toInt()).toShort().toInt()
        val prefixShift = (KeyOffset.value() xor 0xffff9db3.toInt()).toShort().toInt()
        val prefixChars = IntArray(16)
        val prefixReader = CodePointReader("")
        var prefixLength = 0
        while (prefixReader.hasNext()) {
            val codePoint = prefixReader.next()
            val codec = CharCodec.of(codePoint)
            prefixChars[prefixLength] =
                codec.fromOrdinal(prefixKey + prefixLength + codec.toOrdinal(codePoint) + prefixShift)
            prefixLength++
        }
        // The decoded prefix and the full URL are joined only for this debug log line.
        val urlMessage = String(prefixChars, 0, prefixLength) + mVIDMUrl
        Logger2.d(TextDecoder.decodeTag("", (KeySalt.value() xor 0x3818).toShort()), urlMessage)

        mProgressHandler = object : IPageLoadingHandler {
            // UI changes go through execute because these handlers are called by the web client
            // and the service, not necessarily on the main thread; the log line runs before the
            // posted change.
            override fun showLoading() {
                execute {
                    mWebView?.visibility = View.GONE
                    mLoadingLayout?.visibility = View.VISIBLE
                }
                Logger2.d(TAG, "show loading")
            }

            override fun hideLoading() {
                execute {
                    mWebView?.visibility = View.VISIBLE
                    mLoadingLayout?.visibility = View.GONE
                }
                Logger2.d(TAG, "Hide loading")
            }

            override fun onSuccess() {
                // Finishing is the only success action; the activity does no result handling of
                // its own.
                execute { finish() }
            }

            override fun onFailure() {
                // With no WebView there is no view to anchor the dialog, so the failure is
                // dropped.
                mWebView?.let {
                    val activity = this@VMAccessLoginActivity
                    val messageId = R.string.awsdk_invalid_app_settings
                    val classKey = (KeyMask.value() xor 0xfffff0b3.toInt()).toShort().toInt()
                    val classStep = (KeyMask.value() xor 0xffffdc3e.toInt()).toShort().toInt()
                    val classChars = IntArray(23)
                    val classReader = CodePointReader("")
                    var classLength = 0
                    while (classReader.hasNext()) {
                        val codePoint = classReader.next()
                        val codec = CharCodec.of(codePoint)
                        classChars[classLength] =
                            codec.fromOrdinal(((classLength * classStep) xor classKey) + codec.toOrdinal(codePoint))
                        classLength++
                    }
                    val resourceClass = Class.forName(String(classChars, 0, classLength))
                    val methodKey = (KeySeed.value() xor 0xffffe72d.toInt()).toShort().toInt()
                    val methodChars = IntArray(9)
                    val methodReader = CodePointReader("")
                    var methodLength = 0
                    while (methodReader.hasNext()) {
                        val codePoint = methodReader.next()
                        val codec = CharCodec.of(codePoint)
                        methodChars[methodLength] =
                            codec.fromOrdinal(codec.toOrdinal(codePoint) - (methodKey + methodLength))
                        methodLength++
                    }
                    val stringMethod = resourceClass.getMethod(
                        String(methodChars, 0, methodLength),
                        Int::class.javaPrimitiveType
                    )
                    val message = try {
                        stringMethod.isAccessible = true
                        stringMethod.invoke(activity, messageId)
                    } catch (e: InvocationTargetException) {
                        throw e.cause!!
                    }
                    // The reflective call must return a String; any other type makes this cast
                    // throw ClassCastException.
                    activity.displayErrorDialog(it, message as String)
                }
            }
        }

        mPageRefresher = object : IPageRefresherHandler {
            override fun refresh() {
                // Uses the Bundle captured from onCreate, so after a recreation a refresh restores
                // the saved WebView state instead of loading the URL afresh.
                loadAuthUrl(savedInstanceState)
            }

        }

        val callback: OnActivationCodeCallback = object : OnActivationCodeCallback {
            override fun onActivationCodeReceived(code: String?, activationCode: String?) {
                Logger2.i(TAG, "Received code and activation code, continuing vIDM auth.")
                (get<BaseAuthenticationService>() as? VIDMAuthenticationService)?.let {
                    // The progress handler is wrapped weakly, so holding it in the service does
                    // not by itself keep the handler alive.
                    it.performPostLoginAuthorization(code, activationCode, WeakReference(mProgressHandler))
                }
            }
        }

        val sslErrorCallback: OnSSLErrorCallback = object : OnSSLErrorCallback {
            // Receives the WebView that hit the error and uses it as the dialog's view, so Retry
            // reloads that view.
            override fun onSSLErrorReceived(view: WebView) {
                val activity = this@VMAccessLoginActivity
                val messageId = R.string.ssl_connection_error
                val classKey = (KeySalt.value() xor 0x455f).toShort().toInt()
                val classShift = (KeySalt.value() xor 0x3d49).toShort().toInt()
                val classChars = IntArray(23)
                val classReader = CodePointReader("")
                var classLength = 0
                while (classReader.hasNext()) {
                    val codePoint = classReader.next()
                    val codec = CharCodec.of(codePoint)
                    classChars[classLength] =
                        codec.fromOrdinal(codec.toOrdinal(codePoint) - (classKey + classLength) + classShift)
                    classLength++
                }
                val resourceClass = Class.forName(String(classChars, 0, classLength))
                val methodKey = (KeyOffset.value() xor 0xffffdb16.toInt()).toShort().toInt()
                val methodChars = IntArray(9)
                val methodReader = CodePointReader("")
                var methodLength = 0
                while (methodReader.hasNext()) {
                    val codePoint = methodReader.next()
                    val codec = CharCodec.of(codePoint)
                    methodChars[methodLength] =
                        codec.fromOrdinal(methodKey + methodKey + methodKey + methodLength + codec.toOrdinal(codePoint))
                    methodLength++
                }
                val stringMethod = resourceClass.getMethod(
                    String(methodChars, 0, methodLength),
                    Int::class.javaPrimitiveType
                )
                val message = try {
                    stringMethod.isAccessible = true
                    stringMethod.invoke(activity, messageId)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
                activity.displayErrorDialog(view, message as String)
            }
        }

        val invalidRedirectCallback: OnInvalidRedirectCallback = object : OnInvalidRedirectCallback {
            override fun onInvalidRedirectReceived() {
                // Skipped once the activity is finishing, so no dialog work starts while it is
                // being torn down.
                if (!isFinishing) {
                    mWebView?.let {
                        val activity = this@VMAccessLoginActivity
                        val messageId = R.string.awsdk_message_server_resolution_failed
                        val classKey = (KeySalt.value() xor 0x7fc0).toShort().toInt()
                        val classStep = (KeySalt.value() xor 0x70d7).toShort().toInt()
                        val classChars = IntArray(23)
                        val classReader = CodePointReader("")
                        var classLength = 0
                        while (classReader.hasNext()) {
                            val codePoint = classReader.next()
                            val codec = CharCodec.of(codePoint)
                            classChars[classLength] =
                                codec.fromOrdinal(((classLength * classStep) xor classKey) + codec.toOrdinal(codePoint))
                            classLength++
                        }
                        val resourceClass = Class.forName(String(classChars, 0, classLength))
                        val stringMethod = resourceClass.getMethod(
                            TextDecoder.decodeName("", (KeyOffset.value() xor 0xffffadfb.toInt()).toShort()),
                            Int::class.javaPrimitiveType
                        )
                        val message = try {
                            stringMethod.isAccessible = true
                            stringMethod.invoke(activity, messageId)
                        } catch (e: InvocationTargetException) {
                            throw e.cause!!
                        }
                        activity.displayErrorDialog(it, message as String)
                    }
                }
            }
        }

        // The client must be attached before loadAuthUrl so the first page's events reach these
        // handlers.
        mWebViewClient = buildWebViewClient(
            callback,
            mProgressHandler,
            sslErrorCallback,
            mPageRefresher,
            invalidRedirectCallback
        )
        mWebView?.setWebViewClient(mWebViewClient)

        loadAuthUrl(savedInstanceState)

        // An enabled callback consumes back presses, so the back button only logs and never closes
        // this screen.
        onBackPressedDispatcher
            .addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    Logger2.d(TAG, "Back pressed callback received")
                }
            })

    }

    /**
     * A non-null Bundle means the activity was recreated, so the WebView's own saved state is
     * used; otherwise the URL built in onCreate is loaded.
     */
    private fun loadAuthUrl(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            Logger2.i(TAG, "restore saved state")
            mWebView?.restoreState(savedInstanceState)
        } else {
            // Only the URL path is logged, leaving the host and query out of the log.
            Logger2.i(TAG, "Load auth url ${Uri.parse(mVIDMUrl).path}")
            mWebView?.loadUrl(mVIDMUrl)
        }
    }

    private fun clearCookies() {
        // Passing null means no callback is run when removal completes; flush then writes the
        // cookie store's current state to storage.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    /**
     * Open so a subclass can return its own client; it receives all five handlers that onCreate
     * built.
     */
    open fun buildWebViewClient(
        authResponseHandler: OnActivationCodeCallback,
        progressHandler: IPageLoadingHandler,
        sslErrorResponseHandler: OnSSLErrorCallback,
        pageRefresher: IPageRefresherHandler,
        invalidRedirectHandler: OnInvalidRedirectCallback
    ): VMAccessWebViewClient {
        return VMAccessWebViewClient(
            authResponseHandler,
            progressHandler,
            sslErrorResponseHandler,
            pageRefresher,
            invalidRedirectHandler
        )
    }

    override fun onDestroy() {
        val vidmService = get<BaseAuthenticationService>() as? VIDMAuthenticationService
        (get<BaseAuthenticationService>() as? VIDMAuthenticationService)?.let {
            // If the activity is destroyed before the service reports completion, the service is
            // still called once, with every argument null, so the flow never ends without a call.
            if (!it.isVidmAuthComplete) {
                Logger2.i(TAG, "VIDM Auth not complete")
                vidmService?.performPostLoginAuthorization(null, null, null)
            }
        }
        super.onDestroy()
    }

    open fun displayErrorDialog(view: WebView, errorDescription: String) {
        // The check happens before posting, so a dialog already posted can still run if finishing
        // starts afterwards.
        if (!isFinishing) {
            execute {
                // Not cancelable, so the dialog can only be left through the Retry button.
                val builder = AlertDialog.Builder(this).setCancelable(false)
                val titleId = R.string.request_failed_title
                val titleClassKey = (KeySeed.value() xor 0xffffa312.toInt()).toShort().toInt()
                val titleClassChars = IntArray(23)
                val titleClassReader = CodePointReader("")
                var titleClassLength = 0
                while (titleClassReader.hasNext()) {
                    val codePoint = titleClassReader.next()
                    val codec = CharCodec.of(codePoint)
                    titleClassChars[titleClassLength] = codec.fromOrdinal(
                        titleClassKey + titleClassKey + titleClassKey + titleClassLength + codec.toOrdinal(codePoint)
                    )
                    titleClassLength++
                }
                val titleClass = Class.forName(String(titleClassChars, 0, titleClassLength))
                val titleMethodKey = (KeySeed.value() xor 0xffffa1ed.toInt()).toShort().toInt()
                val titleMethodChars = IntArray(9)
                val titleMethodReader = CodePointReader("")
                var titleMethodLength = 0
                while (titleMethodReader.hasNext()) {
                    val codePoint = titleMethodReader.next()
                    val codec = CharCodec.of(codePoint)
                    titleMethodChars[titleMethodLength] =
                        codec.fromOrdinal(titleMethodKey + titleMethodLength + codec.toOrdinal(codePoint))
                    titleMethodLength++
                }
                val titleMethod = titleClass.getMethod(
                    String(titleMethodChars, 0, titleMethodLength),
                    Int::class.javaPrimitiveType
                )
                val title = try {
                    titleMethod.isAccessible = true
                    titleMethod.invoke(this, titleId)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
                // The title comes from a reflective call with the title id; a null result leaves
                // the dialog without a title.
                val messageBuilder = builder.setTitle(title as String?).setMessage(errorDescription)
                val retryId = R.string.retry
                val retryClass = Class.forName(
                    NameDecoder.decodeClassName(
                        "",
                        (KeyShift.value() xor 0x4d3b).toShort(),
                        (KeyShift.value() xor 0x4e0c).toShort()
                    )
                )
                val retryMethod = retryClass.getMethod(
                    NameDecoder.decodeMethodName("", (KeyOffset.value() xor 0xffffc044.toInt()).toShort()),
                    Int::class.javaPrimitiveType
                )
                val retry = try {
                    retryMethod.isAccessible = true
                    retryMethod.invoke(this, retryId)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
                messageBuilder
                    .setPositiveButton(retry as String?) { _, _ ->
                        clearCookies()
                        view.loadUrl(mVIDMUrl)
                    }
                    .show()
            }
        }
    }

    private fun execute(runnable: Runnable) {
        // Dispatchers.Main posts the block to the main thread's queue instead of running it
        // inline, so even a call from the main thread runs later.
        CoroutineScope(Dispatchers.Main).launch {
            runnable.run()
        }
    }

    companion object {
        /**
         * Tag used by the plain-text log calls here; one log call uses a decoded tag instead.
         */
        private const val TAG = "VMAccessLoginAct"
        const val EMAIL_ADDRESS = "EmailAddress"
    }
}
