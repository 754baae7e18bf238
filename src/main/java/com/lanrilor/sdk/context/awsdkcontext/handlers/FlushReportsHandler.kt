package com.lanrilor.sdk.context.awsdkcontext.handlers

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import compliance.ComplianceManager

/**
 * Flushes pending reports, then continues with the next handler.
 */
class FlushReportsHandler : SDKBaseHandler() {
    override fun handle(dataModel: SDKDataModel?) {
        reportProgress(dataModel)
        // The next handler runs only from the completion callback, so the chain waits for the
        // flush.
        ComplianceManager.flushReports(callback = {
            handleNextHandler(dataModel)
        })
    }
}
