package app.di2

import android.app.Application
import app.inject.DiScope
import app.parameters.DiParams

object ApplicationSingle {
    fun create(scope: DiScope, params: DiParams): Application {
        return KoinSetup.application
    }
}
