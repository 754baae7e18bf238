package com.lanrilor.privacy

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Moshi factory for one collection class: its lists are read and written by
 * GenericCollectionAdapter, each made with createEmptyCollection.
 */
class CollectionAdapterFactory<C : MutableCollection<Any?>>(
    private val collectionClass: Class<*>,
    private val createEmptyCollection: () -> C
) : JsonAdapter.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (annotations.isNotEmpty() || type !is ParameterizedType || Types.getRawType(type) != collectionClass) {
            return null
        }
        val itemClass = Types.getRawType(type.actualTypeArguments[0]) as Class<Any?>
        return GenericCollectionAdapter(itemClass, moshi, createEmptyCollection)
    }
}
