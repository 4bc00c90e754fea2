/*
 * Writes an optional OriginalMealId as just its objectId string, and reads one back from a JSON
 * string, an object, or null.
 */
package com.example.telneren.data.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive

internal object FlexibleMealIdSerializer : KSerializer<OriginalMealId?> {
    /**
     * Declared as a string primitive to match what serialize writes.
     */
    override val descriptor = PrimitiveSerialDescriptor("FlexibleMealId", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: OriginalMealId?) {
        // Name is not written, and null becomes "", which reads back as an id with empty objectId,
        // not null.
        encoder.encodeString(value?.objectId ?: "")
    }

    // Accepts either a plain id string or an object with "objectId" and "name"
    override fun deserialize(decoder: Decoder): OriginalMealId? {
        // Non-JSON decoders can only yield a plain string.
        val jsonDecoder = decoder as? JsonDecoder ?: return OriginalMealId(decoder.decodeString())
        val element = jsonDecoder.decodeJsonElement()
        return when (element) {
            is JsonNull -> null
            is JsonPrimitive -> if (element.isString) OriginalMealId(objectId = element.content) else null
            is JsonObject -> OriginalMealId(
                objectId = element["objectId"]?.jsonPrimitive?.content ?: "",
                name = element["name"]?.jsonPrimitive?.content ?: ""
            )
            else -> null
        }
    }
}
