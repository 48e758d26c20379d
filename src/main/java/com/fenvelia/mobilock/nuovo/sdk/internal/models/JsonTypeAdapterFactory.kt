/*
 * Gson adapter factory that unwraps a top-level "data" member when reading. The whole value is
 * first read into a JsonElement tree. If it is an object whose "data" is itself an object or an
 * array, that member is deserialized instead of the outer object. For example, {"data":{"id":1}}
 * is read as {"id":1}, while {"data":5} is kept whole. Writing is passed straight to the delegate,
 * so output is never re-wrapped, and nullSafe() turns JSON null into null.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.models

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * A factory for types that are wrapped in a JSON result
 */
class JsonTypeAdapterFactory : TypeAdapterFactory {

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
        // getDelegateAdapter skips this factory, so the delegate is the adapter Gson would
        // otherwise use; this avoids the factory wrapping itself endlessly.
        val delegate = gson.getDelegateAdapter(this, type)
        val elementAdapter = gson.getAdapter(JsonElement::class.java)

        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T) {
                delegate.write(out, value)
            }

            override fun read(`in`: JsonReader): T? {
                var tree = elementAdapter.read(`in`)
                if (tree.isJsonObject) {
                    val `object` = tree.asJsonObject
                    if (`object`.has("data") && `object`.get("data").isJsonObject) {
                        tree = `object`.get("data")
                    } else if (`object`.has("data") && `object`.get("data").isJsonArray) {
                        tree = `object`.getAsJsonArray("data")
                    }
                }
                return delegate.fromJsonTree(tree)
            }
        }.nullSafe()
    }
}
