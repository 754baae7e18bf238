/*
 * Finds hosts whose stored favicon URL is null or blank, drops those already recorded as done, and
 * loads each remaining host in a tab with a script, suspending until the tab calls back through
 * onComplete. The continuation in completion links fetchTouchIcon to onComplete, so only one load
 * is awaited at a time. After each load, network and stop checks decide whether to continue or end
 * the attempt with retry or failure. Finished URLs are saved to ConfigurationManager as an
 * "@!~"-delimited string after every URL, so a retried attempt skips them. Once all are done, the
 * touch_icon directory is deleted.
 */
package com.lanrilor.browser.upgrade

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.state.AppState
import com.lanrilor.browser.config.ConfigurationManager
import com.bradaria.websdk.net.NetworkAccessValidator
import com.bradaria.websdk.net.NetworkUtility
import app.viewmodel3.CoroutineDispatchers
import app.serial.FileUtils2
import javax.inject.Inject
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.withContext
import listener.CompletionListener
import app.browser.util2.LogTagBuilder
import app.browser.cache.FaviconContract
import app.util.Logger2 as Logger
import util.ScriptBuilder
import util.TabProvider

/**
 * Worker that fetches missing favicons on upgrade.
 * */
class FaviconUpgradeWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), CompletionListener {
    private val context = context
    /**
     * Set by fetchTouchIcon before loading and resumed by onComplete; stays null until the first
     * load, so an earlier onComplete does nothing.
     */
    private var completion: Continuation<Any?>? = null
    /**
     * Built at construction; the !! throws if getExternalFilesDir returns null.
     */
    private val touchIconDir: String =
        context.getExternalFilesDir(null)!!.absolutePath + "/touch_icon/"
    private val configurationManager = ConfigurationManager.getInstance()
    /**
     * runAttemptCount starts at 0, so attempts 0 and 1 end in retry on a failed check and attempt
     * 2 ends in failure.
     */
    private val maxRetries = 2

    @Inject
    lateinit var dispatchers: CoroutineDispatchers

    init{
        // Must run before doWork, which reads dispatchers.
        AppState.getInstance().settings.inject(this)
    }

    override suspend fun doWork(): Result {
        return withContext(dispatchers.ioDispatcher) {
            val newSucessUrlSet = mutableSetOf<String>()
            val touchIconUrlSet = loadExcludedUrls()
            // Seeded with the stored URLs because saveTouchIconUrlSet rewrites the whole list, not
            // just this run's additions.
            newSucessUrlSet.addAll(touchIconUrlSet)
            // Example: hosts {a, b, c} with stored "a@!~" leaves {b, c} to fetch.
            val urlsToFetchTouchIcon = queryHostsMissingFavicon()
                .minus(loadExcludedUrls())
            for (url in urlsToFetchTouchIcon) {
                fetchTouchIcon(url)
                // Checked only after the load returns, so a lost network or stop is seen once the
                // current URL has finished loading.
                val result = createRetryOrResult()
                if (result !is Result.Success)
                    return@withContext if (runAttemptCount < maxRetries) Result.retry() else Result.failure()
                newSucessUrlSet.add(url)
                // Saved after each URL so progress survives a later retry or failure.
                saveTouchIconUrlSet(newSucessUrlSet)
            }
            // Reached only when every remaining URL loaded and passed the checks.
            FileUtils2.delete(touchIconDir)
            Result.success()
        }
    }

    override fun onComplete() {
        // The resumed value is ignored by fetchTouchIcon; only the resumption matters.
        completion?.resumeWith(kotlin.Result.success(true))
    }

    private suspend fun fetchTouchIcon(url: String) {
        // Publishes the continuation before starting the load so the callback can find it.
        suspendCoroutine<Any?> { c ->
            completion = c
            val script = ScriptBuilder.build(url)
            val callback: CompletionListener = this
            val tabProvider = TabProvider.getInstance()
            tabProvider.loadUrl(url, script, callback)
        }
    }

    /**
     * "no_touch_icon_urls" means nothing stored. The trailing "@!~" written by saveTouchIconUrlSet
     * leaves an empty last item that the blank check drops, so "a@!~b@!~" gives {a, b}.
     */
    private fun loadExcludedUrls(): MutableSet<String> {
        val retrievedString = configurationManager.touchIconUrls
        val touchIconUrlSet = mutableSetOf<String>()
        if (retrievedString != "no_touch_icon_urls") {
            val testSplitVal = retrievedString.split("@!~")
            testSplitVal.forEach { item -> if (item.isNotBlank()) touchIconUrlSet.add(item) }
        }
        return touchIconUrlSet
    }

    /**
     * Returns only success or failure; doWork turns a failure into retry or failure by attempt
     * count. The network check comes before the stop check.
     */
    private fun createRetryOrResult(): Result {
        // Connection mode 4 means no network is available.
        if (4 == NetworkUtility.getInstance(
                context,
                NetworkAccessValidator()
            ).getNetworkConnectionMode(context)
        ) {
            Logger.warn(LogTagBuilder.tagPrefix,"No network available. Will retry later")
            return Result.failure()
        }
        if (isStopped) {
            Logger.warn(LogTagBuilder.tagPrefix,"Work has been stopped will retry later")
            return Result.failure()
        }
        return Result.success()
    }

    private fun queryHostsMissingFavicon(): Set<String> {
        val hostSet = mutableSetOf<String>()
        // A null cursor leaves the set empty; use closes the cursor.
        context.contentResolver.query(
            FaviconContract.CONTENT_URI,
            arrayOf("host", "faviconUrl"),
            null,
            null,
            null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Index 1 is faviconUrl and index 0 is host, following the projection order.
                val faviconUrl = cursor.getString(1)
                if (faviconUrl.isNullOrBlank()) {
                    hostSet.add(cursor.getString(0))
                }
            }
        }
        return hostSet
    }

    /**
     * Every item is followed by the delimiter, so {a, b} is stored as "a@!~b@!~" in insertion
     * order.
     */
    private fun saveTouchIconUrlSet(touchIconUrlSet: MutableSet<String>) {
        val sb: StringBuilder = StringBuilder()
        touchIconUrlSet.forEach { item: String ->
            sb.append(item)
            sb.append("@!~")
        }
        configurationManager.setTouchIconUrls(sb.toString())
    }
}
