package app.di2

import app.inject.DiScope
import app.parameters.DiParams
import app.payload2.TdHolder

object TdFactory {
    fun create(scope: DiScope, params: DiParams): TdHolder {
        val holder = TdHolder()
        return holder
    }
}
