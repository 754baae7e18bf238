/*
 * Runs a sign-in screen that hosts a WebView, prepares it, loads an authentication URL and reacts
 * to the outcome through callbacks. onCreate passes StyleIds.loginTheme to a reflectively resolved
 * method before the base onCreate and layout run. It then clears cookies and resolves further
 * classes and methods by names built from the codec helpers, invoking them on the WebView and on
 * the WebSettings objects it returns; one of these calls receives a string combining the settings'
 * current text with VIDMRequestBuildHelper's user agent. Next it builds mVIDMUrl from the intent
 * extra and the server configuration, wires loading, refresh, activation-code, SSL-error and
 * invalid-redirect handlers into a VMAccessWebViewClient, hands that client to the WebView and
 * starts loading through loadAuthUrl. A success report finishes the activity, each error path
 * shows a non-cancelable dialog whose button clears cookies and reloads the stored URL, and
 * onDestroy resets a VIDM authorization that has not completed.
 */
package com.ws1.wha.authorize

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.activity.OnBackPressedCallback

import codec.CharTransform
import codec.CodeCursor
import codec.KeyBase
import codec.KeyMask
import codec.KeyOffset
import codec.KeyPad
import codec.KeySalt
import codec.KeySeed
import codec.KeyShift
import codec.KeyStep
import codec.LayerDecoder
import codec.MixDecoder
import codec.PairDecoder
import codec.RotateDecoder
import codec.ShiftDecoder
import codec.StreamDecoder
import codec.SwapDecoder
import codec.TableDecoder
import codec.WordDecoder

import com.lanrilor.core.CaptureConstants
import com.lanrilor.core.CoreConstants
import com.lanrilor.core.ResourceIds
import com.lanrilor.core.StyleIds
import com.lanrilor.visionux.ui.activities.BaseSplashActivity

import com.ws1.hubservices.HubService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.util.Logger2

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

import webview.WebViewConfigurator

import java.lang.ref.WeakReference
import java.lang.reflect.InvocationTargetException

/**
 * Signs the user in through the VMAccess web flow shown in a [WebView].
 */
open class VMAccessLoginActivity : BaseSplashActivity(), KoinComponent {

    /**
     * Nullable because findViewById may not find the view; every block below copies it to a local
     * and skips its work when it is null, so a missing view disables those steps instead of
     * crashing.
     */
    private var mWebView: WebView? = null
    /**
     * Shown while the WebView is hidden and hidden while it is shown; only showLoading and
     * hideLoading change it.
     */
    private var mLoadingLayout: View? = null
    /**
     * Assigned once in onCreate from buildWebViewClient; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mWebViewClient: VMAccessWebViewClient
    /**
     * The auth service only receives this handler inside a WeakReference, so this field is the
     * strong reference that keeps the handler reachable while post-login authorization runs.
     */
    private lateinit var mProgressHandler: IPageLoadingHandler
    /**
     * Its refresh calls loadAuthUrl with the Bundle captured when onCreate ran.
     */
    private lateinit var mPageRefresher: IPageRefresherHandler
    /**
     * Set in onCreate before loadAuthUrl runs; loadAuthUrl and the error dialog's button both read
     * it, so neither may run before that assignment.
     */
    private lateinit var mVIDMUrl: String

    companion object {
        private const val TAG = ""

        const val EMAIL_ADDRESS = ""
    }

    /**
     * Read through a getter, so the base splash activity gets the current StyleIds value each time
     * it asks.
     */
    override val splashTheme: Int get() = StyleIds.splashTheme

