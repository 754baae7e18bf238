/*
 * Resolves UnSecureDB from the Koin scope, takes its SDK profile DAO and wraps that DAO in a new
 * ProfileInternalsSource.
 */
package app.di2

import com.lanrilor.sdkprofile.internals.ProfileInternalsSource
import com.lanrilor.storage.databases.UnSecureDB

// Factory for ProfileInternalsSource

object UnSecureStorageFactory {

    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): ProfileInternalsSource {
        val local = (scope.get<Any>(UnSecureDB::class, null, null) as UnSecureDB).getSdkProfileDao()
        return ProfileInternalsSource(local)
    }
}
