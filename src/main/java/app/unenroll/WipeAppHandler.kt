package app.unenroll

import android.content.Context
import app.util.Logger2
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.context.awsdkcontext.c_2.t_2
import com.lanrilor.sdk.context.awsdkcontext.handlers.c_2
import com.lanrilor.sdk.context.awsdkcontext.handlers.g_2
import com.lanrilor.sdk.context.awsdkcontext.handlers.h_2
import com.lanrilor.sdk.context.awsdkcontext.handlers.m0
import com.lanrilor.sdk.context.awsdkcontext.handlers.q0_2
import com.lanrilor.sdk.context.awsdkcontext.handlers.y_2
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
                              private val callback: t_2?,
                              private val code: ClearReasonCode,
                              private val isLocal: Boolean = false) : m0() {

    /**
     * Starts the wipe app chain.
     */
    fun wipe() {

        // Nested setNextHandler calls fix the run order. This handler is the innermost next
        // handler in both chains, so handle() below runs only when the chain reaches its end.
        Logger2.log("UnEnrollChain", "Wiping app. Is local: $isLocal")

        (if (isLocal) {
            // Local chain: y_2, h_2 and g_2, with isLocal passed on to g_2.
            y_2()
                    .setNextHandler(h_2()
                            .setNextHandler(g_2(context, code, isLocal)
                                    .setNextHandler(this)))
        } else {
            // Non-local chain: adds q0_2 and c_2 between h_2 and g_2, and builds g_2 without
            // isLocal.
            y_2()
                    .setNextHandler(h_2()
                            .setNextHandler(q0_2(context)
                                    .setNextHandler(c_2(context, code)
                                            .setNextHandler(g_2(context, code)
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
