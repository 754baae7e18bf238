/*
 * Supplies a new ConfigStorageImpl under the ConfigStorage interface, ignoring the scope and
 * parameters.
 */
package app.di2

import com.ws1.wha.ConfigStorageImpl
import com.ws1.wha.storage.ConfigStorage

// Factory for ConfigStorage
object ConfigStorageFactory {

    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): ConfigStorage {
        return ConfigStorageImpl()
    }
}
