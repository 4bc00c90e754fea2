package com.example.telneren.data.models

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/** Reads a coupon code from a plain string or an object with a `code` field; blank or null values give null. */
internal fun JsonElement.couponCode(): String? = when (val e = this) {
    is JsonPrimitive -> e.contentOrNull?.takeIf { it.isNotBlank() }
    is JsonObject -> e["code"]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() }
    else -> null
}
