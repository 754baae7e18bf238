/*
 * Launches a GlobalScope coroutine on the IO dispatcher that passes an empty string to
 * onProfileFetched on the listener of the fetcher obtained for the stored context; the returned
 * Job lets callers wait on it or cancel it.
 */
package app.browser.util2

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import mitano.MitaNoFetcherHolder

class ClearMitaNoTask(context: Context) {
    /**
     * A weak reference, so a pending task does not keep the context alive; get() can yield null
     * once the context is collected.
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)

    fun clearMitaNo(): Job {
        Logger2.logVerbose(TAG, "Clearing mitano.")
        return GlobalScope.launch(Dispatchers.IO) {
            MitaNoFetcherHolder.getInstance().getFetcher(contextRef.get()).getListener().onProfileFetched("")
        }
    }

    companion object {
        private val TAG: String = LogTagBuilder.tagFor("ClearMitaNoTask")
    }

}
