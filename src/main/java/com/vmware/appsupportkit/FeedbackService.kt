/*
 * Keeps process-wide feedback state in a singleton. initialize stores the context and key and
 * builds the backend, and startFeedback checks them, keeps the caller's callback and opens the
 * feedback screen. submitFeedback sends the model and passes the result to that stored callback on
 * the main thread. initialize must run first: otherwise startFeedback reports a missing key and
 * submitFeedback fails on the uninitialized backend.
 */
package com.vmware.appsupportkit

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.vmware.appsupportkitui.FeedbackScreenActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("StaticFieldLeak")
object FeedbackService {

    private var serviceIntent: Intent? = null
    /**
     * Only the latest caller of startFeedback is kept, so a second start replaces the first, which
     * then gets no result.
     */
    private var onCallback: FeedbackCallback? = null
    internal var apiKey: String = ""
    internal var appContext: Context? = null
    private var feedback: Feedback? = null
    private lateinit var feedbackBackend: FeedbackBackend

    @JvmOverloads
    fun startFeedback(feedback: Feedback?,  callback: FeedbackCallback, emailRequired:Boolean = false) {
        // The key is checked before the context, so a service that was never initialized reports
        // ERROR_MISSING_API_KEY.
        if(apiKey.isNullOrBlank()) {
            callback.onComplete(AppSupportKitResult(AppSupportKitResultType.ERROR_MISSING_API_KEY))
        } else {
            if (appContext == null) {
                callback.onComplete(AppSupportKitResult(AppSupportKitResultType.ERROR_MISSING_APP_CONTEXT))
            } else {
                onCallback = callback
                // The activity starts only after the screenshot save on the IO dispatcher returns.
                CoroutineScope(Dispatchers.Main).launch {
                    // Load image sync and then invoke activity.
                    withContext(Dispatchers.IO) {
                        feedback?.saveAllAddedScreenshotsAsync()
                    }
                    // Prepare and bundle intent for activity.
                    val intent = Intent()
                    intent.setClass(appContext, FeedbackScreenActivity::class.java)
                    // Required because the stored context need not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("email_required", emailRequired)
                    if (feedback != null) {
                        val bundle = Bundle()
                        bundle.putParcelable("feedbackdata", feedback!!.feedbackModel)
                        intent.putExtra("bundle", bundle)
                    }
                    appContext?.startActivity(intent)
                }
            }
        }
    }

    fun initialize(context: Context, feedbackApiKey: String) {
        appContext = context
        apiKey = feedbackApiKey
        feedback = Feedback()
        // The backend copies the key now, so a later change to apiKey does not reach it.
        feedbackBackend = FeedbackBackend(apiKey)
    }

    // This will be called from worker thread i.e., IO thread. so all call backs need to be dispatch to main thread.
    internal fun submitFeedback(feedbackData: FeedbackModel) {
        println("THREADCHECK :: worker :: submitFeedback before StartService : ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")
        // The lambda may run on an OkHttp thread, or right here when validation fails, so each
        // result is moved to Main before anyone is notified.
        feedbackBackend.submitFeedback(feedbackData) { result ->
            CoroutineScope(Dispatchers.Main).launch {
                println("THREADCHECK :: main :: submitFeedback after callback : ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")
                triggerFeedbackComplete(result)
            }
        }
    }

    // This will be called from Main Thread.
    internal fun triggerFeedbackComplete(result: AppSupportKitResult) {
        // Does nothing if startFeedback never stored a callback.
        onCallback?.onComplete(result)
    }

}
