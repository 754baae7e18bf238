package com.bradaria.websdk.appauth.data

/**
 *  This interface is implemented by data storage classes.
 */
interface OAuthDataStorage {

    /**
     * Get stored OAuth authentication state and return it as a JSON string.
     */
    fun getAuthState(): String

    /**
     * Save OAuth authentication state JSON string in app data storage.
     */
    fun saveState(jsonSerializeString: String)

    /**
     * Remove stored state from app data storage.
     */
    fun removeState()
}
