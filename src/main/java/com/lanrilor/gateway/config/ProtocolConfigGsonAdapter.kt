/*
 * Converts ProtocolConfig to and from JSON with Gson. It writes the keys mProxyScheme, mProxyHost
 * and mProxyPort, and when reading it accepts either those keys or b, c and d.
 */
package com.lanrilor.gateway.config

import com.lanrilor.gateway.enums.ProtocolScheme
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class ProtocolConfigGsonAdapter : TypeAdapter<ProtocolConfig>() {
    override fun write(writer: JsonWriter?, protocolConfig: ProtocolConfig?) {
        writer?.beginObject()
        // A null writer writes nothing. A null config writes each of the three values as JSON
        // null.
        writer?.name("mProxyScheme")?.value(protocolConfig?.protocolScheme?.scheme)
        writer?.name("mProxyHost")?.value(protocolConfig?.proxyHost)
        writer?.name("mProxyPort")?.value(protocolConfig?.proxyPort)
        writer?.endObject()
    }

    override fun read(reader: JsonReader?): ProtocolConfig {
        // These defaults are returned for any key missing from the JSON, and for all three fields
        // when the reader is null.
        var scheme = ProtocolScheme.HTTPS
        var proxyHost =""
        var proxyPort:Int =0
        reader?.beginObject()
        while (reader != null && reader.hasNext()) {
            // A token that is not a name gives an empty name, which reaches skipValue just as
            // unknown keys do.
            val name = if (reader.peek() == JsonToken.NAME) reader.nextName() else ""
            if ("mProxyScheme" == name || "b" == name) {
                reader.peek()
                // valueOf needs an enum constant name and throws IllegalArgumentException for any
                // other string.
                scheme = ProtocolScheme.valueOf(reader.nextString())
            } else if ("mProxyHost" == name || "c" == name) {
                reader.peek()
                proxyHost = reader.nextString()
            } else if ("mProxyPort" == name || "d" == name ) {
                reader.peek()
                proxyPort = reader.nextInt()
            } else {
                reader.skipValue()
            }
        }
        reader?.endObject()
        return ProtocolConfig(
            scheme,proxyHost,proxyPort
        )
    }

}
