package app.di2

import app.inject.DiScope
import app.parameters.DiParams
import app.payload.KoinComponentHolder

object KoinComponentHolderFactory {
    fun create(scope: DiScope, params: DiParams): KoinComponentHolder {
        val holder = KoinComponentHolder()
        return holder
    }
}
