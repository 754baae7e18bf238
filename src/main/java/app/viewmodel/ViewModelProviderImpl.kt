/*
 * Returns the view model cached in the store under a key, or creates one with the factory and
 * stores it. All of this runs under one lock, so concurrent callers asking for the same key
 * receive the same instance.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider.Companion.VIEW_MODEL_KEY
import androidx.lifecycle.ViewModelProvider.Factory
import androidx.lifecycle.ViewModelProvider.OnRequeryFactory
import androidx.lifecycle.ViewModelStore

import app.viewmodel2.Lock
import app.viewmodel2.ModelKeys

import kotlin.reflect.KClass

internal class ViewModelProviderImpl(
    private val store: ViewModelStore,
    private val factory: Factory,
    private val defaultExtras: CreationExtras
) {
    private val lock = Lock()

    fun <T : ViewModel> getViewModel(
        modelClass: KClass<T>,
        key: String = ModelKeys.defaultKey(modelClass)
    ): T {
        synchronized(lock) {
            val viewModel = store[key]
            // isInstance is false for null and for a model of another class; in both cases a new
            // model is created and stored, replacing any other-class entry under that key.
            if (modelClass.isInstance(viewModel)) {
                if (factory is OnRequeryFactory) {
                    factory.onRequery(viewModel!!)
                }
                @Suppress("UNCHECKED_CAST")
                return viewModel as T
            }
            // Each new model gets a fresh copy of the default extras with its key added, which
            // leaves defaultExtras unchanged.
            val creationExtras = MutableCreationExtras(defaultExtras)
            creationExtras[VIEW_MODEL_KEY] = key
            return factory.createViewModel(modelClass, creationExtras)
                .also { store.put(key, it) }
        }
    }
}
