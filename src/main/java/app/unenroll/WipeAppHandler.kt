package app.unenroll

import android.content.Context
import app.util.Logger2
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl
import com.lanrilor.sdk.context.awsdkcontext.handlers.AnchorWipeHandler
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler
import com.lanrilor.sdk.context.awsdkcontext.handlers.ClearAppDataHandler
import com.lanrilor.sdk.context.awsdkcontext.handlers.DeviceLogUploadHandler
import com.lanrilor.sdk.context.awsdkcontext.handlers.FlushReportsHandler
import com.lanrilor.sdk.context.awsdkcontext.handlers.UnEnrollConsoleHandler
import com.lanrilor.sdk.shareddevice.ClearReasonCode

/**
 * Runs the chain that wipes the app and is the last handler of that chain.
 * @param context The Android Context of the app being wiped.
 * @param dataModel The data model of the app being wiped.
 * @param callback Notified once the chain has completed.
 * @param code The ClearReasonCode for the reason the app is being wiped.
 * @param isLocal used to indicate if this is a local unenroll or not. If it isn't local (isLocal = false) then
 * further handlers run before the last ones of the chain.
 */
internal class WipeAppHandler @JvmOverloads constructor(private val context: Context,
                              private val dataModel: SDKDataModel,
                              private val callback: AwSdkContextImpl.KeyStoreCallback?,
                              private val code: ClearReasonCode,
                              private val isLocal: Boolean = false) : SDKBaseHandler() {

    /**
     * Starts the wipe app chain.
     */
    fun wipe() {

        // Nested setNextHandler calls fix the run order. This handler is the innermost next
        // handler in both chains, so handle() below runs only when the chain reaches its end.
        Logger2.log("UnEnrollChain", "Wiping app. Is local: $isLocal")

        (if (isLocal) {
            // Local chain: FlushReportsHandler, DeviceLogUploadHandler and ClearAppDataHandler, with isLocal passed on to ClearAppDataHandler.
            FlushReportsHandler()
                    .setNextHandler(DeviceLogUploadHandler()
                            .setNextHandler(ClearAppDataHandler(context, code, isLocal)
                                    .setNextHandler(this)))
        } else {
            // Non-local chain: adds UnEnrollConsoleHandler and AnchorWipeHandler between DeviceLogUploadHandler
            // and ClearAppDataHandler, and builds ClearAppDataHandler without isLocal.
            FlushReportsHandler()
                    .setNextHandler(DeviceLogUploadHandler()
                            .setNextHandler(UnEnrollConsoleHandler(context)
                                    .setNextHandler(AnchorWipeHandler(context, code)
                                            .setNextHandler(ClearAppDataHandler(context, code)
                                                    .setNextHandler(this)))))
        }).handle(dataModel)

    }

    /**
     * Notifies [callback] that the chain has succeeded.
     * @param dataModel The data model of the app to un-enroll.
     */
    override fun handle(dataModel: SDKDataModel) {
        // Reached only as the last handler of the chain built in wipe(). A null callback means the
        // end of the chain is not reported.
        callback?.onSuccess(0, true)
    }

}
