package app.di2

import com.ws1.wha.ConfigStorageImpl
import com.ws1.wha.storage.ConfigStorage

// Factory for ConfigStorage
object ConfigStorageFactory {

    fun create(scope: js.a_2, params: gs.a_2): ConfigStorage {
        return ConfigStorageImpl()
    }
}
