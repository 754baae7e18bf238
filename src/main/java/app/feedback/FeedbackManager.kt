/*
 * Singleton that connects the feedback screen to the backend. initialize must run first: it stores
 * the context and key and creates the FeedbackBackend that submitFeedback uses, and that lateinit
 * field throws if it is read earlier. startFeedbackWithEmail checks the key and context, stores
 * the caller's callback, saves screenshots on the IO dispatcher and then starts
 * FeedbackScreenActivity on the main thread with the collector's model. submitFeedback sends a
 * model through the backend and switches back to the main dispatcher to hand the result to the
 * stored callback.
 */
package app.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.vmware.appsupportkit.AppSupportKitResultType
import com.vmware.appsupportkit.FeedbackCollector
import com.vmware.appsupportkit.FeedbackModel
import com.vmware.appsupportkitui.FeedbackScreenActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FeedbackManager {
    private lateinit var feedbackBackend : FeedbackBackend
    private var apiKey: String = ""
    private var appContext: Context? = null
    private var sdk : FeedbackCollector? = null
    /**
     * Holds only the callback from the latest startFeedbackWithEmail call; a later start replaces
     * it, and results that arrive while none is stored are dropped.
     */
    private var feedbackCallback : AppSupportKitCallback? = null

    /**
     * Calling this again replaces the key, context and backend, so later submissions use the new
     * key.
     */
    fun initialize(context: Context, feedbackApiKey: String) {
        appContext = context
        apiKey = feedbackApiKey
        sdk = FeedbackCollector()
        feedbackBackend = FeedbackBackend(apiKey)
    }

    fun startFeedback(sdk: FeedbackCollector?, callback: AppSupportKitCallback) {
        startFeedbackWithEmail(sdk, callback, false)
    }
    /**
     * startFeedbackWithEmail
     *
     * @param sdk instance of FeedbackCollector to get the feedback data
     * @param emailRequired boolean to determine if email is required
     * callback for FeedbackManager
     */

    fun startFeedbackWithEmail(sdk: FeedbackCollector?, callback: AppSupportKitCallback, emailRequired: Boolean = false) {
        // A blank key covers both the empty default before initialize and a blank key passed to
        // it.
        if (apiKey.isBlank()) {
            callback.onResult(AppSupportKitResult(AppSupportKitResultType.ERROR_MISSING_API_KEY))
            return
        }
        if (appContext == null) {
            callback.onResult(AppSupportKitResult(AppSupportKitResultType.ERROR_MISSING_APP_CONTEXT))
            return
        }
        feedbackCallback = callback
        val mainScope = CoroutineScope(Dispatchers.Main)
        // withContext waits for saveScreenshotsAsync to return before the intent is built, so the
        // model is bundled only after that call.
        mainScope.launch {
            withContext(Dispatchers.IO) {
                sdk?.saveScreenshotsAsync()
            }
            val feedbackScreenIntent = Intent()
            feedbackScreenIntent.setClass(getAppContext() as Context, FeedbackScreenActivity::class.java)
            // The activity is started from a stored Context that may not be an Activity, which
            // Android allows only with FLAG_ACTIVITY_NEW_TASK.
            feedbackScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            feedbackScreenIntent.putExtra("email_required",emailRequired)
            // With a null sdk the activity starts with only the email_required extra and no
            // bundle.
            sdk?.let{
                val bundle = Bundle()
                bundle.putParcelable("feedbackdata",it.feedbackModel)
                feedbackScreenIntent.putExtra("bundle",bundle)
            }
            getAppContext()?.startActivity(feedbackScreenIntent)
        }
    }

    fun submitFeedback(feedbackData: FeedbackModel) {
        println("THREADCHECK :: worker :: submitFeedback before StartService : ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")
        // The backend calls back on an OkHttp thread for network results but on this thread for
        // validation errors; both are relaunched on Main, so deliverResult always runs on the main
        // thread.
        feedbackBackend.submitFeedback(feedbackData) {
            val mainScope = CoroutineScope(Dispatchers.Main)
            mainScope.launch {
                println("THREADCHECK :: main :: submitFeedback after callback : ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")
                deliverResult(it)
            }
        }
    }
    fun deliverResult(result: AppSupportKitResult) {
        feedbackCallback?.let { feedbackCallback ->
            feedbackCallback.onResult(result)
        }
    }

    fun getAppContext(): Context? = appContext

}
