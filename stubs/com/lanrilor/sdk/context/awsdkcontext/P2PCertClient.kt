package com.lanrilor.sdk.context.awsdkcontext

import android.content.Context

/**
 * Stand-in for the SDK library's p2p certificate client (not served): it asks the peer apps that
 * answer the handler for the certificates (all, or the given identifiers) and stores them in the key
 * store. The peers' exchange can't be had here, so with no peer, or any, nothing is fetched.
 */
class P2PCertClient {
    fun fetchCertificates(context: Context, handler: String, peerCount: Int, identifiers: Array<String>?): Boolean = false
}
