/*
 * Read-only server settings; the default implementation derives authenticationMode as 1, 0 or 2.
 */
package com.ws1.wha.authorize

import androidx.annotation.Keep

@Keep
interface IServerConfigurationProvider {

    val consoleVersion: String

    val VIDMUrl: String

    val AWUrl: String

    val groupID: String

    val GBUrl: String

    val authenticationMode: Int
}
