/*
 * Reads and writes a JSON array as a mutable collection chosen by the caller. Each element is
 * handed to the Moshi adapter for the element class.
 */
package com.lanrilor.privacy

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson

class GenericCollectionAdapter<TItem, TCollection : MutableCollection<TItem>>(
    clazz: Class<TItem>,
    moshi: Moshi,
    private val createEmptyCollection: () -> TCollection
) : JsonAdapter<TCollection>() {

    private val itemAdapter: JsonAdapter<TItem> = moshi.adapter(clazz)

    @FromJson
    override fun fromJson(reader: JsonReader): TCollection {
        // Each call gets a new collection from the factory, so results never share state.
        val collection = createEmptyCollection()

        reader.beginArray()
        while (reader.hasNext()) {
            // null items are skipped
            itemAdapter.fromJson(reader)?.let(collection::add)
        }
        reader.endArray()

        return collection
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: TCollection?) {
        writer.beginArray()
        // A null collection is written as an empty array rather than JSON null.
        value?.forEach { item ->
            itemAdapter.toJson(writer, item)
        }
        writer.endArray()
    }
}
