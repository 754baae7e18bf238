/*
 * Module-internal Koin factory that returns the UnSecureDB from UnSecureDB.getDatabase, using the
 * Android context registered with Koin.
 */
package app.di2

import org.koin.android.ext.koin.androidContext

import com.lanrilor.storage.databases.UnSecureDB

internal object UnSecureDbLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): UnSecureDB {
        return UnSecureDB.getDatabase(scope.androidContext())
    }
}
