/*
 * Adds Proxy-Authorization Basic credentials for the internal client, using the current gateway
 * token. It answers OkHttp's preemptive challenge and a first proxy rejection. It stops once a
 * request that already carried credentials is rejected.
 */
package com.lanrilor.gateway.clients

import app.util.Logger2
import com.lanrilor.gateway.auth.GatewayAuthenticator
import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class AWOkHttpProxyAuthenticator : Authenticator {

     override fun authenticate(route: Route?, response: Response): Request? {
         // OkHttp sends a synthetic challenge with this scheme before opening a proxy tunnel, so
         // credentials go out before any real 407.
         val hasPreemptive = response.challenges().any {
             it.scheme == GatewayAuthenticator.OKHTTP_PREEMPTIVE_SCHEME
         }
         return if (hasPreemptive) {
             Logger2.info(PROXY_AUTH_TAG, "Add Auth Request")
             val credential = Credentials.basic(GatewayAuthenticator.SDK_INTERNAL_CLIENT, GatewayAuthenticator.authToken)
             response.request.newBuilder().header("Proxy-Authorization", credential).build()

         } else if (response.request.header("Proxy-Authorization") != null) {
             null
        } else {
             Logger2.info(PROXY_AUTH_TAG, "Add Auth Request")
             val credential = Credentials.basic(GatewayAuthenticator.SDK_INTERNAL_CLIENT, GatewayAuthenticator.authToken)
             response.request.newBuilder().header("Proxy-Authorization", credential).build()
         }
     }
 }
