package com.bradaria.websdk.webview.events

/**
 * Shares one status across every handler given this event, so handler order decides which later
 * handlers still run.
 */
abstract class BaseEventHandler<F, E: BaseEvent<F>>(private val event: E) {
    private var status: ExecutionStatus = ExecutionStatus.CONTINUE

    /**
     * Synchronized so the status check and the update stay together when handlers run on several
     * threads.
     */
    @Synchronized
    fun <I, R> handleEvent(handler:BaseHandler<I, R>, data: I) :R? {
        // If event execution is CONTINUES we can process event
        // else we stop further processing of event
        if (status == ExecutionStatus.COMPLETED || status == ExecutionStatus.ABORTED) {
            // Once COMPLETED or ABORTED, status never changes again and each later handler returns
            // null.
            return null
        }
        val response = handler.handleEvent(event, data) //result of handler processing
        //update event execution status for control flow
        status = response.status
        return response.returnValue
    }
}
