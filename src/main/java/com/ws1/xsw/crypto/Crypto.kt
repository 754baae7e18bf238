/*
 * Loads three native libraries on first use of the object and exposes two native crypto
 * initialisation calls.
 */
package com.ws1.xsw.crypto

import androidx.annotation.Keep

@Keep
object Crypto {
    init {
        System.loadLibrary("xsw_crypto")
        System.loadLibrary("crypto")
        System.loadLibrary("ssl")
    }

    // Crypto::initCrypto
    external fun initCrypto(libraryDirectory: String)

    // Crypto::initCryptoAuto
    external fun initCryptoAuto()
}
