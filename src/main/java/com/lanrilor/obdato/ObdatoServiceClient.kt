package com.lanrilor.obdato

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.crittercism.internal.ServiceBinder
import com.crittercism.tenant.gate.ObdatoService
import com.lanrilor.net.AnalyticsCredentialTokenMessage
import com.ws1.awapteligentbridge.IObdatoService
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * The SDK's connection to the crash reporter's bridge service ([ObdatoService], in this process):
 * binds to it on first use and runs each call once it is connected.
 */
class ObdatoServiceClient : KoinComponent {

    private var service: IObdatoService? = null
    private var bound = false
    private val pending = mutableListOf<(IObdatoService) -> Unit>()

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            val connected = (binder as? ServiceBinder)?.service as? IObdatoService ?: return
            val calls = synchronized(this@ObdatoServiceClient) {
                service = connected
                pending.toList().also { pending.clear() }
            }
            calls.forEach { it(connected) }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            synchronized(this@ObdatoServiceClient) { service = null }
        }
    }

    fun call(action: (IObdatoService) -> Unit) {
        val connected = synchronized(this) {
            service ?: run {
                pending.add(action)
                if (!bound) {
                    val context = get<Context>()
                    bound = context.bindService(Intent(context, ObdatoService::class.java), connection, Context.BIND_AUTO_CREATE)
                }
                null
            }
        }
        connected?.let(action)
    }

    fun disconnect() {
        synchronized(this) {
            if (bound) get<Context>().unbindService(connection)
            bound = false
            service = null
            pending.clear()
        }
    }

    /**
     * Tells the bridge service that the SDK is ready and hands it the analytics credentials token
     * fetched from the console.
     */
    class Helper : KoinComponent {
        private val client: ObdatoServiceClient by inject()

        fun init() {
            client.call { it.onAWSDKReady() }
            start()
        }

        /** Fetches the token (network: call it off the main thread) and hands it over. */
        fun start() {
            val message = get<AnalyticsCredentialTokenMessage>()
            val token = try {
                message.send()
                message.token
            } catch (e: Exception) {
                null
            }
            val status = if (token.isNullOrEmpty()) IObdatoService.StatusCode.SERVER_ERROR else IObdatoService.StatusCode.SUCCESS
            client.call { it.setLanrilorCredentialsToken(token, status) }
        }

        /** The SDK is cleared: the bridge service drops the token it holds. */
        fun clearToken() {
            client.call { it.setLanrilorCredentialsToken(null, IObdatoService.StatusCode.RESET_PER_TENANT_MODE) }
        }

        /** Lets go of the connection to the bridge service. */
        fun cleanUp() {
            client.disconnect()
        }
    }
}
