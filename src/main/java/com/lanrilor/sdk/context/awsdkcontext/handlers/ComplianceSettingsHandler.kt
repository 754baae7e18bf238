/*
 * Chain step that, when the app context is an SDKLoginDataCollector, runs pending wipe actions and
 * refreshes compliance settings unless their completion flag is set; any other context defers the
 * next handler to an SDK context callback.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers

import chain.SDKLoginDataCollector
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import compliance.ComplianceHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import app.util.Logger2 as Logger
import app.util.ComplianceManager

/**
 * Refreshes the compliance settings if they have not been completed yet.
 * If handleWipeActions reports true, the following handlers are not run.
 */
class ComplianceSettingsHandler : SDKBaseHandler(), KoinComponent {

    override fun handle(dataModel: SDKDataModel?) {
        reportProgress(dataModel)
        val sdkContext = get<SDKContext>()
        val complianceHelper = get<ComplianceHelper>()
        if (sdkContext.context is SDKLoginDataCollector) {
            val sdkDataCollector = sdkContext.context as SDKLoginDataCollector
            val complianceSettingCompleteFlag = sdkDataCollector.getComplianceFlag()
            if (!ComplianceManager.handleWipeActions()) {
                // The flag comes from the collector, so each app decides which flag marks
                // compliance as done; refreshCompliance is called before the chain continues,
                // within this same call.
                if (!sdkContext.isFlagSet(complianceSettingCompleteFlag)) {
                    complianceHelper.refreshCompliance()
                }
                handleNextHandler(dataModel)
            }
        } else {
            Logger.warning(
                "ComplianceSettingsH",
                "Application needs to implement SDKLoginDataCollector for compliance settings fetch scheduling to work"
            )
            // Without a collector no compliance work runs here, and the following handlers run
            // only when the SDK context invokes this callback; if it never does, the chain stops.
            sdkContext.registerCallback {
                handleNextHandler(dataModel)
            }
        }
    }
}
