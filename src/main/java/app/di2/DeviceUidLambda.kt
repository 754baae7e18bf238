/*
 * Koin factory that yields a String device identifier from LanriLorDevice.getAwDeviceUid, using
 * the Android context registered with Koin.
 */
package app.di2

import org.koin.android.ext.koin.androidContext

import com.lanrilor.core.LanriLorDevice

object DeviceUidLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): String {
        return LanriLorDevice.getAwDeviceUid(scope.androidContext())
    }
}
