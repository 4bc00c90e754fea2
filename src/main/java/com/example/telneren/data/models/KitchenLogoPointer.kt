/*
 * Serializable wrapper for one objectId, which decoding may omit and then takes its default.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class KitchenLogoPointer(
    val objectId: String = "",
)
