package app.di2

import com.ws1.wha.authorize.VIDMRequestBuildHelper

object VidmHelperLambda {
    fun create(scope: js.a_2, params: gs.a_2): VIDMRequestBuildHelper {
        return VIDMRequestBuildHelper()
    }
}
