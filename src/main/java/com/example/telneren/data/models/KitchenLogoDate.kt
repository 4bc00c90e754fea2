/*
 * Models a serialized date, with a type tag read from the JSON key __type and an iso string.
 */
package com.example.telneren.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class KitchenLogoDate(
    @SerialName("__type")
    val type: String,
    val iso: String,
)
