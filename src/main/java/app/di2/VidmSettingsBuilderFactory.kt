package app.di2

import com.lanrilor.vidm.VidmSettingsMessage

object VidmSettingsBuilderFactory : Function2<js.a_2, gs.a_2, VidmSettingsMessage.Builder> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): VidmSettingsMessage.Builder {
        // The builder starts empty on every call and takes nothing from p1 or p2.
        return VidmSettingsMessage.Builder()
    }
}
