/*
 * Gives the Parse serializers one decode rule: the whole JSON element is read and reduced to a
 * string. Encoding always writes the plain string.
 */
package com.example.telneren.data.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive

/**
 * Reads a value given either as a plain string or as a Parse object holding it under [key];
 * anything else reads as "".
 */
internal abstract class ParseStringSerializer(name: String, private val key: String) : KSerializer<String> {
    override val descriptor = PrimitiveSerialDescriptor(name, PrimitiveKind.STRING)

    /**
     * The object form is not written back, so a value read from a pointer is encoded as a bare
     * string.
     */
    override fun serialize(encoder: Encoder, value: String) = encoder.encodeString(value)

    override fun deserialize(decoder: Decoder): String {
        // Outside JSON there is no element to inspect, so the value is read as a plain string.
        val jsonDecoder = decoder as? JsonDecoder ?: return decoder.decodeString()
        // For the "objectId" key, both "abc" and {"objectId":"abc"} give "abc". A number, null, an
        // array or an object without the key give "". A key holding an object or array throws.
        return when (val element = jsonDecoder.decodeJsonElement()) {
            is JsonPrimitive -> if (element.isString) element.content else ""
            is JsonObject -> element[key]?.jsonPrimitive?.content ?: ""
            else -> ""
        }
    }
}
