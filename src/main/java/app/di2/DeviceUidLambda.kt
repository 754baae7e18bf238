package app.di2

import com.lanrilor.core.LanriLorDevice

object DeviceUidLambda {
    fun create(scope: js.a_2, params: gs.a_2): String {
        return LanriLorDevice.getAwDeviceUid(rr.a_2.a(scope))
    }
}
