package com.ws1.chameleon

/**
 * Sets class parameter to the different parameter required for starting custom chameleon instance.
 * @param pin :  configuration pin passed as parameter to start chameleon instance
 * @param driverLoc:  Device Driver location of the javascript
 * @param keyStoreLoc :  Security Key Store certs location path
 * @param keyStorePass :  To set keyStore password for client auth
 * @param trustStoreLoc :  Trust Store certs location path
 * @param trustStorePass :  To set trustStore password for SSL server auth
 * @param bypassCryptoInitialization : Boolean. Pass true to bypass the crypto initialization. Default is false.
 */
public class Configuration constructor(
        val pin: CharArray,
        val driverLoc: String = "default.js",
        var keyStoreLoc: String? = null,
        var keyStorePass: CharArray? = null,
        var trustStoreLoc: String? = null,
        var trustStorePass: CharArray? = null,
        var bypassCryptoInitialization: Boolean = false) {

    /**
     * Keeps insertion order and duplicates, and is read only when the start task runs.
     */
    internal val moduleLibNames: MutableList<String> = mutableListOf()

    /**
     * addModule
     * Adds a chameleon module to the set of modules that will be loaded when the chameleon context is started.
     * @param moduleLibName The name of the chameleon module to be loaded. Must not contain file extensions. E.g. valid values are foo or libfoo. Invalid values are libfoo.so, libfoo.dll or libfoo.js
     */
    public fun addModule(moduleLibName: String) {
        // The name is stored as given; the extension rule above is not checked here.
        moduleLibNames.add(moduleLibName)
    }
}
