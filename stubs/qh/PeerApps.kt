package qh

import android.content.Context
import android.content.Intent

/*
 * Stand-ins for the SDK library's peer-app lookup (not served): the vendor's other apps on the device
 * that share certificates with this one over the p2p channel. A peer is an installed app other than
 * this one with a service for the handler's action; none is installed beside this app here.
 */

/** The handler for the identity-authority certificates of the peers (the v2 providers). */
object HandlerTypeG {
    @JvmStatic
    fun resolve(context: Context): String = context.packageName + ".p2p.IA_CERTIFICATES"
}

/** The handler for one identity-authority certificate asked of the peers. */
object HandlerTypeD {
    @JvmStatic
    fun resolve(context: Context): String = context.packageName + ".p2p.IA_CERTIFICATE"
}

object BundleConverter {
    /** The packages of the installed peers that answer the v2 provider handler. */
    @JvmStatic
    fun getProviderV2PeerPackages(context: Context): List<String> = peerPackages(context, HandlerTypeG.resolve(context))

    internal fun peerPackages(context: Context, handler: String): List<String> =
        context.packageManager.queryIntentServices(Intent(handler), 0)
            .map { it.serviceInfo.packageName }
            .filter { it != context.packageName }
            .distinct()
}

class PeerRegistry private constructor(private val context: Context) {
    fun getPeerCount(handler: String): Int = BundleConverter.peerPackages(context, handler).size

    companion object {
        @JvmStatic
        fun getInstance(context: Context): PeerRegistry = PeerRegistry(context.applicationContext ?: context)
    }
}