    /**
     * Suppresses Android lint's SetJavaScriptEnabled warning for the whole of onCreate.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Class and method names for the reflective calls below are decoded at runtime.
        val themeRes = StyleIds.loginTheme
        // Both key arguments are the current KeyShift value xor a fixed constant, cut to 16 bits
        // by toShort, so the resolved name depends on what KeyShift returns at this moment.
        val themeOwner = Class.forName(
            RotateDecoder.decode(
                "",
                (KeyShift.value() xor 0xffffbd31.toInt()).toShort(),
                (KeyShift.value() xor 0xffffb0e6.toInt()).toShort()
            )
        )
        // Looked up with a primitive int parameter, matching the Int resource id passed to invoke
        // below.
        val themeMethod = themeOwner.getMethod(
            LayerDecoder.unscramble("", (KeyBase.value() xor 0x5cd8).toShort()),
            Int::class.javaPrimitiveType
        )
        // Every reflective call in this class uses this shape: isAccessible is set before invoke,
        // and an InvocationTargetException is unwrapped so the exception thrown by the target
        // method propagates with its own type; if that exception has no cause, the !! throws a
        // NullPointerException instead.
        try {
            themeMethod.isAccessible = true
            themeMethod.invoke(this, themeRes)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }

        // The reflective call above runs before super.onCreate and setContentView, so whatever it
        // changes on the activity is already in place when the base class and the layout are set
        // up.
        super.onCreate(savedInstanceState)
        // Must come before every findViewById call below, which look up ids inside this layout.
        setContentView(CoreConstants.vmAccessLoginLayout)
        // With no action bar present the safe call does nothing.
        supportActionBar?.hide()

        // Returns null when the layout lacks this id, leaving mWebView null for the rest of the
        // activity.
        mWebView = findViewById<WebView>(CaptureConstants.webView)
        // WebViewConfigurator only runs when the view exists.
        mWebView?.let { WebViewConfigurator.configure(it) }

        // The primitive boolean class, so getMethod matches methods that take a Kotlin Boolean as
        // JVM boolean rather than a boxed java.lang.Boolean.
        val booleanType = Boolean::class.javaPrimitiveType
        // Local copy because mWebView is a mutable property and cannot be smart-cast to non-null.
        val flagView = mWebView
        if (flagView != null) {
            // Key and offset both come from KeyOffset xor different constants, truncated to Short
            // and widened back to Int in the arithmetic below.
            val classKey = (KeyOffset.value() xor 0x4da6).toShort()
            val classOffset = (KeyOffset.value() xor 0x749c).toShort()
            // Holds at most 22 codes; a cursor yielding more throws ArrayIndexOutOfBoundsException
            // at the write below, and String(classChars, 0, i) keeps only the filled prefix.
            val classChars = IntArray(22)
            val classCursor = CodeCursor("")
            var i = 0
            // For each code, CharTransform.of picks a transform, decode turns the code into a
            // number, the key arithmetic adjusts it and encode turns it back into a character
            // code.
            while (classCursor.hasNext()) {
                val code = classCursor.next()
                val transform = CharTransform.of(code)
                // The subtracted amount grows by one per position: position 0 removes classKey,
                // position 3 removes classKey + 3, and classOffset is then added back.
                classChars[i] = transform.encode(transform.decode(code) - (classKey + i) + classOffset)
                i++
            }
            // Class.forName throws ClassNotFoundException when the name cannot be loaded; nothing
            // in onCreate catches it, so the activity fails to start.
            val targetClass = Class.forName(String(classChars, 0, i))
            val nameKey = (KeyBase.value() xor 0x41e3).toShort()
            val nameChars = IntArray(10)
            val nameCursor = CodeCursor("")
            var j = 0
            while (nameCursor.hasNext()) {
                val code = nameCursor.next()
                val transform = CharTransform.of(code)
                // Adds three times nameKey plus the position, so the shift rises by one per
                // character.
                nameChars[j] = transform.encode(nameKey + nameKey + nameKey + j + transform.decode(code))
                j++
            }
            // getMethod sees only public methods, including inherited ones, and throws
            // NoSuchMethodException if the built name and boolean parameter do not match one.
            val method = targetClass.getMethod(String(nameChars, 0, j), booleanType)
            try {
                method.isAccessible = true
                // Called on the WebView itself with true.
                method.invoke(flagView, true)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
        }

        // Runs before the first page load so the sign-in flow starts without cookies left from an
        // earlier session.
        clearCookies()

        // May be null like mWebView; showLoading and hideLoading use safe calls on it.
        mLoadingLayout = findViewById<View>(CaptureConstants.loadingLayout)

        val settingsView1 = mWebView
        // Evaluates to null when there is no WebView; otherwise to the reflective call's result,
        // where the as WebSettings? cast throws ClassCastException if the call returns a different
        // type.
        val settings: WebSettings? = if (settingsView1 != null) {
            val classKey = (KeyPad.value() xor 0xffffa3a9.toInt()).toShort()
            val classChars = IntArray(22)
            val classCursor = CodeCursor("")
            var i = 0
            while (classCursor.hasNext()) {
                val code = classCursor.next()
                val transform = CharTransform.of(code)
                // Adds classKey + i to each decoded value, so position 5 is raised by classKey +
                // 5.
                classChars[i] = transform.encode(classKey + i + transform.decode(code))
                i++
            }
            val targetClass = Class.forName(String(classChars, 0, i))
            val nameKey = (KeyStep.value() xor 0xffffbf71.toInt()).toShort()
            val nameOffset = (KeyStep.value() xor 0xffffc3dc.toInt()).toShort()
            val nameChars = IntArray(11)
            val nameCursor = CodeCursor("")
            var j = 0
            while (nameCursor.hasNext()) {
                val code = nameCursor.next()
                val transform = CharTransform.of(code)
                // Adds nameKey plus the position and then subtracts nameOffset.
                nameChars[j] = transform.encode(nameKey + j + transform.decode(code) - nameOffset)
                j++
            }
            // No parameter types are given, so only a public method with no arguments matches.
            val method = targetClass.getMethod(String(nameChars, 0, j))
            val result = try {
                method.isAccessible = true
                method.invoke(settingsView1)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            result as WebSettings?
        } else {
            null
        }
        // Skipped entirely when the previous step produced no settings object.
        if (settings != null) {
            val classKey = (KeySeed.value() xor 0xffffe598.toInt()).toShort()
            val classChars = IntArray(26)
            val classCursor = CodeCursor("")
            var i = 0
            while (classCursor.hasNext()) {
                val code = classCursor.next()
                val transform = CharTransform.of(code)
                val table = TableDecoder.table
                // The table entry is chosen by position modulo table size, so if the table had 8
                // entries, position 10 would use entry 2; that entry is xored with classKey + i
                // and the result subtracted.
                classChars[i] = transform.encode(transform.decode(code) - (table[i % table.size].toInt() xor (classKey + i)))
                i++
            }
            val targetClass = Class.forName(String(classChars, 0, i))
            val nameKey = (KeySeed.value() xor 0xffff9df4.toInt()).toShort()
            val nameOffset = (KeySeed.value() xor 0xffffad96.toInt()).toShort()
            val nameChars = IntArray(20)
            val nameCursor = CodeCursor("")
            var j = 0
            while (nameCursor.hasNext()) {
                val code = nameCursor.next()
                val transform = CharTransform.of(code)
                // Subtracts nameKey + j and then nameOffset, so both keys lower every character
                // and the first grows by one per position.
                nameChars[j] = transform.encode(transform.decode(code) - (nameKey + j) - nameOffset)
                j++
            }
            val method = targetClass.getMethod(String(nameChars, 0, j), booleanType)
            try {
                method.isAccessible = true
                method.invoke(settings, true)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
        }

        // Each settings block fetches a fresh object from the WebView rather than reusing the
        // previous one, so the steps stay independent when the WebView is missing.
        val settingsView2 = mWebView
        val settings1: WebSettings? = if (settingsView2 != null) {
            // Both the class name and the no-argument method name come from decoder helpers fed a
            // key derived from KeyBase or KeySalt.
            val targetClass = Class.forName(TableDecoder.decode("", (KeyBase.value() xor 0x6400).toShort()))
            val method = targetClass.getMethod(LayerDecoder.decode("", (KeySalt.value() xor 0xffff91bc.toInt()).toShort()))
            val result = try {
                method.isAccessible = true
                method.invoke(settingsView2)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            result as WebSettings?
        } else {
            null
        }
        // Applies a boolean call to the settings object just fetched, in the same way as the block
        // above.
        if (settings1 != null) {
            val classKey = (KeyStep.value() xor 0xffffff98.toInt()).toShort()
            val classChars = IntArray(26)
            val classCursor = CodeCursor("")
            var i = 0
            while (classCursor.hasNext()) {
                val code = classCursor.next()
                val transform = CharTransform.of(code)
                // Subtracts three times classKey plus the position from each decoded value.
                classChars[i] = transform.encode(transform.decode(code) - (classKey + classKey + classKey + i))
                i++
            }
            val targetClass = Class.forName(String(classChars, 0, i))
            // PairDecoder takes two keys derived from KeyMask, and the method must accept a
            // primitive boolean.
            val method = targetClass.getMethod(
                PairDecoder.decode(
                    "",
                    (KeyMask.value() xor 0xffff937d.toInt()).toShort(),
                    (KeyMask.value() xor 0xffffba66.toInt()).toShort()
                ),
                booleanType
            )
            try {
                method.isAccessible = true
                method.invoke(settings1, true)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
        }

        val settingsView3 = mWebView
        val settings2: WebSettings? = if (settingsView3 != null) {
            // Key and offset are both added here, together with the position, so each character is
            // raised by classKey + classOffset + i.
            val classKey = (KeyPad.value() xor 0xfffff84d.toInt()).toShort()
            val classOffset = (KeyPad.value() xor 0xffff95ed.toInt()).toShort()
            val classChars = IntArray(22)
            val classCursor = CodeCursor("")
            var i = 0
            while (classCursor.hasNext()) {
                val code = classCursor.next()
                val transform = CharTransform.of(code)
                classChars[i] = transform.encode(classKey + i + transform.decode(code) + classOffset)
                i++
            }
            val targetClass = Class.forName(String(classChars, 0, i))
            // StreamDecoder.unmask yields the name of a no-argument method invoked on the WebView.
            val method = targetClass.getMethod(StreamDecoder.unmask("", (KeyStep.value() xor 0xffff90fa.toInt()).toShort()))
            val result = try {
                method.isAccessible = true
                method.invoke(settingsView3)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            result as WebSettings?
        } else {
            null
        }
        // Another boolean setter applied with true to a freshly fetched settings object.
        if (settings2 != null) {
            val classKey = (KeyPad.value() xor 0xffffef04.toInt()).toShort()
            val classChars = IntArray(26)
            val classCursor = CodeCursor("")
            var i = 0
            while (classCursor.hasNext()) {
                val code = classCursor.next()
                val transform = CharTransform.of(code)
                // Xors the key with the position instead of adding them: position 0 subtracts
                // classKey unchanged, and position 1 subtracts classKey with its lowest bit
                // flipped.
                classChars[i] = transform.encode(transform.decode(code) - (classKey.toInt() xor i))
                i++
            }
            val targetClass = Class.forName(String(classChars, 0, i))
            // ShiftDecoder takes two keys derived from KeyPad; the method must take a primitive
            // boolean.
            val method = targetClass.getMethod(
                ShiftDecoder.decode(
                    "",
                    (KeyPad.value() xor 0xffffb83d.toInt()).toShort(),
                    (KeyPad.value() xor 0xffffcb8a.toInt()).toShort()
                ),
                booleanType
            )
            try {
                method.isAccessible = true
                method.invoke(settings2, true)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
        }

        val settingsView4 = mWebView
        val settings3: WebSettings? = if (settingsView4 != null) {
            // TableDecoder.reveal and SwapDecoder.decode produce the class and the no-argument
            // method used to fetch the settings object.
            val targetClass = Class.forName(TableDecoder.reveal("", (KeyStep.value() xor 0xffff89d3.toInt()).toShort()))
            val method = targetClass.getMethod(
                SwapDecoder.decode(
                    "",
                    (KeyMask.value() xor 0xfffff00a.toInt()).toShort(),
                    (KeyMask.value() xor 0xffffe214.toInt()).toShort()
                )
            )
            val result = try {
                method.isAccessible = true
                method.invoke(settingsView4)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            result as WebSettings?
        } else {
            null
        }
        // Builds one string and passes it to a one-argument method on this settings object.
        if (settings3 != null) {
            val agentView = mWebView
            // Null when there is no WebView or its settings are null; otherwise the string
            // returned by a no-argument getter on a freshly fetched settings object.
            val baseUserAgent: String? = if (agentView != null) {
                val classKey = (KeySalt.value() xor 0xffff919c.toInt()).toShort()
                val classStep = (KeySalt.value() xor 0xffffc1aa.toInt()).toShort()
                val classChars = IntArray(22)
                val classCursor = CodeCursor("")
                var i = 0
                while (classCursor.hasNext()) {
                    val code = classCursor.next()
                    val transform = CharTransform.of(code)
                    val decoded = transform.decode(code)
                    val table = TableDecoder.table
                    // Adds the table entry at position modulo table size, xored with twice
                    // classKey plus the position times classStep, to the decoded value.
                    classChars[i] = transform.encode((table[i % table.size].toInt() xor (classKey + classKey + i * classStep)) + decoded)
                    i++
                }
                val targetClass = Class.forName(String(classChars, 0, i))
                val method = targetClass.getMethod(LayerDecoder.unscramble("", (KeyMask.value() xor 0xffffadb7.toInt()).toShort()))
                val result = try {
                    method.isAccessible = true
                    method.invoke(agentView)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
                val settings4 = result as WebSettings?
                if (settings4 != null) {
                    // WordDecoder.decodeWithPair yields the class whose getter is read; both keys
                    // come from KeyBase.
                    val settingsClass = Class.forName(
                        WordDecoder.decodeWithPair(
                            "",
                            (KeyBase.value() xor 0x5541).toShort(),
                            (KeyBase.value() xor 0x5cee).toShort()
                        )
                    )
                    val nameKey = (KeyMask.value() xor 0xffffc9ea.toInt()).toShort()
                    val nameChars = IntArray(18)
                    val nameCursor = CodeCursor("")
                    var j = 0
                    while (nameCursor.hasNext()) {
                        val code = nameCursor.next()
                        val transform = CharTransform.of(code)
                        // Adds three times nameKey plus the position, the same arithmetic form
                        // used for the first method name in onCreate.
                        nameChars[j] = transform.encode(nameKey + nameKey + nameKey + j + transform.decode(code))
                        j++
                    }
                    val getter = settingsClass.getMethod(String(nameChars, 0, j))
                    val value = try {
                        getter.isAccessible = true
                        getter.invoke(settings4)
                    } catch (e: InvocationTargetException) {
                        throw e.cause!!
                    }
                    // Cast to String?, so a null from the getter passes through, while a
                    // non-string result throws ClassCastException.
                    value as String?
                } else {
                    null
                }
            } else {
                null
            }
            // Resolved through Koin; throws if no definition for VIDMRequestBuildHelper is
            // registered.
            val requestBuildHelper: VIDMRequestBuildHelper = get()
            val userAgent = requestBuildHelper.getUserAgent()
            // Kotlin string concatenation turns a null baseUserAgent or userAgent into the text
            // null, so finalUserAgent itself is never null.
            val finalUserAgent = baseUserAgent + RotateDecoder.unmask("", (KeySeed.value() xor 0xffff86dd.toInt()).toShort()) + userAgent
            val classKey = (KeyPad.value() xor 0xffff9af0.toInt()).toShort()
            val classOffset = (KeyPad.value() xor 0xfffff47b.toInt()).toShort()
            val classChars = IntArray(26)
            val classCursor = CodeCursor("")
            var i = 0
            while (classCursor.hasNext()) {
                val code = classCursor.next()
                val transform = CharTransform.of(code)
                // Adds classKey and the position and then subtracts classOffset.
                classChars[i] = transform.encode(classKey + i + transform.decode(code) - classOffset)
                i++
            }
            val targetClass = Class.forName(String(classChars, 0, i))
            // The parameter type is loaded by name as well, so getMethod only matches a method
            // declared with exactly that type.
            val paramType = Class.forName(WordDecoder.unmask("", (KeyShift.value() xor 0xffffd355.toInt()).toShort()))
            val nameKey = (KeySeed.value() xor 0xfffff292.toInt()).toShort()
            val nameOffset = (KeySeed.value() xor 0xfffffd1f.toInt()).toShort()
            val nameChars = IntArray(18)
            val nameCursor = CodeCursor("")
            var j = 0
            while (nameCursor.hasNext()) {
                val code = nameCursor.next()
                val transform = CharTransform.of(code)
                // Subtracts nameKey + j and then nameOffset from each decoded value.
                nameChars[j] = transform.encode(transform.decode(code) - (nameKey + j) - nameOffset)
                j++
            }
            val method = targetClass.getMethod(String(nameChars, 0, j), paramType)
            try {
                method.isAccessible = true
                // Invoked on the settings object fetched in the settings3 block, not on the one
                // used to read baseUserAgent.
                method.invoke(settings3, finalUserAgent)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
        }

        // getStringExtra returns null when the intent lacks this key, and that null goes straight
        // into getVidmUrl.
        val stringExtra = intent.getStringExtra(TableDecoder.decode("", (KeySeed.value() xor 0xffff82ba.toInt()).toShort()))
        val urlBuilder: VMAccessUrlBuilder = get()
        val configProvider: IServerConfigurationProvider = get()
        // Combines the configured VIDM URL with the intent value; the result is stored before
        // loadAuthUrl or the dialog can read it.
        mVIDMUrl = urlBuilder.getVidmUrl(configProvider.VIDMUrl, stringExtra, false)

        // The log message is a decoded prefix followed by the full URL.
        val urlMessage = TableDecoder.unscramble("", (KeyPad.value() xor 0xffff851c.toInt()).toShort()) + mVIDMUrl
        val tagKey = (KeyShift.value() xor 0xffffb04b.toInt()).toShort()
        val tagStep = (KeyShift.value() xor 0xffffaf3b.toInt()).toShort()
        val tagChars = IntArray(16)
        val tagCursor = CodeCursor("")
        var tagIndex = 0
        while (tagCursor.hasNext()) {
            val code = tagCursor.next()
            val transform = CharTransform.of(code)
            val decoded = transform.decode(code)
            val table = TableDecoder.table
            // Subtracts the table entry at the position modulo table size, xored with position
            // times tagStep plus tagKey.
            tagChars[tagIndex] = transform.encode(decoded - (table[tagIndex % table.size].toInt() xor (tagIndex * tagStep + tagKey)))
            tagIndex++
        }
        Logger2.debug(String(tagChars, 0, tagIndex), urlMessage)

        // Passed both to the web client and, as a WeakReference, to the auth service, so every one
        // of its methods can be called from either path.
        mProgressHandler = object : IPageLoadingHandler {
            override fun onSuccess() {
                // Posted through execute so finish runs on the main dispatcher even when onSuccess
                // is called from another thread.
                this@VMAccessLoginActivity.execute {
                    this@VMAccessLoginActivity.finish()
                }
            }

            // Does nothing when there is no WebView; otherwise it looks up the failure message and
            // hands it to displayErrorDialog, which posts the dialog to the main thread itself.
            override fun onFailure() {
                val view = mWebView
                if (view != null) {
                    val activity = this@VMAccessLoginActivity
                    val messageRes = ResourceIds.loginFailureMessage
                    val classKey = (KeyStep.value() xor 0xffffd3a5.toInt()).toShort()
                    val classOffset = (KeyStep.value() xor 0xffffd688.toInt()).toShort()
                    val classChars = IntArray(23)
                    val classCursor = CodeCursor("")
                    var i = 0
                    while (classCursor.hasNext()) {
                        val code = classCursor.next()
                        val transform = CharTransform.of(code)
                        // Adds classKey, the position and classOffset to each decoded value.
                        classChars[i] = transform.encode(classKey + i + transform.decode(code) + classOffset)
                        i++
                    }
                    val targetClass = Class.forName(String(classChars, 0, i))
                    val method = targetClass.getMethod(
                        StreamDecoder.unmask("", (KeySeed.value() xor 0xffffc103.toInt()).toShort()),
                        Int::class.javaPrimitiveType
                    )
                    val result = try {
                        method.isAccessible = true
                        // Invoked on the activity with the loginFailureMessage resource id,
                        // through a method that takes a primitive int.
                        method.invoke(activity, messageRes)
                    } catch (e: InvocationTargetException) {
                        throw e.cause!!
                    }
                    // A non-null cast, so a null result throws here and no dialog is shown.
                    val message = result as String
                    activity.displayErrorDialog(view, message)
                }
            }

            // The visibility swap is posted to the main dispatcher, so the log line below can run
            // before the views actually change.
            override fun hideLoading() {
                this@VMAccessLoginActivity.execute {
                    mWebView?.visibility = View.VISIBLE
                    mLoadingLayout?.visibility = View.GONE
                }
                Logger2.debug("", "")
            }

            // Mirror of hideLoading: hides the WebView and shows the loading layout.
            override fun showLoading() {
                this@VMAccessLoginActivity.execute {
                    mWebView?.visibility = View.GONE
                    mLoadingLayout?.visibility = View.VISIBLE
                }
                Logger2.debug("", "")
            }
        }

        // Reuses the Bundle captured by onCreate, so after a restore every refresh takes the
        // restore branch of loadAuthUrl again instead of loading mVIDMUrl.
        mPageRefresher = object : IPageRefresherHandler {
            override fun refresh() {
                loadAuthUrl(savedInstanceState)
            }
        }

        val wasDataReceived: OnActivationCodeCallback = object : OnActivationCodeCallback {
            override fun onActivationCodeReceived(accessCode: String, authorization: String) {
                Logger2.info("", "")
                // The safe cast yields null when the registered AuthenticationService is not a
                // VIDMAuthenticationService, and the call below is then skipped without error.
                val authService = get<HubService.AuthenticationService>() as? VIDMAuthenticationService
                // Passes the handler weakly; mProgressHandler is what keeps it alive until
                // authorization reports back.
                authService?.performPostLoginAuthorization(accessCode, authorization, WeakReference(mProgressHandler))
            }
        }

        val onSSLError: OnSSLErrorCallback = object : OnSSLErrorCallback {
            // Uses the WebView handed in by the callback, not mWebView, and shows the dialog even
            // if the activity is finishing, since displayErrorDialog makes that check.
            override fun onSSLErrorReceived(webView: WebView) {
                val activity = this@VMAccessLoginActivity
                val messageRes = ResourceIds.sslErrorMessage
                val classKey = (KeySalt.value() xor 0xffffd186.toInt()).toShort()
                val classChars = IntArray(23)
                val classCursor = CodeCursor("")
                var i = 0
                while (classCursor.hasNext()) {
                    val code = classCursor.next()
                    val transform = CharTransform.of(code)
                    // Adds three times classKey plus the position to each decoded value.
                    classChars[i] = transform.encode(classKey + classKey + classKey + i + transform.decode(code))
                    i++
                }
                val targetClass = Class.forName(String(classChars, 0, i))
                val nameKey = (KeyMask.value() xor 0xffff8bac.toInt()).toShort()
                val nameChars = IntArray(9)
                val nameCursor = CodeCursor("")
                var j = 0
                while (nameCursor.hasNext()) {
                    val code = nameCursor.next()
                    val transform = CharTransform.of(code)
                    // Adds nameKey plus the position; the resulting method takes an int and is
                    // invoked with the sslErrorMessage resource id.
                    nameChars[j] = transform.encode(nameKey + j + transform.decode(code))
                    j++
                }
                val method = targetClass.getMethod(String(nameChars, 0, j), Int::class.javaPrimitiveType)
                val result = try {
                    method.isAccessible = true
                    method.invoke(activity, messageRes)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
                val message = result as String
                activity.displayErrorDialog(webView, message)
            }
        }

        val onInvalidRedirect: OnInvalidRedirectCallback = object : OnInvalidRedirectCallback {
            override fun onInvalidRedirectReceived() {
                // Checks isFinishing before doing any lookup work, then needs mWebView to be
                // non-null.
                if (!isFinishing) {
                    val view = mWebView
                    if (view != null) {
                        val activity = this@VMAccessLoginActivity
                        val messageRes = ResourceIds.invalidRedirectMessage
                        val classKey = (KeySeed.value() xor 0xffff8fc1.toInt()).toShort()
                        val classStep = (KeySeed.value() xor 0xffffe3cc.toInt()).toShort()
                        val classChars = IntArray(23)
                        val classCursor = CodeCursor("")
                        var i = 0
                        while (classCursor.hasNext()) {
                            val code = classCursor.next()
                            val transform = CharTransform.of(code)
                            val decoded = transform.decode(code)
                            val table = TableDecoder.table
                            // Subtracts the table entry at the position modulo table size, xored
                            // with position times classStep plus classKey.
                            classChars[i] = transform.encode(decoded - (table[i % table.size].toInt() xor (i * classStep + classKey)))
                            i++
                        }
                        val targetClass = Class.forName(String(classChars, 0, i))
                        val nameKey = (KeyOffset.value() xor 0x6cc).toShort()
                        val nameOffset = (KeyOffset.value() xor 0x4361).toShort()
                        val nameChars = IntArray(9)
                        val nameCursor = CodeCursor("")
                        var j = 0
                        while (nameCursor.hasNext()) {
                            val code = nameCursor.next()
                            val transform = CharTransform.of(code)
                            // Adds nameKey, the position and nameOffset to each decoded value.
                            nameChars[j] = transform.encode(nameKey + j + transform.decode(code) + nameOffset)
                            j++
                        }
                        val method = targetClass.getMethod(String(nameChars, 0, j), Int::class.javaPrimitiveType)
                        val result = try {
                            method.isAccessible = true
                            method.invoke(activity, messageRes)
                        } catch (e: InvocationTargetException) {
                            throw e.cause!!
                        }
                        val message = result as String
                        // displayErrorDialog checks isFinishing again when it runs.
                        activity.displayErrorDialog(view, message)
                    }
                }
            }
        }

        // The factory is open, so a subclass can return its own client; all five callbacks above
        // must exist before this call.
        mWebViewClient = buildWebViewClient(wasDataReceived, mProgressHandler, onSSLError, mPageRefresher, onInvalidRedirect)
        val clientView = mWebView
        if (clientView != null) {
            val client = mWebViewClient
            val classKey = (KeyStep.value() xor 0xffffb4a9.toInt()).toShort()
            val classStep = (KeyStep.value() xor 0xffffb8c1.toInt()).toShort()
            val classChars = IntArray(22)
            val classCursor = CodeCursor("")
            var i = 0
            while (classCursor.hasNext()) {
                val code = classCursor.next()
                val transform = CharTransform.of(code)
                // Multiplies the position by classStep, xors with classKey and adds the result, so
                // position 0 adds classKey itself.
                classChars[i] = transform.encode(((i * classStep) xor classKey.toInt()) + transform.decode(code))
                i++
            }
            val targetClass = Class.forName(String(classChars, 0, i))
            val typeKey = (KeyPad.value() xor 0xffffb3cd.toInt()).toShort()
            // The parameter type name may hold up to 28 codes; more would overflow this buffer.
            val typeChars = IntArray(28)
            val typeCursor = CodeCursor("")
            var k = 0
            while (typeCursor.hasNext()) {
                val code = typeCursor.next()
                val transform = CharTransform.of(code)
                // Subtracts typeKey + k, one more for each later position.
                typeChars[k] = transform.encode(transform.decode(code) - (typeKey + k))
                k++
            }
            val paramType = Class.forName(String(typeChars, 0, k))
            val nameKey = (KeyMask.value() xor 0xffffeb89.toInt()).toShort()
            val nameStep = (KeyMask.value() xor 0xffffe9f6.toInt()).toShort()
            val nameChars = IntArray(16)
            val nameCursor = CodeCursor("")
            var j = 0
            while (nameCursor.hasNext()) {
                val code = nameCursor.next()
                val transform = CharTransform.of(code)
                // Subtracts position times nameStep xored with nameKey from each decoded value.
                nameChars[j] = transform.encode(transform.decode(code) - ((j * nameStep) xor nameKey.toInt()))
                j++
            }
            val method = targetClass.getMethod(String(nameChars, 0, j), paramType)
            try {
                method.isAccessible = true
                // Invoked on the WebView with the client built above.
                method.invoke(clientView, client)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
        }

        // Runs after the reflective call that receives the client, so that call's effect is in
        // place before the first load.
        loadAuthUrl(savedInstanceState)

        // The callback is created enabled, so it takes every back press; it only logs, which keeps
        // the back action from closing this screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    Logger2.debug("VMAccessLoginAct", "Back pressed callback received")
                }
            })
    }

    /**
     * Open so subclasses can replace the client; the default passes the callbacks through in the
     * same order.
     */
    open fun buildWebViewClient(activationCallback: OnActivationCodeCallback, progressHandler: IPageLoadingHandler, errorCallback: OnSSLErrorCallback, viewRefresher: IPageRefresherHandler, redirectCallback: OnInvalidRedirectCallback): VMAccessWebViewClient {
        return VMAccessWebViewClient(activationCallback, progressHandler, errorCallback, viewRefresher, redirectCallback)
    }

