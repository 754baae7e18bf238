package com.lanrilor.solleno

import android.content.Context
import android.net.ConnectivityManager
import com.lanrilor.core.LanriLorDevice
import com.lanrilor.net.HMACHeader
import com.lanrilor.net.MDMStatusV2Message
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.context.SDKContextHolder
import app.util.Logger2
import task.queue.Result2
import task.queue.SuccessCallback
import task.queue.TaskRunner
import model.KeyValuePair
import org.koin.core.component.KoinComponent
import java.lang.reflect.InvocationTargetException
import java.net.MalformedURLException

/**
 * Provides a basic, network level hint on whether the service can be reached.
 *
 *
 * It does not retry on behalf of the caller, it only reports the likely state
 * (connected but not reachable, no network connection, etc.) by sending a status request
 * to the host stored in the preferences. The status is returned asynchronously on
 * completion of the task.
 */
open class NetworkReachability : KoinComponent {
    /**
     * The possible levels of connectivity
     */
    enum class Status {
        /**
         * The service was reached over the carrier data network
         */
        REACHABLE_VIA_CARRIER_DATA_NETWORK,

        /**
         * The service was reached over the local area network
         */
        REACHABLE_VIA_LOCAL_AREA_NETWORK,

        /**
         * A network is connected, but the service could not be reached over it
         */
        CONNECTED_UNREACHABLE,

        /**
         * No network is connected, or the service answered with a rejecting status code
         */
        UNREACHABLE
    }

    private var currentTask: Result2<*>? = null

    private val context: Context = getKoin().get<Context>(Context::class, null, null)

    /**
     * Requests for reachability against the set service URL.
     *
     * @param taskQueue name of the taskQueue to be used for resolving reachability
     * @return the task resolving the [Status]
     */
    open fun requestReachability(taskQueue: String): Result2<*> = requestReachability(taskQueue, null)

    /**
     * Requests for reachability against the set service URL.
     * A task that is still running is returned instead of starting a new one.
     *
     * @param taskQueue name of the taskQueue to be used for resolving reachability
     * @param callback called when the task is over.
     * The listener is executed on the background thread executing the task.
     * @return the task resolving the [Status]
     */
    @Synchronized
    open fun requestReachability(taskQueue: String, callback: SuccessCallback<Status>?): Result2<*> = synchronized(this) {
        if (currentTask == null) {
            TaskRunner.getInstance().submit(
                taskQueue,
                { statusTask(callback) }
            ).run {
                currentTask = this
                this
            }
        } else if (currentTask?.isDone == true) {
            TaskRunner.getInstance().submit(
                taskQueue,
                { statusTaskWithTimeout(callback) }
            ).run {
                currentTask = this
                this
            }
        } else {
            currentTask!!
        }
    }


    private fun statusTask(callback: SuccessCallback<Status>?) = resolveStatus(context).apply {
        callback?.onSuccess(this)
    }

    private fun statusTaskWithTimeout(callback: SuccessCallback<Status>?) = resolveStatus(context).apply {
        callback?.onSuccess(this)
    }

    open fun getConnectivityInfo(): KeyValuePair<Boolean?, Int?> {
        val serviceMethod = Class.forName("").getMethod("", Class.forName(""))
        val service = try {
            serviceMethod.isAccessible = true
            serviceMethod.invoke(context, "")
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val connectivityManager = service as ConnectivityManager

        val networkInfo = connectivityManager.activeNetworkInfo ?: return KeyValuePair(false, -1)

        return KeyValuePair(
           networkInfo.isConnectedOrConnecting, networkInfo.type
        )
    }

    private fun isCarrierNetwork(type: Int): Boolean {
        val needsDataConnection =
            ConnectivityManager.TYPE_MOBILE == type || ConnectivityManager.TYPE_MOBILE_DUN == type
        return needsDataConnection
    }

    private fun resolveStatus(context: Context): Status {
        val connectivityInfo = getConnectivityInfo()
        if (connectivityInfo.key != true) {
            return Status.UNREACHABLE
        }

        val isCarrierNetwork = isCarrierNetwork(connectivityInfo.value!!)
        val preferences = SDKContextHolder.getInstance().preferences

        val sdkDataModel: SDKDataModel = getKoin().get<SDKDataModel>(SDKDataModel::class, null, null)
        val barrierKey = sdkDataModel.hmac
        val udid = LanriLorDevice.getAwDeviceUid(context)
        preferences.getString("", EMPTY)?.let { service ->
            val builder = HMACHeader.Builder()
                    .setHeaderKey(barrierKey)
            val groupIdMethod = Class.forName("").getMethod("")
            val groupId = try {
                groupIdMethod.isAccessible = true
                groupIdMethod.invoke(context)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }

            val headers = builder.setGroupId(groupId as String?).setDeviceUid(udid).build()
            val request = ReachabilityRequest(udid, service, headers)
            try {
                request.send()
                val responseStatusCode = request.responseStatusCode
                when (responseStatusCode) {
                    557, 553 -> {
                        Logger2.warning(EMPTY, "" + responseStatusCode + "")
                        return Status.UNREACHABLE
                    }
                }
                if (request.hasHeader()) {
                    return connected(isCarrierNetwork)
                }
            } catch (e: MalformedURLException) {
                throw IllegalArgumentException(
                    "",
                    e
                )
            }
            return Status.CONNECTED_UNREACHABLE
        }
        throw IllegalArgumentException(
           ""
        )
    }

    private fun connected(isCarrierNetwork: Boolean): Status {
        Logger2.logError(
            EMPTY,
          ""
        )
        if (isCarrierNetwork) {
            return Status.REACHABLE_VIA_CARRIER_DATA_NETWORK
        }
        return Status.REACHABLE_VIA_LOCAL_AREA_NETWORK
    }

    private class ReachabilityRequest(deviceUid: String, serviceUrl: String, headers: HMACHeader) :
        MDMStatusV2Message("", deviceUid, serviceUrl, headers) {

        override fun getTrustType(): TrustType = TrustType.DEFAULT

        override fun getConnectionTimeout(): Int = 2500

        override fun getSoTimeout(): Int = 5000

        fun hasHeader(): Boolean {
            return responseHeaders.containsKey("")
        }
    }

    companion object {
        private val TIMEOUT_MS = 5000
        private val EMPTY = ""
    }
}
