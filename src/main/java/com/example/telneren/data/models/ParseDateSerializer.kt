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
 * Reads a date given either as an ISO string or as a Parse Date {"__type":"Date","iso":...};
 * anything else reads as "".
 */
internal object ParseDateSerializer : KSerializer<String> {
    override val descriptor = PrimitiveSerialDescriptor("ParseDate", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: String) = encoder.encodeString(value)

    override fun deserialize(decoder: Decoder): String {
        val jsonDecoder = decoder as? JsonDecoder ?: return decoder.decodeString()
        return when (val element = jsonDecoder.decodeJsonElement()) {
            is JsonPrimitive -> if (element.isString) element.content else ""
            is JsonObject -> element["iso"]?.jsonPrimitive?.content ?: ""
            else -> ""
        }
    }
}
