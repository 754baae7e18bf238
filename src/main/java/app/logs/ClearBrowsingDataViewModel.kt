/*
 * Holds the state of a clear-browsing-data screen: which of history, cookies and cache are
 * selected, which of them are currently allowed, and the chosen time range. setFromHistory must
 * come before loadSettings, because the starting selection depends on where the screen was opened
 * from. reportAndClear records analytics for each kind to be cleared and starts one IO coroutine
 * per kind without waiting for them. markCompleted signals completion separately.
 */
package app.logs

import android.webkit.CookieManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow
import app.browser.util2.Logger2
import app.browser.util2.LogTagBuilder
import app.history2.BrowsingHistoryStore
import app.viewmodel3.CoroutineScopedViewModel
import app.viewmodel3.LazyCoroutineConfig
import com.lanrilor.browser.R
import com.lanrilor.browser.config.ConfigurationManager
import analytics.WebAnalyticsTracker
import kotlinx.coroutines.launch

class ClearBrowsingDataViewModel(configuration: LazyCoroutineConfig) : CoroutineScopedViewModel(configuration) {

    private val tag = LogTagBuilder.tagFor("ClearBrowsingDataViewModel")
    /**
     * Time range in milliseconds, where 0 means all time; clearHistory depends on that 0.
     */
    private var timeRange = 0L
    private var fromHistory = false
    private var historySelected = false
    private var cacheSelected = false
    private var cookiesSelected = false

    val completedLiveData = MutableLiveData<Boolean>()

    /**
     * Starts as true and changes only when a toggle recomputes it; loadSettings does not update
     * it.
     */
    val anySelectedLiveData = MutableLiveData(true)

    val historyLiveData = MutableLiveData(true)

    /**
     * Whether cookies may be cleared at all; reportAndClear skips cookies whenever this is not
     * true, even when they are selected.
     */
    val cookiesLiveData = MutableLiveData(true)

    val cacheLiveData = MutableLiveData(true)

    val isCacheSelected: Boolean
        get() = cacheSelected

    val isCookiesSelected
        get() = cookiesSelected

    val isHistorySelected:Boolean
        get() = historySelected

    private fun clearCache() {
        viewModelScope.launch (dispatchers.ioContext) {
            ConfigurationManager.getInstance().clearWebCaches()
            Logger2.logDebug(tag, "Clear Browser Cache ")
        }
    }

    /**
     * Passing a null callback to removeAllCookies means no completion is reported; only the debug
     * log follows.
     */
    private fun clearCookies() {
        viewModelScope.launch (dispatchers.ioContext) {
            CookieManager.getInstance().removeAllCookies(null)
            Logger2.logDebug(tag, "Clear Browser Cookies ")
        }
    }

    private fun clearHistory(time: Long) {
       viewModelScope.launch (dispatchers.ioContext){
            // A range of 0 clears everything. 2419200000L turns into a negative Int under toInt,
            // which is still nonzero, so that range goes to deleteOlderThan.
            if (time.toInt() == 0) {
                BrowsingHistoryStore.obtain().clearAll()
            } else {
                BrowsingHistoryStore.obtain().deleteOlderThan(time)
            }
            Logger2.logDebug(tag, "ClearBrowserHistory for time range $time")
        }
    }

    /**
     * The value is posted because the toggles may be called from any thread; true if at least one
     * kind is selected.
     */
    private fun updateAnySelected() {
        anySelectedLiveData.postValue(cacheSelected || cookiesSelected || historySelected)
    }

    fun toggleCookies() {
        cookiesSelected = !cookiesSelected
        updateAnySelected()
    }

    fun toggleHistory() {
        historySelected = !historySelected
        updateAnySelected()
    }

    fun toggleCache() {
        cacheSelected = !cacheSelected
        updateAnySelected()
    }

    /**
     * Each kind is cleared only when it is both selected and allowed by its LiveData. The
     * analytics event depends on fromHistory, and the clearing jobs run concurrently.
     */
    fun reportAndClear() {
        if (cookiesSelected && cookiesLiveData.value == true) {
            if (fromHistory) {
                Logger2.logDebug(tag, "IntelligenceFlowReporter reportEvent clearBrowserCookies from History")
                WebAnalyticsTracker.track(WebAnalyticsFlow.COOKIES_CLEARED_FROM_HISTORY)
            } else {
                WebAnalyticsTracker.track(WebAnalyticsFlow.COOKIES_CLEARED_FROM_SETTINGS)
            }
            clearCookies()
        }

        if (cacheSelected && cacheLiveData.value == true) {
            if (fromHistory) {
                Logger2.logDebug(tag, "IntelligenceFlowReporter reportEvent clearBrowserCache from History")
                WebAnalyticsTracker.track(WebAnalyticsFlow.CACHE_CLEARED_FROM_HISTORY)
            } else {
                WebAnalyticsTracker.track(WebAnalyticsFlow.CACHE_CLEARED_FROM_SETTINGS)
            }
            clearCache()
        }

        if (historySelected && historyLiveData.value == true) {
            if (fromHistory) {
                Logger2.logDebug(tag, "IntelligenceFlowReporter reportEvent clearBrowserHistory from History")
                WebAnalyticsTracker.track(WebAnalyticsFlow.HISTORY_DELETED_FROM_BROWSING_HISTORY)
            } else {
                WebAnalyticsTracker.track(WebAnalyticsFlow.HISTORY_DELETED_FROM_SETTINGS)
            }
            clearHistory(timeRange)
        }
    }

    fun markCompleted() {
        completedLiveData.postValue(true)
    }

    /**
     * Any range except all time disables cookies and cache; all time enables each one only if the
     * configuration allows it. An unknown id disables both and keeps the previous range.
     */
    fun setTimeRange(timeId: Int) {
        cookiesLiveData.setValue(false)
        cacheLiveData.setValue(false)

        // Cookies and cache can only be cleared for the whole time range
        when (timeId) {
            // 3600000 ms is 60 × 60 × 1000; the next values are 24, 168 and 672 times that.
            R.id.last_hour -> timeRange = 3600000L
            R.id.last_24_hours -> timeRange = 86400000L
            R.id.last_7_days -> timeRange = 604800000L
            R.id.last_4_weeks -> timeRange = 2419200000L
            R.id.all_time -> {
                timeRange = 0
                cookiesLiveData.setValue(
                    ConfigurationManager.getInstance().acceptCookies == 1
                )
                cacheLiveData.setValue(ConfigurationManager.getInstance().isCachingEnabled)
            }
        }
    }

    fun setFromHistory(fromHistory: Boolean) {
        this.fromHistory = fromHistory
    }

    /**
     * Reads the configuration once: each LiveData shows whether that kind is enabled.
     */
    fun loadSettings() {
        historyLiveData.value = ConfigurationManager.getInstance().isRememberHistory
        cookiesLiveData.value =  ConfigurationManager.getInstance().acceptCookies == 1
        cacheLiveData.value = ConfigurationManager.getInstance().isCachingEnabled

        // Opened from history, only history starts selected; opened elsewhere, only cookies and
        // cache start selected, each only if enabled.
        historySelected = fromHistory && ConfigurationManager.getInstance().isRememberHistory
        cookiesSelected = !fromHistory && ConfigurationManager.getInstance().acceptCookies == 1
        cacheSelected = !fromHistory && ConfigurationManager.getInstance().isCachingEnabled
    }

}
