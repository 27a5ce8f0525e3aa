/*
 * Gson adapter that writes null and blank strings as JSON null and reads JSON null back as an
 * empty string, so callers never receive a null String.
 */
package com.nortanor.core.api

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class StringAdapter : TypeAdapter<String>() {
    override fun write(writer: JsonWriter, value: String?) {
        // isBlank also matches whitespace-only text, so a value of three spaces is written as
        // null.
        if (value == null || value.isBlank()) {
            writer.nullValue()
        }
        else writer.value(value)
    }
    override fun read(reader: JsonReader): String {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return ""
        }
        return reader.nextString()
    }

}