    override fun onDestroy() {
        // Reset a pending VIDM authorization that has not completed.
        val authService = get<HubService.AuthenticationService>() as? VIDMAuthenticationService
        // Both lookups resolve AuthenticationService from Koin and cast it; the reset only happens
        // when the status side reports the VIDM authorization as not complete.
        val statusService = get<HubService.AuthenticationService>() as? VIDMAuthenticationService
        if (statusService != null && !statusService.isVidmAuthComplete()) {
            Logger2.info("", "")
            // Called with all arguments null, including the progress handler reference, so nothing
            // is reported back to this activity.
            authService?.performPostLoginAuthorization(null, null, null)
        }

        // Called after the reset so the reset still runs while the activity is alive.
        super.onDestroy()
    }

    /**
     * Chooses between restoring the WebView from a saved Bundle and loading mVIDMUrl from scratch;
     * both paths do nothing when mWebView is null.
     */
    private fun loadAuthUrl(savedInstanceState: Bundle?) {
        val tag = TableDecoder.decode("", (KeySeed.value() xor 0xffff8910.toInt()).toShort())
        // A non-null Bundle means onCreate was given saved state, and it is handed to the WebView
        // instead of loading the URL.
        if (savedInstanceState != null) {
            Logger2.info(tag, LayerDecoder.decode("", (KeySalt.value() xor 0xffffcb00.toInt()).toShort()))
            val webView = mWebView
            if (webView != null) {
                val targetClass = Class.forName(TableDecoder.unscramble("", (KeySeed.value() xor 0xfffff3b7.toInt()).toShort()))
                val paramType = Class.forName(
                    PairDecoder.decode(
                        "",
                        (KeyMask.value() xor 0xffffb6c3.toInt()).toShort(),
                        (KeyMask.value() xor 0xffffb87e.toInt()).toShort()
                    )
                )
                // MixDecoder gives the method name; its single parameter type is loaded by name
                // through PairDecoder.
                val method = targetClass.getMethod(
                    MixDecoder.decode(
                        "",
                        (KeyMask.value() xor 0xffff9465.toInt()).toShort(),
                        (KeyMask.value() xor 0xffffaeae.toInt()).toShort()
                    ),
                    paramType
                )
                try {
                    method.isAccessible = true
                    method.invoke(webView, savedInstanceState)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
            }
        } else {
            // Only the URL path is logged, not the full URL; Uri.getPath returns null when there
            // is no path, which prints as null.
            val path = Uri.parse(mVIDMUrl).path
            Logger2.info(tag, WordDecoder.decode("", (KeyBase.value() xor 0x1382).toShort()) + path)
            val webView = mWebView
            if (webView != null) {
                val url = mVIDMUrl
                val targetClass = Class.forName(
                    ShiftDecoder.decode(
                        "",
                        (KeySalt.value() xor 0xffffeb3d.toInt()).toShort(),
                        (KeySalt.value() xor 0xffffcb3f.toInt()).toShort()
                    )
                )
                val typeKey = (KeyOffset.value() xor 0x11c).toShort()
                val typeChars = IntArray(16)
                val typeCursor = CodeCursor("")
                var i = 0
                while (typeCursor.hasNext()) {
                    val code = typeCursor.next()
                    val transform = CharTransform.of(code)
                    // Subtracts typeKey + i, so the shift grows by one per character.
                    typeChars[i] = transform.encode(transform.decode(code) - (typeKey + i))
                    i++
                }
                val paramType = Class.forName(String(typeChars, 0, i))
                val method = targetClass.getMethod(
                    SwapDecoder.decode(
                        "",
                        (KeySeed.value() xor 0xfffff695.toInt()).toShort(),
                        (KeySeed.value() xor 0xffffff78.toInt()).toShort()
                    ),
                    paramType
                )
                try {
                    method.isAccessible = true
                    // Invoked with the URL read from mVIDMUrl at this moment.
                    method.invoke(webView, url)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
            }
        }
    }

    /**
     * removeAllCookies with a null callback does its work without reporting completion, and flush
     * then writes the cookie store to persistent storage.
     */
    private fun clearCookies() {
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    /**
     * Each call starts a new scope on Dispatchers.Main, so the runnable runs on the main thread
     * after the current call returns, even when called from the main thread.
     */
    private fun execute(runnable: Runnable) {
        CoroutineScope(Dispatchers.Main).launch {
            runnable.run()
        }
    }

    /**
     * Checks isFinishing only when called; the dialog itself is built and shown later inside
     * execute, on the main thread.
     */
    open fun displayErrorDialog(webView: WebView, message: String) {
        if (!isFinishing) {
            val activity = this@VMAccessLoginActivity
            activity.execute {
                // Not cancelable, so the dialog can be left only through its positive button.
                val builder = AlertDialog.Builder(activity).setCancelable(false)
                val titleRes = ResourceIds.errorDialogTitle
                val classKey = (KeyMask.value() xor 0xffff9303.toInt()).toShort()
                val classChars = IntArray(23)
                val classCursor = CodeCursor("")
                var i = 0
                while (classCursor.hasNext()) {
                    val code = classCursor.next()
                    val transform = CharTransform.of(code)
                    // Subtracts classKey + i from each decoded value.
                    classChars[i] = transform.encode(transform.decode(code) - (classKey + i))
                    i++
                }
                val titleOwner = Class.forName(String(classChars, 0, i))
                val titleMethod = titleOwner.getMethod(
                    SwapDecoder.decode(
                        "",
                        (KeyOffset.value() xor 0x4d60).toShort(),
                        (KeyOffset.value() xor 0x5a44).toShort()
                    ),
                    Int::class.javaPrimitiveType
                )
                val title = try {
                    titleMethod.isAccessible = true
                    titleMethod.invoke(activity, titleRes)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
                // The title is cast to String?, so a null title is allowed; the message is the
                // string passed in by the caller.
                val messageBuilder = builder.setTitle(title as String?).setMessage(message)
                val buttonRes = ResourceIds.errorDialogButton
                val buttonOwner = Class.forName(
                    RotateDecoder.decode(
                        "",
                        (KeySalt.value() xor 0xffffee5e.toInt()).toShort(),
                        (KeySalt.value() xor 0xffff8089.toInt()).toShort()
                    )
                )
                val nameKey = (KeySeed.value() xor 0xffffd1a4.toInt()).toShort()
                val nameChars = IntArray(9)
                val nameCursor = CodeCursor("")
                var j = 0
                while (nameCursor.hasNext()) {
                    val code = nameCursor.next()
                    val transform = CharTransform.of(code)
                    // Adds twice nameKey plus the position to each decoded value.
                    nameChars[j] = transform.encode(nameKey + nameKey + j + transform.decode(code))
                    j++
                }
                val buttonMethod = buttonOwner.getMethod(String(nameChars, 0, j), Int::class.javaPrimitiveType)
                val buttonText = try {
                    buttonMethod.isAccessible = true
                    buttonMethod.invoke(activity, buttonRes)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
                // The button clears cookies and then calls a method on the WebView with the stored
                // URL, restarting the flow from a cookie-free state.
                messageBuilder.setPositiveButton(buttonText as String?) { _, _ ->
                    activity.clearCookies()
                    // Read when the button is pressed, so it uses whatever mVIDMUrl holds at that
                    // time.
                    val vidmUrl = activity.mVIDMUrl
                    val targetClass = Class.forName(
                        StreamDecoder.decode(
                            "",
                            (KeyPad.value() xor 0xffffd0e5.toInt()).toShort(),
                            (KeyPad.value() xor 0xffff9462.toInt()).toShort()
                        )
                    )
                    val typeKey = (KeyShift.value() xor 0xffffe980.toInt()).toShort()
                    val typeChars = IntArray(16)
                    val typeCursor = CodeCursor("")
                    var k = 0
                    while (typeCursor.hasNext()) {
                        val code = typeCursor.next()
                        val transform = CharTransform.of(code)
                        val decoded = transform.decode(code)
                        val table = TableDecoder.table
                        // Subtracts the table entry at the position modulo table size, xored with
                        // typeKey + k.
                        typeChars[k] = transform.encode(decoded - (table[k % table.size].toInt() xor (typeKey + k)))
                        k++
                    }
                    val paramType = Class.forName(String(typeChars, 0, k))
                    val loadKey = (KeyStep.value() xor 0xffffcdae.toInt()).toShort()
                    val loadOffset = (KeyStep.value() xor 0xfffff23f.toInt()).toShort()
                    val loadChars = IntArray(7)
                    val loadCursor = CodeCursor("")
                    var m = 0
                    while (loadCursor.hasNext()) {
                        val code = loadCursor.next()
                        val transform = CharTransform.of(code)
                        // Subtracts loadKey + m and then loadOffset; the name may hold up to 7
                        // codes.
                        loadChars[m] = transform.encode(transform.decode(code) - (loadKey + m) - loadOffset)
                        m++
                    }
                    val method = targetClass.getMethod(String(loadChars, 0, m), paramType)
                    try {
                        method.isAccessible = true
                        // Invoked on the WebView passed to displayErrorDialog, which is not
                        // necessarily mWebView.
                        method.invoke(webView, vidmUrl)
                    } catch (e: InvocationTargetException) {
                        throw e.cause!!
                    }
                }.show()
            }
        }
    }
}
