package com.bradaria.websdk.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Reads the device's connection mode and validates it with [NetworkAccessValidator]; listeners are
 * told of access errors.
 */
class NetworkUtility private constructor(var validator: NetworkAccessValidator) {

    fun interface NetworkErrorListener {
        fun onError(errorType: NetworkErrorType)
    }

    val listeners = mutableSetOf<NetworkErrorListener>()

    fun registerListener(listener: NetworkErrorListener) {
        listeners.add(listener)
    }

    fun isNetworkAccessValid(context: Context): NetworkErrorType =
        validator.validate(getNetworkConnectionMode(context))

    fun getNetworkConnectionMode(context: Context): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return MODE_NONE
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> MODE_WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ->
                if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)) MODE_MOBILE else MODE_MOBILE_ROAMING
            else -> MODE_OTHER
        }
    }

    companion object {
        const val MODE_WIFI = 1
        const val MODE_MOBILE = 2
        const val MODE_MOBILE_ROAMING = 3
        const val MODE_NONE = 4
        const val MODE_OTHER = 5

        @Volatile
        private var instance: NetworkUtility? = null

        /** The first call sets the validator (NetworkAccessHelper.refresh replaces it); later calls share that instance. */
        fun getInstance(context: Context, validator: NetworkAccessValidator): NetworkUtility =
            instance ?: synchronized(this) { instance ?: NetworkUtility(validator).also { instance = it } }
    }
}
