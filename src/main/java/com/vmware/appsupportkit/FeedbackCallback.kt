/*
 * Receives the one final result of a feedback flow.
 */
package com.vmware.appsupportkit

abstract class FeedbackCallback {
    abstract fun onComplete(result: AppSupportKitResult)
}
