package app.di2

import com.lanrilor.sdk.AppMetaDataHelper

object SdkComponentFactory : Function2<js.a_2, gs.a_2, AppMetaDataHelper> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): AppMetaDataHelper {
        // A new AppMetaDataHelper on each call; nothing here caches the instance.
        return AppMetaDataHelper()
    }
}
