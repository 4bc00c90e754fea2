/*
 * Serializable meal reference of id and name, both defaulting to empty strings so absent keys
 * decode.
 */
package com.example.telneren.data.models

import kotlinx.serialization.Serializable

@Serializable
data class OriginalMealId(
    val objectId: String = "",
    val name: String = ""
)
