/*
 * Returns a new KoinComponentHolder on every call; the injection scope and parameters go unused.
 */
package app.di2

import org.koin.core.scope.Scope as DiScope
import org.koin.core.parameter.ParametersHolder as DiParams
import app.payload.KoinComponentHolder

object KoinComponentHolderFactory {
    fun create(scope: DiScope, params: DiParams): KoinComponentHolder {
        val holder = KoinComponentHolder()
        return holder
    }
}
