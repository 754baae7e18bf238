package app.di2

import app.inject.DiScope
import app.parameters.DiParams
import com.lanrilor.obdato.ObdatoServiceClient

object ObdatoHelperFactory {
    fun create(scope: DiScope, params: DiParams): ObdatoServiceClient.Helper {
        val helper = ObdatoServiceClient.Helper()
        return helper
    }
}
