/*
 * Stores a single HubServiceToken as Gson JSON under one fixed key in the SDK context's secure
 * preferences. Persisting overwrites any earlier token, reading decodes it back, and clearing
 * removes the key; all three go through the same preferences object.
 */
package com.ws1.hubservices.uem

import android.content.SharedPreferences
import com.lanrilor.sdk.context.SDKContext
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.ws1.hubservices.TokenStore
import com.ws1.hubservices.model.HubServiceToken
import app.util.Logger2

private const val TAG = "DefaultStorageProv"
private const val TOKEN_PREFERENCE_KEY = "hub_service_client_token_pref_key"

class DefaultTokenStorageProvider(private val sdkContext: SDKContext) :  TokenStore {
    private val gson = Gson()

    private fun getSharedPreferences(): SharedPreferences {
        return sdkContext.securePreferences
    }

    override fun persistToken(token: HubServiceToken) {
        Logger2.debug(TAG, "Persist Token called")
        val preferences = getSharedPreferences()
        val editor = preferences.edit()
        val tokenAsString = gson.toJson(token)
        editor.putString(TOKEN_PREFERENCE_KEY, tokenAsString)
        // apply() writes to disk asynchronously, while the in-memory preferences already hold the
        // new value.
        editor.apply()
    }

    override fun getToken(): HubServiceToken? {
        val preferences = getSharedPreferences()
        val serializedToken = preferences.getString(TOKEN_PREFERENCE_KEY, "")
        // A missing key yields the empty default, so both absent and empty entries return null.
        if (serializedToken.isNullOrEmpty()) {
            return null
        }
        try {
            return gson.fromJson(serializedToken, HubServiceToken::class.java)
        }catch (ex: JsonSyntaxException) {
            // Unparseable JSON is removed so later reads return null without parsing it again.
            Logger2.warn(TAG, "Error processing hub service token . Clearing it")
            clearToken()
            return null
        }
    }

    override fun clearToken() {
        val preferences = getSharedPreferences()
        preferences.edit().remove(TOKEN_PREFERENCE_KEY).apply()
    }
}
